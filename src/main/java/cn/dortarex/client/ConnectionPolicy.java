/*
 * Drives login and one-off action requests over a single channel: login and handleAction record
 * the request, then connect to a valid AP address if there is one, otherwise to a valid server
 * address, and once connected retryWithAddress sends the recorded request there. loginState tracks
 * logging-in, logged-in and logged-out, each change posted as a ChannelEvent, while actionState
 * picks which recorded request applies. Login and logout lock on this, actions on a separate lock
 * object, and teardown waits up to two seconds for the channel to close.
 */
package cn.dortarex.client;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.d.message.ExchangeBean;
import cn.dortarex.model.bean.d.message.OrderBean;
import cn.dortarex.model.bean.d.message.PhoneBean;
import cn.dortarex.model.bean.d.message.ReplyBaseBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.d.message.SyncBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.app.types.ChannelEvent;

import com.android.external.base.address.HostPort;
import com.android.external.base.util.Logger;
import com.android.external.base.util.NetworkInfoUtils;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decides when to login/logout/reconnect based on current state of the system. Execute the plan
 * by delegating to the proper action method.
 */
public class ConnectionPolicy {

    /**
     * Static, so the recorded login and action are shared by every ConnectionPolicy instance;
     * retryWithAddress reads them after a connect.
     */
    private static SessionRequest pendingLogin;
    private static ReplyBaseBean pendingAction;
    private static String TAG = "ECPLoginPolicy";

    // values of loginState
    private static final int CHANNEL_LOGINNING = 0;
    private static final int CHANNEL_LOGINED = 1;
    private static final int CHANNEL_LOGOUT = 2;

    private AtomicInteger loginState = new AtomicInteger(CHANNEL_LOGOUT);
    /**
     * Set at the start of login and cleared by logout, logoutAndReset and clearPendingLogin; login
     * checks it again after resetConnection, so a logout in between stops the connect.
     */
    private AtomicBoolean loginPending = new AtomicBoolean(false);

    private ConnectionManager client;
    /**
     * Set to MODE_LOGIN by login and MODE_ACTION by handleAction; retryWithAddress and
     * cancelPendingAction read it to choose which recorded request applies.
     */
    private int actionState = MODE_LOGIN;
    // values of actionState: which request is resent once a channel is connected
    private static final int MODE_LOGIN = 0;
    private static final int MODE_ACTION = 1;
    /**
     * Guards handleAction and cancelPendingAction; login and logout synchronize on this instead,
     * so the two paths do not block each other.
     */
    private Object lock = new Object();

    public ConnectionPolicy(ConnectionManager client) {
        this.client = client;
    }

    /**
     * Tries an AP address first; only with no valid AP address does it fall back to the server
     * list, marking every server valid again when reallocate is true or none is valid, clearing
     * the AP list and calling PrefsHelper.NetworkPrefs.loadAddresses before connecting.
     */
    private void connectToServer(boolean reallocate) {
        if (!connectToPreferred()) {
            //选取服务器地址
            if (reallocate || ServerAddressManager.allocateAddress() == null) {
                ServerAddressManager.resetAddresses();
            }
            ServerAddressManager.clearApAddresses();
            PrefsHelper.NetworkPrefs.loadAddresses(ECPApplication.getInstance());
            connectToAllocated();
        }
    }

