/*
 * Carries a TripleHolder group with the inherited result fields, under action 13 and what 10. That
 * what is the same value ConfigMessage uses.
 */
package cn.dortarex.model.bean.d.contact;

import cn.dortarex.model.bean.holder.TripleHolder;

public class GroupMessage extends BaseMessage {
    private static final long serialVersionUID = 624564599712387171L;

    private TripleHolder group;

    public void setGroup(TripleHolder group) {
        this.group = group;
    }

    public TripleHolder getGroup() {
        return group;
    }

    @Override
    public int getAction() {
        return 13;
    }

    @Override
    public int getWhat() {
        return 10;
    }
}
