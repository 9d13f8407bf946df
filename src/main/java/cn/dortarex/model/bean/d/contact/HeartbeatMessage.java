/*
 * Carries no fields of its own, only the inherited result state, and is sent with action 138 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class HeartbeatMessage extends BaseMessage {
    private static final long serialVersionUID = -5175728492734403227L;

    @Override
    public int getAction() {
        return 138;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
