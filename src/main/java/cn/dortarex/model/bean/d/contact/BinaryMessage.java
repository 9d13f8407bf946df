/*
 * Carries a raw byte-array payload alongside the inherited result fields. It is routed with action
 * 10005 and what 10001 rather than the what of 100 that most sibling messages use.
 */
package cn.dortarex.model.bean.d.contact;

public class BinaryMessage extends BaseMessage {
    private static final long serialVersionUID = 1759665346379040892L;

    private byte[] payload;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public int getAction() {
        return 10005;
    }

    @Override
    public int getWhat() {
        return 10001;
    }
}
