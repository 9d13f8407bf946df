/*
 * Keeps two static maps from HostPort to a valid flag: a fixed server list filled at class load
 * and an AP list filled at run time. Allocation returns the first entry still flagged true,
 * failures flip a flag to false, and the lookups tell which list a connected address belongs to.
 * Both are plain HashMaps, so iteration order, and thus which valid address comes first, is not
 * defined.
 */
package cn.dortarex.client;

import com.android.external.base.address.HostPort;
import com.android.external.base.util.Logger;

import java.net.InetSocketAddress;
import java.util.HashMap;

public class ServerAddressManager {
    /**
     * Nothing in this class adds or removes keys after the static block; the calls here only
     * change flags.
     */
    public static HashMap validAddresses = new HashMap();

    static {
        validAddresses.put(new HostPort("203.0.113.10", 6002), true);
        validAddresses.put(new HostPort("203.0.113.11", 6002), true);
    }

    /**
     * Returns null once both servers are flagged false; connectToServer then calls resetAddresses
     * to mark them valid again.
     */
    public static HostPort allocateAddress() {
        for (Object o : validAddresses.keySet()) {
            HostPort key = (HostPort) o;
            boolean value = (boolean) validAddresses.get(key);
            Logger.logTagged("ECPServerAddressManager", "allocaddress ::" + key.toString() + "isvalid==" + value);
            if (value) {
                return key;
            }
        }

        return null;
    }

    /**
     * Replacing the value of an existing key is not a structural change, so the put inside the
     * keySet loop is allowed; an unknown address changes nothing.
     */
    public static void setAddressInvalid(HostPort address) {
        Logger.logTagged("ECPServerAddressManager", "setallocaddressinvalid");
        for (Object o : validAddresses.keySet()) {
            HostPort key = (HostPort) o;
            if (key.equals(address)) {
                validAddresses.put(key, false);
                Logger.logTagged("ECPServerAddressManager", "set invalid one address ==" + validAddresses.get(key));
            }
        }
        Logger.logTagged("ECPServerAddressManager", "allocaddress size==" + validAddresses.size());
    }

    //AP
    public static HashMap apAddresses = new HashMap();

    /**
     * With reset true the AP list holds only this address afterwards; adding an address already
     * present sets its flag back to true.
     */
    public static void addApAddress(HostPort address, boolean reset) {
        if (apAddresses == null) {
            apAddresses = new HashMap();
        }
        if (reset) {
            apAddresses.clear();
        }
        apAddresses.put(address, true);
    }

    public static boolean isServerAddress(InetSocketAddress newAddr) {
        boolean isServer = false;
        // getHostString avoids a reverse lookup; the match then depends on HostPort.equals against
        // the stored entries.
        HostPort address = new HostPort(newAddr.getHostString(), newAddr.getPort());
        for (Object o : validAddresses.keySet()) {
            HostPort addr = (HostPort) o;
            if (addr.equals(address)) {
                isServer = true;
                break;
            }
        }
        return isServer;
    }

    public static void resetAddresses() {
        for (Object o : validAddresses.keySet()) {
            HostPort key = (HostPort) o;
            validAddresses.put(key, true);
        }
    }

    public static boolean isApAddress(InetSocketAddress newAddr) {
        boolean isAp = false;
        HostPort address = new HostPort(newAddr.getHostString(), newAddr.getPort());
        for (Object o : apAddresses.keySet()) {
            HostPort addr = (HostPort) o;
            if (addr.equals(address)) {
                isAp = true;
                break;
            }
        }
        return isAp;
    }

    /**
     * Flags a known AP address false so allocateApAddress skips it; an address not in the list is
     * ignored.
     */
    public static void setApAddressInvalid(HostPort address) {
        Logger.logTagged("ECPServerAddressManager", "setServerApInvalid");
        for (Object o : apAddresses.keySet()) {
            HostPort key = (HostPort) o;
            if (key.equals(address)) {
                apAddresses.put(key, false);
                Logger.logTagged("ECPServerAddressManager", "set invalid one address ==" + apAddresses.get(key));
            }
        }
        Logger.logTagged("ECPServerAddressManager", "apaddress size==" + apAddresses.size());
    }

    /**
     * Returns null when the AP list is empty or every entry is flagged false, which sends
     * ConnectionPolicy on to the server list.
     */
    public static HostPort allocateApAddress() {
        for (Object o : apAddresses.keySet()) {
            HostPort key = (HostPort) o;
            boolean value = (boolean) apAddresses.get(key);
            if (value) {
                return key;
            }
        }

        return null;
    }

    public static boolean containsApAddress(HostPort address) {
        for (Object o : apAddresses.keySet()) {
            HostPort addr = (HostPort) o;
            if (addr.equals(address)) {
                return true;
            }
        }

        return false;
    }

    public static void clearApAddresses() {
        if (apAddresses != null) {
            apAddresses.clear();
        }
    }
}
