/*
 * Carries a content string with the inherited result fields and is routed with action 136 and what
 * 100.
 */
package cn.dortarex.model.bean.d.contact;

public class NoticeMessage extends BaseMessage {
    private static final long serialVersionUID = -7085242534745439436L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getAction() {
        return 136;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
