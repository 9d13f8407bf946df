/*
 * Carries a list of HostPort addresses under action 102 and what 100. The raw list is a public
 * field, so callers can read or replace it without going through the accessors.
 */
package cn.dortarex.model.bean.d.contact;

import java.util.ArrayList;

import com.android.external.base.util.Logger;
import com.android.external.base.address.HostPort;

public class HostPortListMessage extends BaseMessage {
    private static final long serialVersionUID = -531590586659164568L;

    public ArrayList addresses;

    public void setAddresses(ArrayList addresses) {
        this.addresses = addresses;
    }

    public ArrayList getAddresses() {
        return addresses;
    }

    @Override
    public int getAction() {
        return 102;
    }

    @Override
    public int getWhat() {
        return 100;
    }

    /**
     * Logs each address's host and port through Logger.logEcp and skips a null list. The loop
     * casts every element to HostPort, so any other element type throws ClassCastException.
     */
    @Override
    public String toString() {
        if (addresses != null) {
            for (HostPort address : (ArrayList<HostPort>) addresses) {
                Logger.logEcp("alloc :: address" + "==>" + "host" + "::" + address.getHost() + " " + "port" + "::" + address.getPort());
            }
        }
        return null;
    }
}
