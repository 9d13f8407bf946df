/*
 * Callback told when the remote channel becomes bound or unbound.
 */
package cn.dortarex.base.remote;

public interface BindListener
{
    void onBind(boolean on);
}
