/*
 * Adds one untyped value slot to RemoteMessage. The value is serialized with the message, so a
 * non-null value must be Serializable for toRemote to produce a body.
 */
package cn.dortarex.model.bean.message.variant;

import cn.dortarex.model.bean.message.RemoteMessage;

public abstract class ValueMessage extends RemoteMessage {
    private static final long serialVersionUID = -8757610208580334888L;

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
