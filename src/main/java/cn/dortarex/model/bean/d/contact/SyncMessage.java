/*
 * Carries no fields of its own, only the inherited result state, and is sent with action 110 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class SyncMessage extends BaseMessage {
    private static final long serialVersionUID = -8526450961022160651L;

    @Override
    public int getAction() {
        return 110;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
