/*
 * Keeps one lazily created RemoteHub for the app that opens a channel of type 1, reacts to remotes
 * by their what and action codes, and keeps the Session's user detail up to date. Remotes reach
 * filterRemote and onReceiveForBlocked, and both can update the Session: the first parses the body
 * directly, and the second rereads the cached ping reply in refreshUserCache. A bind with refresh
 * set posts message 0 to handler2, which MainHandler turns back into refreshUserCache.
 */
package cn.dortarex.app.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.dortarex.R;
import cn.dortarex.app.executor.RemoteExecutor;
import cn.dortarex.app.ui.ActivityStack;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.base.remote.RemoteHub;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.PingBean;
import cn.dortarex.model.bean.d.message.ReceiptBean;
import cn.dortarex.model.bean.d.contact.DetailMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.CoreServiceChannel;
import cn.dortarex.service.Remote;
import cn.dortarex.service.RemoteChannel;
import cn.dortarex.ui.fragment.activity.LoginActivity;
import cn.dortarex.ui.fragment.activity.UpdateVersionActivity;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.util.Logger;

public class RemoteManager extends RemoteHub {

    private static RemoteManager mCache;

    private RemoteManager() {
        super(ECPApplication.getInstance().getApplicationContext());
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RemoteManager getInstance() {
        if (mCache == null) {
            mCache = new RemoteManager();
        }
        return mCache;
    }

    public class MainChannel extends CoreServiceChannel {

        public MainChannel(Context c) {
            super(c);
        }

        @Override
        public int fromType() {
            return 1;
        }
    }

    @Override
    public RemoteChannel createChannel(Context c) {
        return new MainChannel(c);
    }

    @Override
    public void onBind(boolean refresh) {
        super.onBind(refresh);
        // Removing pending 0 messages first merges binds that come in quick succession into one
        // refresh, about 10 ms after the last bind.
        if (refresh) {
            handler2.removeMessages(0);
            handler2.sendEmptyMessageDelayed(0, 10);
        }
    }

    @Override
    public boolean filterRemote(Remote r) {
        Logger.logEcp("recvRemoteMainCallback");
        // Returns false only for a null remote; every non-null remote yields true whatever its
        // codes are.
        boolean res = true;
        if (r != null) {
            switch (r.getWhat()) {
                case 300: {
                    ECPApplication.getInstance().getComponentManager().handleRemote(r);
                    break;
                }
                case 10001: {
                    if (r.getAction() == 10007) {
                        Logger.logDebug("UIRemoteProcessor", "收到更新信息");
                        UpdateMessage updateMessage = ((UpdateMessage) SerializableBean.parseObject(r.getBody()));
                        // Only a disabled update message acts; force then picks a toast, an
                        // optional update screen or a forced logout.
                        if (!updateMessage.isEnabled()) {
                            switch (updateMessage.getForce()) {
                                case 0:
                                    // 不容许升级，弹框提示
                                    if (updateMessage.getRetryTimes() == 1) {
                                        ToastUtil.showToastText(ECPApplication.getInstance(), ECPApplication
                                                .getInstance().getString(R.string.not_upgrade));
                                    }
                                    break;
                                case 1:
                                    // 容许升级，但是不强制。
                                    Intent updateversion = new Intent(ECPApplication.getInstance(),
                                            UpdateVersionActivity.class);
                                    // Passes the description and download URL to the update
                                    // screen; FLAG_ACTIVITY_NEW_TASK is needed because the start
                                    // comes from the application context rather than an activity.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("updateMessage", updateMessage.getDescription());
                                    bundle.putString("url", updateMessage.getDownloadUrl());
                                    updateversion.putExtras(bundle);
                                    updateversion.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ECPApplication.getInstance().startActivity(updateversion);
                                    break;
                                case 2:
                                    // 强制更新,先退出
                                    ReceiptBean receiptBean = new ReceiptBean();
                                    // Sends a receipt through the executor, then clears the
                                    // session and finishes every tracked activity, and then opens
                                    // the login screen in a new task.
                                    RemoteExecutor.getInstance().execute(123, receiptBean.toRemote());
                                    Session.getInstance().clear();
                                    ActivityStack.getInstance().finishAll();
                                    Intent login = new Intent(ECPApplication.getInstance(), LoginActivity.class);
                                    login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ECPApplication.getInstance().startActivity(login);
                                    break;
                            }
                        }
                    }
                    break;
                }
                case 20000: {
                    if (20002 == r.getAction()) {
                        DetailMessage detail = (DetailMessage) SerializableBean.parseObject(r.getBody());
                        // Stores the parsed detail in the Session at once, without going through
                        // the cache.
                        Session.getInstance().setInstance(detail.getDetail());
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Created together with the singleton, so refreshes run on the Looper of the thread that first
     * called getInstance.
     */
    Handler handler2 = new MainHandler(this);

    void scheduledRefresh() {
        refreshUserCache();
    }

    /**
     * Looks up the cached reply to a ping request and, when it parses to a detail, installs that
     * detail in the Session; a missing cache entry or a null parse leaves the Session unchanged.
     */
    public synchronized void refreshUserCache() {
        PingBean ping = new PingBean();
        Remote remote = getCached(ping.toRemote());
        if (remote != null) {
            DetailMessage detail = (DetailMessage) SerializableBean.parseObject(remote.getBody());
            if (detail != null) {
                Session.getInstance().setInstance(detail.getDetail());
            }
        }
    }

    @Override
    public void onReceiveForBlocked(Remote remote) {
        Logger.logEcp("recvRemoteMainCallback");
        if (remote != null) {
            switch (remote.getWhat()) {
                case 300: {
                    ECPApplication.getInstance().getComponentManager().handleRemote(remote);
                    break;
                }
                case 20000: {
                    if (20002 == remote.getAction()) {
                        Logger.logTagged("UIRemoteProcessor", "usercache update");
                        // Here the body is not parsed; the detail is reread from the cache
                        // instead.
                        refreshUserCache();
                    }
                    break;
                }
            }
        }
    }

}
