/*
 * Carries no fields of its own, only the inherited result state, and is sent with action 122 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class RefreshMessage extends BaseMessage {
    private static final long serialVersionUID = 787327755304902842L;

    @Override
    public int getAction() {
        return 122;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
