/*
 * Wraps one Session as its detail, together with the inherited result fields, under action 20002
 * and what 20000. When toRemote serializes the message, the Session is written along with it.
 */
package cn.dortarex.model.bean.d.contact;

import cn.dortarex.model.bean.session.Session;

public class DetailMessage extends BaseMessage {
    private static final long serialVersionUID = 2011259836451366967L;

    private Session detail;

    public void setDetail(Session detail) {
        this.detail = detail;
    }

    public Session getDetail() {
        return detail;
    }

    @Override
    public int getAction() {
        return 20002;
    }

    @Override
    public int getWhat() {
        return 20000;
    }
}
