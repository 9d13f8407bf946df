/*
 * Accumulates contact-sync results: two raw lists, orgInfos and contacts, plus a merged flag, a
 * remark and a label, under action 120 and what 100. copyFrom folds another message into this one,
 * so a receiver can gather several replies into a single object. toString dumps both lists to the
 * log and expects contacts to hold UserProfile entries and orgInfos to hold AccountDetail entries.
 */
package cn.dortarex.model.bean.d.contact;

import java.util.ArrayList;

import cn.dortarex.model.bean.holder.AccountDetail;
import cn.dortarex.model.bean.holder.UserProfile;
import com.android.external.base.util.Logger;

public class ContactSyncMessage extends BaseMessage {
    private static final long serialVersionUID = 1284108670841451678L;
    private ArrayList orgInfos;
    private ArrayList contacts;
    private boolean merged = false;
    private String remark;
    private String label;

    /**
     * Appends msg's lists to this one's instead of replacing them, first creating empty lists when
     * this side has none. Calling it once per reply therefore builds up the full set: 3 contacts
     * followed by 2 more leaves 5. The scalar fields are overwritten, so the last message merged
     * decides enabled, code, message, remark, label and merged. The request and the value are not
     * copied, and a null msg throws NullPointerException.
     */
    public void copyFrom(ContactSyncMessage msg) {
        if (orgInfos == null) {
            orgInfos = new ArrayList();
        }

        if (contacts == null) {
            contacts = new ArrayList();
        }

        if ((msg.orgInfos != null) && (msg.orgInfos.size() > 0)) {
            orgInfos.addAll(msg.orgInfos);
        }

        if ((msg.contacts != null) && (msg.contacts.size() > 0)) {
            contacts.addAll(msg.contacts);
        }

        this.enabled = msg.enabled;
        this.code = msg.code;
        this.message = msg.message;
        this.remark = msg.remark;
        this.label = msg.label;
        this.merged = msg.merged;
    }

    public void setOrgInfos(ArrayList orgInfos) {
        this.orgInfos = orgInfos;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList getOrgInfos() {
        return orgInfos;
    }

    public String getRemark() {
        return remark;
    }

    public ArrayList getContacts() {
        return contacts;
    }

    @Override
    public int getAction() {
        return 120;
    }

    @Override
    public int getWhat() {
        return 100;
    }

    public boolean isMerged() {
        return merged;
    }

    /**
     * Logs each contact and each org entry under the tag "eba" and returns that tag. An element of
     * any type other than UserProfile or AccountDetail makes the cast throw ClassCastException.
     */
    @Override
    public String toString() {
        ArrayList contacts = getContacts();
        if (contacts != null && contacts.size() > 0) {
            for (Object o : contacts) {
                UserProfile contact = (UserProfile) o;
                Logger.logTagged("eba", "contactinfo" + contact.toString());
            }
        }
        ArrayList orgInfos = getOrgInfos();
        if (orgInfos != null && orgInfos.size() > 0) {
            for (Object o : orgInfos) {
                AccountDetail orgInfo = (AccountDetail) o;
                Logger.logTagged("eba", "orginfo" + orgInfo.toString());
            }
        }
        return "eba";
    }
}
