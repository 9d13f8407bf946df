/*
 * Collects a selection of contacts and groups in two raw lists plus a completed flag, under action
 * 134 and what 100. copyFrom lets several partial messages be merged into one.
 */
package cn.dortarex.model.bean.d.contact;

import java.util.ArrayList;

public class SelectionMessage extends BaseMessage {
    private static final long serialVersionUID = -2236353136999930254L;

    private ArrayList contacts;
    private ArrayList groups;
    private boolean completed = false;

    /**
     * Both lists start empty, so copyFrom can append to them straight away.
     */
    public SelectionMessage() {
        contacts = new ArrayList();
        groups = new ArrayList();
    }

    /**
     * Appends msg's contacts and groups to this message's lists, recreating a list if a setter
     * left it null. It then overwrites enabled, code, message and completed with msg's values, so
     * the last message merged decides them. For example, merging a reply with 2 groups into one
     * with 1 group leaves 3 groups.
     */
    public void copyFrom(SelectionMessage msg) {
        if (contacts == null) {
            contacts = new ArrayList();
        }

        if (groups == null) {
            groups = new ArrayList();
        }

        if ((msg.contacts != null) && (msg.contacts.size() > 0)) {
            contacts.addAll(msg.contacts);
        }

        if ((msg.groups != null) && (msg.groups.size() > 0)) {
            groups.addAll(msg.groups);
        }

        this.enabled = msg.enabled;
        this.code = msg.code;
        this.message = msg.message;
        this.completed = msg.completed;
    }

    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    public void setGroups(ArrayList groups) {
        this.groups = groups;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int getAction() {
        return 134;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
