/*
 * Carries an account reply: account, uuid and ecpNumber strings plus an int errorCode, on top of
 * BaseMessage's failure flag, code and text. getAction and getWhat give the fixed pair 104 and
 * 100, which RemoteMessage copies into each Remote it builds.
 */
package cn.dortarex.model.bean.d.contact;

import com.android.external.base.util.Logger;

public class AccountMessage extends BaseMessage {
    private static final long serialVersionUID = -4166090034117042625L;

    private String account;
    private String uuid;
    private String ecpNumber;
    private int errorCode;

    public String getAccount() {
        return account;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEcpNumber(String ecpNumber) {
        this.ecpNumber = ecpNumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEcpNumber() {
        return ecpNumber;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int getAction() {
        return 104;
    }

    @Override
    public int getWhat() {
        return 100;
    }

    /**
     * Logs every field through Logger.logEcp. The iserror entry is the inherited enabled flag,
     * which BaseMessage treats as true on failure, and the errercode entry is the inherited code.
     */
    @Override
    public String toString() {
        Logger.logEcp("account" + "::" + getAccount() + "_" + "ecpnumber" + "::" + getEcpNumber() + "_" + "uuid" + "::" + getUuid() + "_" + "iserror" + "::" + isEnabled() + "_" + "errercode" + "::" + getCode());
        return null;
    }
}
