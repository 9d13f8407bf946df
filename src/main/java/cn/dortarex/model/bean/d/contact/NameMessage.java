/*
 * Holds an address string, set through setAddress, besides the inherited result fields. It is
 * routed with action 142 and what 100.
 */
package cn.dortarex.model.bean.d.contact;

public class NameMessage extends BaseMessage {
    private static final long serialVersionUID = -7060535826835900050L;

    private String address;

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int getAction() {
        return 142;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
