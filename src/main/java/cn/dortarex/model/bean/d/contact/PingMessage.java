/*
 * Carries no fields of its own, only the inherited result state, and is sent with action 114 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class PingMessage extends BaseMessage {
    private static final long serialVersionUID = -6668499251352472340L;

    @Override
    public int getAction() {
        return 114;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
