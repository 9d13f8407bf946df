/*
 * Carries one label string besides the inherited result fields and is sent with action 131 and
 * what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class LabelMessage extends BaseMessage {
    private static final long serialVersionUID = -3421840244154052086L;

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getAction() {
        return 131;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
