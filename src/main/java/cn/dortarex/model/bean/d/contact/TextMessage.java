/*
 * Carries a tag string besides the inherited result fields and is routed with action 132 and what
 * 100.
 */
package cn.dortarex.model.bean.d.contact;

public class TextMessage extends BaseMessage {
    private static final long serialVersionUID = 1213471945000611020L;

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getAction() {
        return 132;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
