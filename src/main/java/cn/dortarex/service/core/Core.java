/*
 * Single process-wide object that carries the core service's work: onCreate loads the saved
 * session, starts ConnectionManager with this object as its submit listener, creates the contact
 * service and feeds the connection the current network state. UI requests arrive through
 * doReceiveRemote into the connection's queue, or through get for the two actions answered
 * locally. Results from the connection come back through submit or submitBlocked and, like
 * sendResponseRemote, fan out to every callback in the shared RemoteCallbackList. onCreate must
 * run before any other method, since connection, service and mContactService are null until then.
 */
package cn.dortarex.service.core;

import android.app.Service;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.CallLog;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.types.ChannelEvent;
import cn.dortarex.app.types.ConnectionEvents;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.model.bean.d.contact.DetailMessage;
import cn.dortarex.model.bean.d.contact.GroupMessage;
import cn.dortarex.model.bean.holder.TripleHolder;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.IRemoteConnCall;
import cn.dortarex.service.Remote;
import cn.dortarex.service.contact.AbsContactService;
import cn.dortarex.service.contact.CoreContactService;
import cn.dortarex.service.contact.CoreNotificationTarget;

import com.android.external.base.util.NetworkInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心服务。CoreService 把生命周期和 binder 调用都交给这个单例：它建立网络入口 ConnectionManager
 * 和联系人服务，把界面的请求交给 ConnectionManager，把结果通过注册的回调送回界面。
 */
public class Core implements ConnectionManager.SubmitListener {

	/**
	 * Created lazily by instance() and never cleared by onDestroy, so one Core outlives a
	 * recreated service in the same process.
	 */
	private static Core instance;

	/**
	 * The UI channels' callbacks; every reply and notification goes to each of them.
	 */
	public final RemoteCallbackList callbacks = new RemoteCallbackList();

	private Service service;
	private ConnectionManager connection;
	private AbsContactService mContactService;
	/**
	 * False until setmCallPermissions(true); while false, removeRecords leaves the device call log
	 * untouched.
	 */
	private boolean mCallPermissions;
	private boolean mContactPermissions;

	/**
	 * Synchronized so two threads calling first cannot each create a Core; every later call
	 * returns the same object.
	 */
	public static synchronized Core instance() {
		if (instance == null) {
			instance = new Core();
		}
		return instance;
	}

	/**
	 * Runs on the main thread of the core process, so the handlers of ConnectionManager and of the
	 * contact service are bound to its looper. The saved user is loaded first: the core process
	 * answers the session to the UI and logs in again with it.
	 */
	public void onCreate(Service service) {
		this.service = service;
		Session.getInstance().loadOnce();
		connection = ConnectionManager.getInstance();
		connection.setContext(service);
		// Set before init, so anything the connection submits from init onwards already reaches
		// the UI callbacks.
		connection.setSubmitListener(this);
		connection.init();
		mContactService = new CoreContactService(service, new CoreNotificationTarget(this));
		// the network state at start, as a change would bring it: a saved, authorized user logs in again
		connection.onNetworkEvent(NetworkInfoUtils.isNetworkAvailable(service) ? ConnectionEvents.Event.NETWORK_AVAILABLE
				: ConnectionEvents.Event.NETWORK_UNAVAILABLE);
	}

	// Nothing is kept per client: each one registers its callback through the binder.
	public void onBind(Intent intent) {
	}

	public void onRebind(Intent intent) {
	}

	public void onUnbind(Intent intent) {
	}

	public void onStartCommand(Intent intent, int flags, int startId) {
	}

	/**
	 * The callbacks stay usable: a service created again in the same process registers on them.
	 */
	public void onDestroy() {
		// Needs onCreate to have run, otherwise connection is still null.
		connection.shutdown();
	}

