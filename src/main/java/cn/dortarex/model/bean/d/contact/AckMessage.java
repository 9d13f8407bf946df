/*
 * Carries no fields of its own, only the inherited result state, and is sent with action 129 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class AckMessage extends BaseMessage {
    private static final long serialVersionUID = -8999881865799524710L;

    @Override
    public int getAction() {
        return 129;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
