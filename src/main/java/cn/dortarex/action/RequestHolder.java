/*
 * Holds one outgoing command and an optional string payload, and turns the command into the
 * matching response bean. buildBean picks the bean type from the command's runtime class and lets
 * that bean copy its fields from the command through applyBean. setCommand must be called before
 * buildBean. The payload is stored and returned unchanged and plays no part in building the bean.
 */
package cn.dortarex.action;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.VersionBean;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.bean.d.contact.extra.AddressBookInfoBean;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;

public class RequestHolder {
    private BaseMessageBean command;
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setCommand(BaseMessageBean cmd) {
        command = cmd;
    }

    public void setPayload(String p) {
        payload = p;
    }

    /**
     * Returns null when no command is set or when its class is none of the three handled types.
     * For example, a VersionBean command yields an UpdateMessage that has already been filled from
     * it.
     */
    public BaseMessage buildBean() {
        BaseMessage bb = null;

        if (command instanceof VersionBean) {
            UpdateMessage updateMessage = new UpdateMessage();
            bb = updateMessage;
            updateMessage.applyBean(command);
        } else if (command instanceof EabGetRequest) {
            ContactDetailBean contactDetail = new ContactDetailBean();
            bb = contactDetail;
            contactDetail.applyBean(command);
        } else if (command instanceof PabSyncRequest) {
            AddressBookInfoBean addressBook = new AddressBookInfoBean();
            bb = addressBook;
            addressBook.applyBean(command);
        }
        return bb;
    }
}