	/**
	 * 本地请求，直接应答：PingBean (20001) 取当前会话 (DetailMessage)，HeartbeatBean (12) 取通道、
	 * 网络和登录状态 (GroupMessage)；其他请求返回 null.
	 */
	public Remote get(Remote remote) {
		// Stays null for a null remote or any action other than 20001 and 12; broadcast ignores a
		// null result, so such requests get no reply.
		Remote result = null;
		if (remote != null) {
			switch (remote.getAction()) {
			case 20001: {
				DetailMessage detail = new DetailMessage();
				detail.setDetail(Session.getInstance());
				result = detail.toRemote();
				break;
			}
			case 12: {
				TripleHolder group = new TripleHolder();
				group.setFirst(connection.isChannelConnected() ? ChannelEvent.CHANNEL_CONNECTED
						: ChannelEvent.CHANNEL_BROKEN);
				group.setSecond(NetworkInfoUtils.isNetworkAvailable(service) ? ChannelEvent.NETWORK_AVAILABLE
						: ChannelEvent.NETWORK_UNAVAILABLE);
				// Logged in wins over logging in, and with neither the state is logged out.
				// Example: isLoggedIn false and isLogining true gives LOGINSTATE_LOGINING.
				group.setThird(connection.isLoggedIn() ? ChannelEvent.LOGINSTATE_LOGINED
						: connection.isLogining() ? ChannelEvent.LOGINSTATE_LOGINING
								: ChannelEvent.LOGINSTATE_LOGINOUT);
				GroupMessage message = new GroupMessage();
				message.setGroup(group);
				result = message.toRemote();
				break;
			}
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * 界面发来的请求交给 ConnectionManager 的请求队列.
	 */
	public void doReceiveRemote(Remote remote) {
		connection.sendRemote(remote);
	}

	/**
	 * Sends a reply or notification to every registered UI channel. The blocked flag of a remote
	 * does not cross the binder (Remote does not parcel it), so the UI handles these like any reply.
	 */
	public void sendResponseRemote(Remote remote) {
		broadcast(remote, false);
	}

	@Override
	public void submit(Remote result) {
		broadcast(result, false);
	}

	/**
	 * The session notice: each UI channel reads the session back at once (receiveBlocked).
	 */
	@Override
	public void submitBlocked(Remote result) {
		broadcast(result, true);
	}

	/**
	 * Broadcasts are serialised, because RemoteCallbackList allows one at a time.
	 */
	private void broadcast(Remote remote, boolean blocked) {
		// A null remote is dropped here, so callers may pass the result of get straight through.
		if (remote == null) {
			return;
		}
		synchronized (callbacks) {
			// count covers the callbacks registered at this moment; callbacks registered during
			// the loop wait for the next broadcast.
			int count = callbacks.beginBroadcast();
			for (int i = 0; i < count; i++) {
				IRemoteConnCall callback = (IRemoteConnCall) callbacks.getBroadcastItem(i);
				try {
					if (blocked) {
						// receiveBlocked is used only on the submitBlocked path; every other path
						// passes false.
						callback.receiveBlocked(remote);
					} else {
						callback.receive(remote);
					}
				} catch (RemoteException e) {
					// RemoteCallbackList drops the dead callback by itself
					e.printStackTrace();
				}
			}
			// Must follow every beginBroadcast, otherwise the next beginBroadcast fails.
			callbacks.finishBroadcast();
		}
	}

	public AbsContactService getmContactService() {
		return mContactService;
	}

	/** 企业通讯录 (1024) **/
	public RecordUpdate getEabConUpdate() {
		return mContactService.access().getLargeUpdate();
	}

	/** 个人通讯录 (2048) **/
	public RecordUpdate getPadConUpdate() {
		return mContactService.access().getXLargeUpdate();
	}

	/** 应用拨打记录 (1) **/
	public RecordUpdate getDailConUpdate() {
		return mContactService.access().getTinyUpdate();
	}

	/** 系统通话记录 (512) **/
	public RecordUpdate getCallRecordConUpdate() {
		return mContactService.access().getMediumUpdate();
	}

	/**
	 * 删除通话记录 (ListBean)：按记录键从应用拨打记录 (1，连同数据库) 和系统通话记录 (512) 中删除，
	 * 并在有通话记录权限时删除设备通话记录中这些号码的记录，通话记录变化后它们不再回来.
	 */
	public void removeRecords(List records) {
		// Each record is cast to BaseRecord for its key and, when the call-log permission is on,
		// to PageRequest for the number to delete from CallLog.Calls.
		List keys = new ArrayList();
		for (Object record : records) {
			keys.add(((BaseRecord) record).getKey());
			if (mCallPermissions) {
				service.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?",
						new String[] { ((PageRequest) record).getLookupKey() });
			}
		}
		// Both updates receive the same key list; an empty records list still reaches both, as an
		// empty list.
		getDailConUpdate().syncKeys(keys);
		getCallRecordConUpdate().syncKeys(keys);
	}

	public void setmCallPermissions(boolean mCallPermissions) {
		this.mCallPermissions = mCallPermissions;
	}

	public void setmContactPermissions(boolean mContactPermissions) {
		this.mContactPermissions = mContactPermissions;
	}
}