    //Just ensure the connection is closed.
    private void resetConnection(boolean logLogout) {
        // Queued login tasks and the recorded login are cleared before the channel is closed.
        client.clearLoginTasks();
        pendingLogin = null;
        client.disconnect();

        // Polls up to 10 times at 200 ms, about two seconds in all, and stops early once the
        // channel reports disconnected; onLogout runs either way.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (client.isChannelDisconnected()) {
                break;
            }
        }

        client.onLogout(logLogout);
    }

    /**
     * Same two-second wait as resetConnection, but it clears the recorded action and ends with
     * disconnectAll(true) instead of a logout.
     */
    private void resetActionConnection() {
        pendingAction = null;
        client.disconnect();

        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (client.isChannelDisconnected()) {
                break;
            }
        }

        client.disconnectAll(true);
    }

    /**
     * Clearing loginPending before taking the lock lets a login already inside its synchronized
     * block skip its connect step. The reset always passes true; logLogout only decides whether
     * the account and session are deleted.
     */
    public void logout(boolean logLogout) {
        loginPending.set(false);
        synchronized (this) {
            resetConnection(true);
        }

        if (logLogout) {
            Session.getInstance().deleteAccount();
            Session.getInstance().clear();
            client.notifySession();
        }
    }

    // A relogin needs a closed channel, no login in progress and an authorized session
    public boolean canRelogin() {
        Logger.logTagged(TAG, "disconnected==" + client.isChannelDisconnected());
        Logger.logTagged(TAG, "isLogout==" + isLoggedOut());
        Logger.logTagged(TAG, "disconnected==" + client.isChannelDisconnected());
        Logger.logTagged(TAG, "iscanrelogin==" + Session.getInstance().isAuthorized());
        return client.isChannelDisconnected() && isLoggedOut() && Session.getInstance().isAuthorized();
    }

    /**
     * Returns false for a null message, no network, or any state other than logged out. For the
     * four handled codes it switches to action mode and either sends at once on the current
     * channel when the AP is ready, or connects so retryWithAddress sends it; both return true.
     * Any other code still replaces the recorded action but connects nothing and returns false.
     */
    public boolean handleAction(ReplyBaseBean message, boolean reallocate) {
        synchronized (lock) {
            boolean ret = false;

            if (message != null) {
                if(!NetworkInfoUtils.isNetworkAvailable(client.getContext())){
                    Logger.logTagged(TAG, "network invailed");
                    return ret;
                }
                if(!this.isLoggedOut()){
                    Logger.logTagged(TAG, "logining");
                    return ret;
                }
                pendingAction = message;
                boolean shouldConnect = false;
                switch (message.getAction()) {
                    case 145:
                        actionState = MODE_ACTION;
                        shouldConnect = true;
                        // Each case casts the message to the bean type of its code; a message of
                        // another type carrying that code throws ClassCastException.
                        if (client.isApReady()) {
                            ClientApis.sendSyncWithAddress((SyncBean) message, client.getChannelAddress());
                            return true;
                        }
                        break;
                    case 141:
                        actionState = MODE_ACTION;
                        shouldConnect = true;
                        if (client.isApReady()) {
                            ClientApis.sendJudgeWithAddress((OrderBean) message, client.getChannelAddress());
                            return true;
                        }
                        break;
                    case 143:
                        actionState = MODE_ACTION;
                        shouldConnect = true;
                        if (client.isApReady()) {
                            ClientApis.sendQueryWithAddress((ExchangeBean) message, client.getChannelAddress());
                            return true;
                        }
                        break;
                    case 135:
                        actionState = MODE_ACTION;
                        shouldConnect = true;
                        if (client.isApReady()) {
                            ClientApis.sendFindPasswd((PhoneBean) message, client.getChannelAddress());
                            return true;
                        }
                        break;
                }

                if (shouldConnect) {
                    connectToServer(reallocate);
                    ret = true;
                }
            }

            return ret;
        }
    }

    /**
     * Example: with cleanup false while already logging in, it returns false, having changed only
     * actionState and loginPending; with cleanup true it tears the channel down, records
     * loginBean, sets logging-in and connects.
     */
    public boolean login(SessionRequest loginBean, boolean cleanup, boolean reallocate) {
        actionState = MODE_LOGIN;
        loginPending.set(true);
        synchronized (this) {
            if(!NetworkInfoUtils.isNetworkAvailable(client.getContext())){
                Logger.logTagged(TAG, "network invailed");
                return false;
            }
            Logger.logTagged(TAG, "network availed");
            // a login in progress is only restarted on cleanup
            if (isLogining() && !cleanup) {
                return false;
            }

            resetConnection(cleanup);

            pendingLogin = loginBean;
            // False here means loginPending was cleared after this call set it, as logout,
            // logoutAndReset or clearPendingLogin do; the login is then recorded but not started,
            // and true is still returned.
            if (loginPending.get()) {
                setLogining();
                connectToServer(reallocate);
            }
            return true;
        }
    }


    /**
     * In login mode a server address gets the login bean via sendBeanWithAddress and an AP address
     * via sendLogin, returning true. In action mode the recorded action is sent the same way, per
     * action code for an AP address, but the result is false; false also covers an address in
     * neither list.
     */
    public boolean retryWithAddress(InetSocketAddress newAddr) {
        if (actionState == MODE_LOGIN) {
            if (ServerAddressManager.isServerAddress(newAddr)) {
                ClientApis.sendBeanWithAddress(pendingLogin, newAddr);
                return true;
            }
            if (ServerAddressManager.isApAddress(newAddr)) {
                ClientApis.sendLogin(pendingLogin, newAddr);
                return true;
            }
        } else if (actionState == MODE_ACTION) {
            if (ServerAddressManager.isServerAddress(newAddr)) {
                ClientApis.sendBeanWithAddress(pendingAction, newAddr);
            } else if (ServerAddressManager.isApAddress(newAddr)) {
                switch (pendingAction.getAction()) {
                    case 145:
                        ClientApis.sendSyncTo((SyncBean) pendingAction, newAddr);
                        break;
                    case 141:
                        ClientApis.sendJudgeTo((OrderBean) pendingAction, newAddr);
                        break;
                    case 143:
                        ClientApis.sendExchangeQueryTo((ExchangeBean) pendingAction, newAddr);
                        break;
                    case 135:
                        ClientApis.sendFindPasswdTo((PhoneBean) pendingAction, newAddr);
                        break;
                }
            }
        }
        return false;
    }

    public boolean isLogining() {
        return loginState.get() == CHANNEL_LOGINNING;
    }

    public boolean isLoggedOut() {
        return loginState.get() == CHANNEL_LOGOUT;
    }

    public boolean isLogined() {
        return loginState.get() == CHANNEL_LOGINED;
    }

    public boolean isLoginPending() {
        return loginPending.get();
    }

    /**
     * Each state setter posts the matching ChannelEvent through postNetworkEvent with the same
     * first argument, 2.
     */
    public void setLogining() {
        this.loginState.set(CHANNEL_LOGINNING);
        client.postNetworkEvent(2, ChannelEvent.LOGINSTATE_LOGINING);
    }

    public void setLogined() {
        this.loginState.set(CHANNEL_LOGINED);
        client.postNetworkEvent(2, ChannelEvent.LOGINSTATE_LOGINED);
    }

    public void setLoggedOut() {
        this.loginState.set(CHANNEL_LOGOUT);
        client.postNetworkEvent(2, ChannelEvent.LOGINSTATE_LOGINOUT);
    }

    public SessionRequest getPendingLogin() {
        return pendingLogin;
    }

    public ReplyBaseBean getPendingAction() {
        return pendingAction;
    }

    public boolean shouldRetry() {
        return false;
    }

    /**
     * Returns false without touching the channel when no AP address is valid. Otherwise it waits
     * up to ten 200 ms sleeps for the old channel to close, calling disconnect again after each
     * sleep, then connects and starts the channel even if it never reported closed.
     */
    public boolean connectToPreferred() {
        boolean connected = false;
        HostPort addr = ServerAddressManager.allocateApAddress();
        if (addr != null) {
            Logger.logTagged(TAG, "=======connect ap========");
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (client.isChannelDisconnected()) {
                    break;
                }
                client.disconnect();
            }

            client.connectChannel(addr);
            client.startChannel();
            connected = true;
        }

        return connected;
    }

    /**
     * Connects to the first valid server address, if any; unlike connectToPreferred it does not
     * wait for an old channel to close.
     */
    public boolean connectToAllocated() {
        boolean connected = false;
        HostPort allocateAddress = ServerAddressManager.allocateAddress();
        if (allocateAddress != null) {
            client.connectChannel(allocateAddress);
            client.startChannel();
            Logger.logTagged(TAG, "=======connect alloc========");
            connected = true;
        }

        return connected;
    }

    public void logoutAndReset() {
        loginPending.set(false);
        synchronized (this) {
            resetConnection(true);
        }

        Session.getInstance().deleteAccount();
        Session.getInstance().clear();
        client.notifySession();
    }

    /**
     * Acts only in action mode; in login mode the call does nothing, leaving the login and channel
     * as they are.
     */
    public void cancelPendingAction() {
        if (getActionState() != MODE_LOGIN) {
            synchronized (lock) {
                resetActionConnection();
            }
        }
    }

    /**
     * Marks the login as finished: forgets the recorded login, clears loginPending and moves to
     * logged-in.
     */
    public void clearPendingLogin() {
        pendingLogin = null;
        loginPending.set(false);
        this.setLogined();
    }

    public int getActionState() {
        return actionState;
    }

}
