/*
 * Carries no fields of its own, only the inherited result state, and is sent with action 146 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class LogoutMessage extends BaseMessage {
    private static final long serialVersionUID = -3476586915601957664L;

    @Override
    public int getAction() {
        return 146;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
