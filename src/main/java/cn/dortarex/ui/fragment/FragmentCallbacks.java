/*
 * Hooks a host calls on a fragment: may it go back, and it was hidden, shown or double-clicked.
 */
package cn.dortarex.ui.fragment;

public interface FragmentCallbacks {
    /** 是否可以返回 */
    public boolean canBack();

    /**
     * 当窗口被隐藏时
     */
    public void onHide();

    /**
     * 当窗口被显示时
     */
    public void onShow();

    public void onDoubleClick();

}
