/*
 * Coordinates one socket channel and a set of HTTP actions for the client, and reports every
 * outcome to the UI through a SubmitListener. The context should be set before init, because init
 * passes it to the reconnect timer and each HTTP action reads it when created. Outgoing packets go
 * through sendRequest or sendPacket and are written only while the channel is connected; the
 * heartbeat bookkeeping runs either way. HTTP tasks are kept in pendingTasks by session id under a
 * shared lock until a result or failure removes them. When an alloc or AP address fails, the
 * address is marked invalid and saved, the next address is tried, and once none are left an error
 * goes to the UI through setError, handleMessage and submitToUi.
 */
package cn.dortarex.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dortarex.app.cache.model.BitFlags;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.ServiceConfig;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.OnlineStatusRequest;
import cn.dortarex.model.bean.d.message.BalanceRequest;
import cn.dortarex.model.bean.d.message.PhoneBean;
import cn.dortarex.model.bean.d.message.ReplyBaseBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.message.variant.ConfigMessage;
import cn.dortarex.model.bean.d.contact.AccountMessage;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.ContactSyncMessage;
import cn.dortarex.model.bean.d.contact.NoticeMessage;
import cn.dortarex.model.bean.d.contact.DetailMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.bean.d.contact.extra.AddressBookInfoBean;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.app.resource.ConfigBase;
import cn.dortarex.app.types.ChannelEvent;
import cn.dortarex.app.types.ConnectionEvents;
import cn.dortarex.action.RequestHolder;
import cn.dortarex.action.handler.BaseAction;
import cn.dortarex.action.handler.HttpDownloadIconAction;
import cn.dortarex.action.handler.HttpGetAction;
import cn.dortarex.action.handler.HttpPostAction;
import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.net.client.packet.InPacket;
import cn.dortarex.protocol.request.HeartbeatRequest;
import cn.dortarex.protocol.request.LoginRequest;
import cn.dortarex.protocol.request.LogoutRequest;
import cn.dortarex.service.Remote;
import cn.dortarex.service.core.Core;
import cn.dortarex.util.DigestUtils;
import cn.dortarex.util.StringUtil;

import com.android.external.base.address.HostPort;
import com.android.external.base.connection.NioTaskManager;
import com.android.external.base.connection.NioWorker;
import com.android.external.base.connection.api.ConnectionConfig.ConnectionState;
import com.android.external.base.connection.exception.ConnectionFailedException;
import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;
import com.android.external.base.util.NetworkUtils;
import com.android.external.base.util.ScreenUtils;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description:
 * 网络任务管理者，包括连接、认证、处理提交任务以及重连通知
 */
public class ConnectionManager {

    /**
     * Receives results for the UI: submit carries ordinary results from submitToUi, and
     * submitBlocked carries session notices from submitBlocked2. It must be set before the first
     * result arrives, since both paths call it whenever the result is non-null.
     */
    public static interface SubmitListener {
        public void submit(Remote result);
        public void submitBlocked(Remote result);
    }
	
	private SubmitListener submitter;
	
	/**
	 * Maps the session id of an HTTP request bean to a RequestHolder whose payload is the task key
	 * returned by the action. dispatchTask, submitHttpResult, onRemoteFailure and clearTasks reach
	 * it while holding lock.
	 */
	private HashMap pendingTasks;
	
	private static ConnectionManager instance;
	
	/**
	 * Held while an HTTP action is started and its holder is stored, so a result that arrives
	 * early waits until the holder can be found.
	 */
	private Object lock;
	
	private Context context;
	
	private BackgroundRequestTask requestQueue;
	
	/**
	 * Created in initChannel. Most methods use it without a null check, so init must run before
	 * them; disconnectAll is the one that checks.
	 */
	private NioWorker channel;
	
	/**
	 * Counts heartbeat packets sent in a row. Any other packet resets it to 0 in checkHeartbeat.
	 */
	private long heartbeatCount;
	
	/**
	 * Time in milliseconds of the last submitToUi call. It starts at 0, so the first heartbeat
	 * sent before any UI result already counts as more than two hours idle.
	 */
	private long lastResponseTime;
	
	/**
	 * Tracks sent request tasks by request id. initChannel starts it and shutdown stops it through
	 * stopTasks.
	 */
	NioTaskManager channelCallback;
	
	/**
	 * Holds the login state and the pending login or action. It is created in initChannel, and the
	 * login, failover and relogin paths all depend on it.
	 */
	ConnectionPolicy session;
	
	/**
	 * Builds only the state that does not depend on the channel. The channel, session, queue and
	 * dispatcher are created later by init.
	 */
	private ConnectionManager() {
		this.pendingTasks = new HashMap();
		this.lock = new Object();
		this.heartbeatCount = 0L;
		this.lastResponseTime = 0L;
		this.channelCallback = new EventDispatcher(this);
	}
	
	/**
	 * 获取网络入口
	 * @return
	 */
	public static ConnectionManager getInstance() {
		// Created on the first call; every later caller gets the same instance and shares its
		// state.
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}
	
	/**
	 * 初始化通道
	 */
	private void initChannel() {
		this.channel = new ClientConfiguration(this);
		this.channel.init();
		this.channel.setListener(channelListener);
		// The event dispatcher is started here and is stopped only by shutdown.
		this.channelCallback.start();
		this.session = new ConnectionPolicy(this);
	}
	
	/**
	 * 初始化请求队列和调分派器
	 */
	private void initServices() {
		// The queue runs each Remote handed to sendRemote. The dispatcher delivers responses to a
		// ResponseListener bound to this manager.
		this.requestQueue = new BackgroundRequestTask();
		this.dispatcher = new ResponseDispatcher(new ResponseListener(this));
	}
	
	/**
	 * 关闭事件监听器
	 */
	private void stopTasks() {
		this.channelCallback.stop();
	}
	
	/**
	 * 释放资源，包括请求队列和分派器
	 */
	private void releaseServices() {
		// Each service is shut down before its reference is dropped. sendRemote checks
		// requestQueue for null, so requests made after this are ignored.
		this.requestQueue.shutdown();
		this.dispatcher.shutdown();
		this.requestQueue = null;
		this.requestQueue = null;
	}
	
	/**
	 * 重置连接
	 */
	private void reconnect() {
		// disconnect also marks the session logged out, so the reconnect that fires 5 seconds
		// later starts from a logged-out state.
		disconnect();
		scheduleReconnect();
	}
	
    /**
     * 处理通道关闭的错误
     */
    private void handleChannelBroken() {
		// Only a pending action of 135 produces a UI error, sent as a NoticeMessage with code
		// -1001. Any other pending action, or none, is passed over without a message.
		ReplyBaseBean pending = this.session.getPendingAction();
		if ((pending != null) && (pending.getAction() == 135)) {
			BaseMessage notice = new NoticeMessage();
			notice.setBean(pending);

			ErrorInfo error = new ErrorInfo();
			error.code = -1001;
			error.message = "channel broken!!!";
			setError(notice, error);
		}
	}
	
	/**
	 * 取消重连
	 */
	public void cancelReconnect() {
		// Clears both reconnect paths: the delayed message with what 0 on reconnectHandler, and
		// the reconnect timer.
		this.reconnectHandler.removeMessages(0);
		this.reconnectTimer.cancel();
	}
	
	/**
	 * 延迟重连
	 */
	public void scheduleReconnect() {
		// The pending message is removed before the new one is sent, so repeated calls leave only
		// one reconnect and each call restarts the delay. Example: calls at 0 s and 3 s give a
		// single reconnect at 8 s.
		this.reconnectHandler.removeMessages(0);
		this.reconnectHandler.sendEmptyMessageDelayed(0, 5000L);
	}
	
	/**
	 * CONN_BROKEN and KEEP_ALIVE_TIMEOUT are handled the same way: a CHANNEL_BROKEN event is
	 * posted and a reconnect is scheduled. Events not listed are ignored.
	 */
	public void onNetworkEvent(ConnectionEvents.Event event) {
		Logger.logTagged("ECPClient", "on network event " + event);
		switch (event) {
		case CONN_ESTABLISHED:
			onChannelConnected();
			break;
		case CONN_BROKEN:
			onChannelBrokenOnce();
			break;
		case NETWORK_AVAILABLE:
			onNetworkAvailable();
			break;
		case NETWORK_UNAVAILABLE:
			onNetworkUnavailable();
			break;
		case KEEP_ALIVE_TIMEOUT:
			onChannelBrokenAgain();
			break;
		case NETWORK_CHANGE:
			onNetworkChange();
			break;
		default:
			break;
		}
	}

	/**
	 * True for every request except login, logout and heartbeat packets.
	 */
	private boolean isDataPacket(BaseRequest packet) {
		return !(packet instanceof LoginRequest)
				&& !(packet instanceof LogoutRequest)
				&& !(packet instanceof HeartbeatRequest);
	}
	
	/**
	 * 连接socket成功，取消重连
	 */
	private void onChannelConnected() {
		// The pending reconnect is cancelled before the UI is notified, so a successful connection
		// is not followed by a reconnect attempt.
		cancelReconnect();
		postNetworkEvent(0, ChannelEvent.CHANNEL_CONNECTED);
	}
	
	/**
	 * 连接socket出错，延迟重连
	 */
	private void onChannelBrokenOnce() {
		postNetworkEvent(0, ChannelEvent.CHANNEL_BROKEN);
		scheduleReconnect();
	}
	
	/**
	 * 连接socket出错，延迟重连
	 */
	private void onChannelBrokenAgain() {
		postNetworkEvent(0, ChannelEvent.CHANNEL_BROKEN);
		scheduleReconnect();
	}
	
	/**
	 * 通知ui网络连接不可用
	 */
	private void onNetworkUnavailable() {
		Logger.logTagged("ecpnetwork", "onNetworkUnavailable");
		postNetworkEvent(1, ChannelEvent.NETWORK_UNAVAILABLE);
	}
	
	/**
	 * 通知ui网络可用，必要时重新登录
	 */
	private void onNetworkAvailable() {
		Logger.logTagged("ECPClient", "onNetworkAvailable");
		postNetworkEvent(1, ChannelEvent.NETWORK_AVAILABLE);
		// Relogin is considered only when the session is neither logged in nor logging in, and then
		// only if the session can relogin.
		if ((!this.session.isLogined()) && (!this.session.isLogining())) {
			Logger.logTagged("ECPClient", "has logout");
			if (this.session.canRelogin()) {
			    Logger.logTagged("ecpnetwork", "needrelogin");
				this.reconnectTimer.relogin();
			} else {
				Logger.logTagged("ECPClient", "need not relogin");
			}
		}
	}
	
	/**
	 * 需要重新登录时启动重连
	 */
	final void checkRelogin() {
		// Starts the reconnect timer only when the session says a relogin is allowed; otherwise it
		// does nothing.
		if (this.session.canRelogin())
			this.reconnectTimer.start();
	}
	
	/**
	 * 发送会话通知并告知界面
	 */
	final void sendSessionNotice() {
		// Wraps the current Session in a DetailMessage and sends it down the blocked path, which
		// leaves lastResponseTime unchanged.
		DetailMessage request = new DetailMessage();
		request.setDetail(Session.getInstance());
		submitBlocked2(request.toRemote());
	}
	
	/**
	 * 通知UI层
	 * @param result
	 */
	private void submitToUi(Remote result){
		// lastResponseTime is updated even when result is null. checkHeartbeat compares against
		// this time for its two-hour check.
		Logger.logTagged("ECPClient", "back ui page");		
		if (result != null) {
			Logger.logTagged("ECPClient", "submit=="
					+ result.getAction());
			submitter.submit(result);
		}
		lastResponseTime = System.currentTimeMillis();
	}
	
	/**
	 * 通知UI层
	 * @param result
	 */
	private void submitBlocked2(Remote result) {		
		Logger.logTagged("ECPClient", "back black ui page");
		if (result != null) {
			submitter.submitBlocked(result);
		}
	}
	
	/**
	 * 构造错误消息通知UI，对UI层执行task的标记
	 * @param msgBean
	 * @param error
	 */
	public void setError(BaseMessage msgBean, ErrorInfo error) {
		// Marks the bean as an error and copies the code and message into it. handleMessage may
		// then start a reconnect for action 104 before the bean reaches the UI. A null msgBean is
		// ignored, but error must not be null.
		if (msgBean != null) {
			msgBean.enabled = true;
			msgBean.code = error.code;
			msgBean.message = error.message;
			handleMessage(msgBean);
		}
	}
	
	// --------------------------------Authorize
	
	private void checkHeartbeat(BaseRequest listenerPacket) {
		// Worked trace: the count rises by one per heartbeat up to 210. At 210, if no activity is
		// running or the screen is off, the count resets and the channel reconnects; if the app is
		// active, the count stays at 210 and is checked again at the next heartbeat. Separately,
		// once 7,200,000 ms (two hours) pass with no UI result, every heartbeat also sends an
		// OnlineStatusRequest until a result reaches the UI.
		if ((listenerPacket instanceof HeartbeatRequest)) {
			if (this.heartbeatCount >= 210L) {
				if (!isAppActive()) {
					Logger.logWarn("ECPClient", "亲，你已好久没访问过此程序了，所以断掉网络链接了喔!!!!");
					this.heartbeatCount = 0L;
					reconnect();
				}
			} else {
				this.heartbeatCount += 1L;
				Logger.logTagged("ECPClient", "heartbeet time keep=="
						+ this.heartbeatCount);
			}			
			if (System.currentTimeMillis() - this.lastResponseTime >= 7200000L) {
				Logger.logTagged("ECPClient", "无工作任务了，开始获取权限了");
				ClientApis.send(new OnlineStatusRequest());
			}
		} else {
			this.heartbeatCount = 0L;
		}
	}
	
	private void onRequestSent(EcpSendRequestTask task) {
		// The task is registered only after sendRequest has written its packet, so a write that
		// throws leaves nothing registered.
		this.channelCallback.addRequest(task);
		task.setSent(false);
	}
	
	private boolean handleResponse(BaseMessage msgBean) {
		// flag is never changed, so handleMessage forwards every message to the UI. Action 104
		// only adds reconnect handling.
		boolean flag = true;
		switch (msgBean.getAction()) {
		case 104:
			if(msgBean.enabled){
				// On 403 or 404 the code cancels reconnects. Any other error
				// on action 104 schedules a reconnect instead.
				if(msgBean.code == 403 || msgBean.code == 404){
					refreshSession(true);
					Logger.logWarn("core", "==========404 403发生了==========");
				}else{
					scheduleReconnect();
				}
			}
			break;
		default:
			break;
		}
		return flag;
	}
	
	/**
	 * Reads the level from what and the ChannelEvent from obj, the shape postNetworkEvent builds,
	 * and sends them to the UI as a ConfigMessage. An obj that is not a ChannelEvent throws
	 * ClassCastException.
	 */
	void forwardMessage(Message msg) {
		ConfigMessage configMsg = new ConfigMessage();
		ServiceConfig config = new ServiceConfig();
		config.setLevel(msg.what);
		config.setPolicy((ChannelEvent)msg.obj);
		configMsg.setConfig(config);
		submitToUi(configMsg.toRemote());
	}
	
	/**
	 * Only a PhoneBean reply gets a NoticeMessage. Any other reply gives null, and the callers
	 * then send no error to the UI.
	 */
	private BaseMessage buildFailureResponse(ReplyBaseBean reply) {
		BaseMessage localBaseMessage = null;
		if ((reply instanceof PhoneBean))
			localBaseMessage = new NoticeMessage();
		return localBaseMessage;
	}
	
	/**
	 * State 0 means a login is pending, as in onApError. In that case handleLoginFailure cancels
	 * reconnects through refreshSession, and the CONN_BROKEN event that follows schedules a new
	 * one, so one reconnect still happens 5 seconds later.
	 */
	void onSocketError(SocketAddress address) {
		InPacketManager.getInstance().clear();
		postNetworkEvent(0, ChannelEvent.CHANNEL_SOCKETERROR);
		if (this.session.getActionState() == 0)
			handleLoginFailure(Session.getInstance().isAuthorized());
		else {
			handleChannelBroken();
		}
		onNetworkEvent(ConnectionEvents.Event.CONN_BROKEN);
		ServerAddressManager.clearApAddresses();
	}
	
	/**
	 * Actions 10006, 10102 and 10104 made while not logged in are answered at once with code -1002
	 * and "unlogin", and false is returned so dispatchTask starts no HTTP action. Other actions,
	 * or any action while logged in, return true. Being logged in requires both a connected
	 * channel and a logged-in session.
	 */
	private boolean handleUnloginResponse(BaseMessageBean msgBean) {
		BaseMessage localBaseMessage = null;
		switch (msgBean.getAction()) {
		case 10006:
			if (!isLoggedIn()) {
				localBaseMessage = new UpdateMessage();
			}
			break;
		case 10102:
			if (!isLoggedIn()) {
				localBaseMessage = new AddressBookInfoBean();
			}
			break;
		case 10104:
			if (!isLoggedIn()) {
				localBaseMessage = new ContactDetailBean();
			}
			break;
		}
		if (localBaseMessage != null) {
			localBaseMessage.setBean(msgBean);
			localBaseMessage.enabled = true;
			localBaseMessage.code = -1002; // 界面未登陆异常
			localBaseMessage.message = "unlogin";
			handleMessage(localBaseMessage);
			return false;
		}else {
			return true;
		}
	}
	
	private void removeTask(EcpSendRequestTask task) {
		BaseRequest requestPacket = (BaseRequest) task
				.getRequest();
		Logger.logTagged("ECPClient", "removetask cmd==" + requestPacket.getCommand());
		// Removes the tracked task by the request id of its packet, so the dispatcher stops
		// waiting for its reply.
		this.channelCallback.takeRequest(requestPacket.getRequestId());
	}
	
	// -------------------------------------------
	
	private void handleLoginFailure(boolean enabled) {
		// The UI gets an error only for a login in progress that was not authorized. In every case
		// reconnects are cancelled.
		if ((this.session.isLogining()) && (!enabled)) {
			Logger.logWarn("ECPClient", "手动登录中无法与通道连接上，需要检测自己的网络是否安好哟!!!!");
			clearLoginTasks();
			SessionRequest request = this.session.getPendingLogin();
			BaseMessage message = new AccountMessage();
			message.setBean(request);
			ErrorInfo error = new ErrorInfo();
			error.code = -1001;
			error.message = "channel broken!!!";
			setError(message, error);
		}
		// Runs after the branch above whether or not it applied, so pending reconnects are
		// cancelled on every login failure.
		refreshSession( !enabled);
	}
	
	public void notifySession() {
		sendSessionNotice();
	}
	
	/**
	 * what is 1 for network-level events and 0 for channel events. Removing pending messages of
	 * the same what means a newer event replaces one still inside its 2-second delay. Example:
	 * CHANNEL_BROKEN, then CHANNEL_CONNECTED 1 second later, delivers only CHANNEL_CONNECTED.
	 */
	public void postNetworkEvent(int what, ChannelEvent event) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = event;
		this.eventHandler.removeMessages(what);
		this.eventHandler.sendMessageDelayed(message, 2000L);
	}
	
    public void setContext(Context paramContext) {
		this.context = paramContext;
	}

	public void setSubmitListener(SubmitListener submitter) {
		this.submitter = submitter;
	}
	
	public void sendRequest(EcpSendRequestTask task)
			throws ConnectionFailedException {
		// The packet is written before the task is registered. If sendPacket throws
		// ConnectionFailedException, the task is never added to the dispatcher.
		BaseRequest requestPacket = (BaseRequest) task.getRequest();
		Logger.logTagged("ECPClient", "ECPClient::sendquest");
		sendPacket(requestPacket);
		onRequestSent( task);
	}
	
	public void sendPacket(BaseRequest listenerPacket)
			throws ConnectionFailedException {
	    Log.i("test", "=============sendOutPacket=============");
		// While the channel is not connected, the packet is dropped without an exception, but the
		// heartbeat bookkeeping below still runs.
		if (isChannelConnected()) {
			writePacket(listenerPacket);
		}
		checkHeartbeat(listenerPacket);
	}
	
	/**
	 * A reply to a command ends its request, except a part of an ebaget reply sent in several
	 * packets (not yet merged): its task keeps waiting for the rest.
	 */
	boolean isPreProcessSuccess(InPacket packet) {
		return packet.isCmd && !(packet.getResult() instanceof ContactSyncMessage
				&& !((ContactSyncMessage) packet.getResult()).isMerged());
	}

	void sendLogout() {
		ClientApis.send(new BalanceRequest());
	}

	public void handleMessage(BaseMessage msgBean) {
		if((msgBean != null) && (handleResponse(msgBean))) {
			submitToUi(msgBean.toRemote());
		}
	}
	
	/**
	 * 从请求中获取sessionId，清空请求队列
	 * @param msgBean
	 * @param bean
	 */
	public void submitHttpResult(BaseMessage msgBean, BaseMessageBean bean) {
		Logger.logDefault("http submit ==2==" + msgBean);
		Logger.logDefault("http submit ==3==" + bean);
		// A result reaches the UI only when a holder with a non-empty task key exists for the
		// bean's session id. The holder is removed as the result is delivered, so a second result
		// for the same session, or a result for an unknown session, is dropped.
		if ((msgBean != null) && (bean != null)) {
			synchronized (this.lock) {
			    RequestHolder holder = (RequestHolder) this.pendingTasks
						.get(bean.getSessionId());
				if (holder != null) {
					String taskId = holder.getPayload();
					Logger.logTagged("ECPClient", "taskid==" + taskId);
					if (!TextUtils.isEmpty(taskId)) {
						Logger.logTagged("ECPClient", "=====enter submithttp========");
						new BaseAction(this.context).cancelByTag(bean.getAction(), taskId);
						this.pendingTasks.remove(bean.getSessionId());	
						submitToUi(msgBean.toRemote());
					}
				}
			}
		}
	}
	
	/**
	 * 为不同action构造不同的请求，将消息添加到pending队列
	 * @param msgBean
	 */
	public void dispatchTask(BaseMessageBean msgBean) {
		// what 10001 starts a GET, or an icon download for action 10004; what 10101 starts a POST.
		// Any other what starts nothing and stores no holder.
		if(handleUnloginResponse(msgBean)) {
			BaseAction action = null;
			if(10001 == msgBean.getWhat()){
				if(10004 == msgBean.getAction()){
					action = new HttpDownloadIconAction(this.context);
				}else{
					action = new HttpGetAction(this.context);
				}				
			}else if (10101 == msgBean.getWhat()) {
				action = new HttpPostAction(this.context);
			}			
			if(action != null){
				// The task may answer on its worker thread before the holder is put; holding the
				// lock over start and put makes submitHttpResult wait for the holder.
				synchronized (lock) {
					String key =  action.start(msgBean);
					String sessionId = msgBean.getSessionId();	
					RequestHolder holder = new RequestHolder();
					holder.setCommand(msgBean);
					holder.setPayload(key);
					// A second task with the same session id replaces the earlier holder in the
					// map.
					pendingTasks.put(sessionId, holder);
					Logger.logDefault("http task key ==" + sessionId);
				}
			}		
		}
	}
	
	/**
	 * 标记alloc地址不可用，尝试下一个地址，失败则执行失败流程
	 * @param bean
	 * @param address
	 */
	public void allocAndStart(ReplyBaseBean bean,
			HostPort address) {
		// The failed address is marked before the addresses are saved and a new alloc
		// address is asked for. This order keeps allocateAddress from returning the same address.
		ServerAddressManager.setAddressInvalid(address);
		PrefsHelper.NetworkPrefs.saveAddresses(ECPApplication.getInstance());
		// If another alloc address is available, the pending action is retried through startLogin.
		// Otherwise error 10001 reaches the UI only for PhoneBean replies, as decided by
		// buildFailureResponse.
		if (ServerAddressManager.allocateAddress() != null) {
			Logger.logTagged("ECPClient", "alloc::晕还有一个alloc地址可以用");
			startLogin(bean, false);
		} else {
			Logger.logTagged("ECPClient", "alloc::好了！每一个alloc地址都不可以访问喔");
			ConfigBase error = new ConfigBase();
			error.code = 10001;
			error.message = "get alloc failed!!!";
			BaseMessage localBaseMessage = buildFailureResponse(bean);
			if (localBaseMessage != null) {
				localBaseMessage.setBean(bean);
				setError(localBaseMessage, error);
			}
		}
	}
	
	/**
	 * 标记alloc地址不可用，尝试下一个地址登录
	 * @param request
	 * @param address
	 */
	public void allocLogin(SessionRequest request,
			HostPort address) {
		// The session is marked logged out before failover. An authorized user logs in again with
		// the stored account; otherwise the original request is resent. When no alloc address is
		// left, error 10001 is always reported as an AccountMessage.
		resetSessionState();
		ServerAddressManager.setAddressInvalid(address);
		PrefsHelper.NetworkPrefs.saveAddresses(ECPApplication.getInstance());
		if (ServerAddressManager.allocateAddress() != null) {
			Logger.logTagged("ECPClient", "alloc::晕还有一个alloc地址可以用");
			if (Session.getInstance().isAuthorized()) {
				loginWithLocalUser(false);
			} else {
				loginAndInit(request, false);
			}
		} else {
			Logger.logTagged("ECPClient", "alloc::好了！每一个alloc地址都不可以访问喔");
			ConfigBase error = new ConfigBase();
			error.code = 10001;
			error.message = "get alloc failed!!!";
			BaseMessage message = new AccountMessage();		
			message.setBean(request);
			setError(message, error);
		}
	}
	
	/**
	 * 标记ap地址不可用，尝试其他地址登录
	 * @param request
	 * @param address
	 */
	public void loginWithUser(SessionRequest request,
			HostPort address) {
		resetSessionState();
		ServerAddressManager.setApAddressInvalid(address);
		PrefsHelper.NetworkPrefs.saveAddresses(ECPApplication.getInstance());
		// Three outcomes: another AP address leads to a new login; no AP address and a null result
		// from allocateAddress also leads to a new login; otherwise the channel is dropped,
		// onLogout(true) sends -1002 for every pending HTTP task, and error 10002 is reported.
		if (ServerAddressManager.allocateApAddress() != null) {
			Logger.logTagged("ECPClient", "logining::晕还有一个ap地址可以用");
			if (Session.getInstance().isAuthorized()) {
				loginWithLocalUser(false);
			} else {
				loginAndInit(request, false);
			}
		} else if (ServerAddressManager.allocateAddress() == null) {
			Logger.logTagged("ECPClient", "logining::太讨厌了，还有一个alloc没用");
			if (Session.getInstance().isAuthorized()) {
				loginWithLocalUser(false);
			} else {
				loginAndInit(request, false);
			}
		} else {
			Logger.logTagged("ECPClient", "loginging::好了！每一个ap地址都不可以访问喔");
			ConfigBase error = new ConfigBase();
			error.code = 10002;
			error.message = "login failed!!!";
			disconnect();
			onLogout(true);
			AccountMessage msgBean = new AccountMessage();
			msgBean.setBean(request);
			setError(msgBean, error);
		}
	}
	
	/**
	 * 开始登录，失败后重置并通知UI
	 * @param request
	 * @param needKeep
	 */
	public void loginAndInit(SessionRequest request, boolean needKeep) {
		// The Session is cleared and the UI told before the login starts. If login returns false,
		// the session is marked logged out, reconnects are cancelled and error 10003 is reported.
		Session.getInstance().clear();
		notifySession();
		boolean login = this.session.login(request, true, needKeep);
		resetConnectionFlag();
		if (!login) {
		    resetLoginAndSchedule();
		    ConfigBase error = new ConfigBase();
			error.code = 10003;
			error.message = "login init errer!!!";
			AccountMessage msgBean = new AccountMessage();
			msgBean.setBean(request);
			setError(msgBean, error);
		}
	}
	
	/**
	 * 交给请求队列处理
	 * @param remote
	 */
	public void sendRemote(Remote remote) {
		// Requests are ignored before initServices has run and after shutdown.
		if (this.requestQueue != null) {
			this.requestQueue.execute(remote);
		}
	}
	
	/**
	 * 设置通道地址
	 * @param address
	 */
	public void connectChannel(HostPort address) {
		// Only records the address; startChannel opens the connection.
		this.channel.setAddress(address);
	}
	
	/**
	 * 登录成功后保存账号信息并启动相关服务
	 * @param sessionId
	 * @param message
	 */
	public void onLoginSuccess(String sessionId, AccountMessage message) {
		this.reconnectTimer.cancel();
		// The request's email is saved as the account password, and loginWithLocalUser later sends
		// that saved password back as the email, so the value survives the round trip. The account
		// is saved and the UI notified before the channel is activated and given the session id.
		// The contact service is then started and asked for all flags, and the call record keyed
		// by the digest of the normalized ECP number is deleted.
		SessionRequest request = (SessionRequest) message.getBean();
		AccountInfo info = new AccountInfo();
		info.setAccount(message.getAccount());
		info.setEcpNumber(message.getEcpNumber());
		info.setPassword(request.getEmail());
		info.setUuid(message.getUuid());
		info.setAuthorized(true);
		Session.getInstance().setAccountInfo(info);
		Session.getInstance().saveAccountInfo();
		Session.getInstance().persist();
		notifySession();
		this.channel.activate();
		this.channelCallback.setSessionId(sessionId);
		this.session.clearPendingLogin();
		Core.instance().getmContactService().startup(BitFlags.allFlags);
		Core.instance().getmContactService().request(BitFlags.allFlags);
		Core.instance().getCallRecordConUpdate().deleteRecord(DigestUtils.digestString(StringUtil.normalizePhone(message.getEcpNumber())));
	}
	
	/**
	 * 根据通道的地址尝试登陆所有的ap
	 * @param socketAddr
	 */
	public void onApError(SocketAddress socketAddr) {
		// socketAddr must be an InetSocketAddress or the cast throws. State 0 sends the pending
		// login into failover; any other state sends the pending action.
		InetSocketAddress address = (InetSocketAddress) socketAddr;
		if (this.session.getActionState() == 0) {
			loginWithUser(this.session.getPendingLogin(),
					 HostPort.fromSocketAddress(address));
		} else {
			loginWithAddress(this.session.getPendingAction(),
					 HostPort.fromSocketAddress(address));
		}
	}
	
	public void refreshSession(boolean enabled) {
		// Only cancels pending reconnects.
		cancelReconnect();
	}
	
	/**
	 * 标记ap地址不可用，尝试其他地址
	 * @param bean
	 * @param address
	 */
	public void loginWithAddress(ReplyBaseBean bean,
			HostPort address) {
		// Same three outcomes as loginWithUser, but for a pending action: retry through startLogin
		// twice over, or drop the channel, log out and report error 10004 when the reply is a
		// PhoneBean.
		ServerAddressManager.setApAddressInvalid( address);
		PrefsHelper.NetworkPrefs.saveAddresses(ECPApplication.getInstance());
		if (ServerAddressManager.allocateApAddress() != null) {
			Logger.logTagged("ECPClient", "findpasswd::晕还有一个ap地址可以用");
			startLogin(bean, false);
		} else if (ServerAddressManager.allocateAddress() == null) {
			Logger.logTagged("ECPClient", "logining::太讨厌了，还有一个alloc没用");
			startLogin(bean, false);
		} else {
			Logger.logTagged("ECPClient", "loginging::好了！每一个ap地址都不可以访问喔");
			ConfigBase error = new ConfigBase();
			error.code = 10004;
			error.message = "ap address error";
			disconnect();
			onLogout(true);
			BaseMessage localBaseMessage = buildFailureResponse(bean);
			if (localBaseMessage != null) {
				localBaseMessage.setBean(bean);
				setError(localBaseMessage, error);
			}
		}
	}
	
	/**
	 * 连接失败
	 * @param address
	 */
	public void onAllocError(SocketAddress address) {
		Logger.logTagged("ECPClient", "alloc::onerror");
		// Mirrors onApError for alloc addresses: state 0 fails over the pending login, any other
		// state fails over the pending action.
		InetSocketAddress address2 = (InetSocketAddress) address;
		if (this.session.getActionState() == 0) {
			allocLogin(this.session.getPendingLogin(), HostPort
					.fromSocketAddress(address2));
		} else {
			allocAndStart(this.session.getPendingAction(), HostPort
					.fromSocketAddress(address2));
		}
	}
	
	/**
	 * 启动通道处理，失败则通知UI
	 * @param bean
	 */
	public void startLogin(ReplyBaseBean bean, boolean enabled) {
		// Error 10003 reaches the UI only when the reply is a PhoneBean.
		if (!this.session.handleAction(bean, enabled)) {
			ConfigBase error = new ConfigBase();
			error.code = 10003;
			error.message = "start init errer!!!";

			BaseMessage localBaseMessage = buildFailureResponse(bean);
			if (localBaseMessage != null) {
				localBaseMessage.setBean(bean);
				setError(localBaseMessage, error);
			}
		}
	}
	
	
	/**
	 * 解析remote并分派任务
	 * @param remote
	 */
	public void onRemoteResponse(Remote remote) {
		// The body must parse to a BaseMessageBean. The bean then goes through the not-logged-in
		// check in dispatchTask.
		dispatchTask((BaseMessageBean) SerializableBean.parseObject(remote.getBody()));
	}
	
	/**
	 * 取消对应的http任务
	 * @param remote
	 */
	public void onRemoteFailure(Remote remote) {
		BaseMessageBean msgBean = (BaseMessageBean) SerializableBean.parseObject(remote.getBody());
		// Cancels and forgets the HTTP task for the session without sending anything to the UI.
		synchronized (this.lock) {
		    RequestHolder holder = (RequestHolder) this.pendingTasks.get(msgBean.getSessionId());
			if (holder != null) {
				String taskId = holder.getPayload();
				if (!TextUtils.isEmpty(taskId)) {
					new BaseAction(this.context)
							.cancelByTag(remote.getAction(), taskId);
					this.pendingTasks.remove(msgBean.getSessionId());
				}
			}
		}
	}
	
	// -------------------------------Session
	
	public void onLogout(boolean enabled) {
		Logger.logTagged("ECPClient", "onlogouted");
		if (this.pendingTasks != null) {
			Logger.logDefault("http task size0 ==" + this.pendingTasks
					.size());
		}
		// disconnectAll runs before the session is reset. With enabled set to true it also empties
		// pendingTasks, which the size logs on either side show.
		disconnectAll(enabled);
		resetSessionState();
		if (this.pendingTasks != null){
			Logger.logDefault("http task size ==" + this.pendingTasks
					.size());
		}
	}
	
	public Context getContext() {
		return this.context;
	}
	
	/**
	 * The method is synchronized, so the sub-packets of one request are written in list order with
	 * no other writePacket call between them.
	 */
	public synchronized void writePacket(BaseRequest listenerPacket)
			throws ConnectionFailedException {
	    Log.i("test", "=============writeOriginalOutPacket=============");
		if (listenerPacket.hasSubPackets()) {
			for (BaseRequest subpacket :(ArrayList<BaseRequest>) listenerPacket.getSubPackets()) {
				Logger.logTagged("ECPClient",
						"subpacket write");
				this.channel.send(subpacket.getData());
			}
		} else {
			Logger.logTagged("ECPClient",
					"singlepacket write");
			this.channel.send(listenerPacket.getData());
		}
	}
	
	public void resetConnectionFlag() {
		NetworkUtils.setWapFallback(false);
	}
	
	/**
	 * 取消所有http任务，并通知UI未登录
	 */
	public void cancelPendingTasks() {
		// The copy is taken before cancelAllHttp clears the map, so the UI still gets a -1002
		// "unlogin!" result for each task that was pending. A holder whose buildBean returns null
		// is skipped.
		HashMap pendingCopy = new HashMap();
		pendingCopy.putAll(this.pendingTasks);
		cancelAllHttp();
		Iterator it = pendingCopy
				.entrySet().iterator();
		while (it != null && it.hasNext()) {
			BaseMessage localBaseMessage = ((RequestHolder) ((Map.Entry) it
					.next()).getValue()).buildBean();
			if (localBaseMessage != null) {
			    localBaseMessage.setEnabled(true);
			    localBaseMessage.setCode(-1002);
			    localBaseMessage.setMessage("unlogin!");
				submitToUi(localBaseMessage.toRemote());
			}
		}
	}
	
	/**
	 * 取消所有http任务并清空队列
	 */
	public void cancelAllHttp() {
		Logger.logDefault("cancelFullHttp");
		// Cancels every running HTTP action and then empties pendingTasks under lock.
		new BaseAction(this.context).cancelAllTasks();
		clearTasks();
	}
	
	/**
	 * 清空待处理任务
	 */
	public void clearTasks() {
		synchronized (this.lock) {
			this.pendingTasks.clear();
		}
	}
	
	public boolean isChannelConnected() {
		// channel must already exist; these state checks are made before init.
		return this.channel.getChannel().getState()
				.equals(ConnectionState.CONNECTED);
	}
	
	public boolean isChannelDisconnected() {
		return this.channel.getChannel().getState()
				.equals(ConnectionState.DISCONNECTED);
	}
	
	public boolean isChannelConnecting() {
		return this.channel.getChannel().getState()
				.equals(ConnectionState.CONNECTING);
	}
	
	public boolean isTaskPending(String sessionId) {
		return this.channelCallback.hasActiveTask(sessionId);
	}
	
	/**
	 * 初始化通道、请求队列和重连
	 */
	public void init() {
		// The channel must exist before the services and timer are set up. The context is passed
		// to the timer here, so setContext must come first.
		initChannel();
		initServices();
		this.reconnectTimer.init(this.context);
	}
	
	public void stopRequest(EcpSendRequestTask task) {
		Logger.logTagged("ECPClient", "ECPClient::stoprequest");
		if(task != null){
			removeTask(task );
		}
	}
	
	/**
	 * 断开通道并清理任务
	 * @param enabled
	 */
	public void disconnectAll(boolean enabled) {
		// enabled is passed to both the channel and the dispatcher; when true, pending HTTP tasks
		// are also cancelled with UI notices.
		InPacketManager.getInstance().clear();
		if (this.channel != null) {
			this.channel.close(enabled);
		}
		if (this.channelCallback != null) {
			this.channelCallback.clear(enabled);
		}
		if (enabled) {
			cancelPendingTasks();
		}
	}
	
	public void disconnect() {
		Logger.logTagged("ECPClient", "disconnect");
		// Drops the channel and marks the session logged out, but leaves HTTP tasks and scheduled
		// reconnects in place.
		this.channel.disconnect();
		resetSessionState();
	}
	
	public void startChannel() {
	    this.channel.connect();
	}
	
	/**
	 * 根据网络连接情况进行处理
	 */
	public void onNetworkChange() {
		postNetworkEvent(1, ChannelEvent.NETWORK_CHANGE);
		// Only an authorized user is disconnected; the timer is cancelled and a single reconnect
		// is scheduled for 5 seconds later.
		if (Session.getInstance().isAuthorized()) {
			disconnect();
			this.reconnectTimer.cancel();
			scheduleReconnect();
		}
	}
	
	public boolean isApReady() {
	    boolean apReady = false;
		// True only when the channel is connected and its current address is a known AP address.
		if(isChannelConnected()) {
		    apReady = ServerAddressManager.containsApAddress(this.channel.getAddress());
		}
		return apReady;
	}
	
	public HostPort getChannelAddress() {
		return this.channel.getAddress();
	}
	
	public void autoLoginLastUser() {
		Logger.logTagged("core", "doLastUserAutoLogin");
		// Checks in this order: last state logged out, already logged in, login in progress, app
		// inactive, then auto-login. An inactive app or a login that fails to start schedules a
		// reconnect 5 seconds later, and a started login cancels reconnects.
		if (!Session.getInstance().isAuthorized()) {
			Logger.logWarn("core", "last state == logout");
		} else if (isLoggedIn()) {
			Logger.logWarn("core", "has logined");
		} else if (isLogining()) {
			Logger.logWarn("core", "logining");
		} else if (!isAppActive()) {
			Logger.logWarn("core", "need not keeper");
			scheduleReconnect();
		} else {
			Logger.logTagged("core", "can autologin");
			if (!loginWithLocalUser(true)) {
				scheduleReconnect();
			} else {
				cancelReconnect();
			}
		}
	}
	
	public void resetSession() {
		this.session.setLoggedOut();
	}
	
	public void resetLoginAndSchedule() {
		this.session.setLoggedOut();
		cancelReconnect();
	}
	
	public void clearLoginTasks() {
	    // Drops the tracked "login" and "allocs" requests from the dispatcher.
	    this.channelCallback.takeRequestByCmd("login");
	    this.channelCallback.takeRequestByCmd("allocs");
	}
    
	public void resetSessionState() {
		this.session.setLoggedOut();
	}
	
	public boolean connectToPreferred() {
		return this.session.connectToPreferred();
	}
	
	public boolean isAppActive() {
		// True only when at least one activity is counted and the screen is on.
		boolean flag = false;
		if (PrefsHelper.UiPrefs.getActivityCount(ECPApplication.getInstance()) == 0)
			Logger.logWarn("ECPClient", "have no activity run!!!");
		else {
		    Logger.logTagged("ECPClient", "have activity run");
			if (!ScreenUtils.isScreenOn(ECPApplication.getInstance()))
				Logger.logWarn("ECPClient", "screen no on!!!");
			else
				flag = true;
		}
		return flag;
	}
	
	public boolean isLogining() {
		return this.session.isLogining();
	}
	
	public boolean isLoggedIn() {
		// Both checks require a connected channel. A session state alone does not count as logged
		// in or allocated.
		return isChannelConnected() && this.session.isLogined();
	}
	
	public boolean isAllocated() {
		return isChannelConnected() && this.session.isLogining();
	}
	
	/**
	 * 使用本地保存的账号登录
	 * @param manualLogin
	 * @return
	 */
	public boolean loginWithLocalUser(boolean manualLogin) {
	    boolean started = false;
		// Returns false without a stored account. The stored uuid becomes the token and the stored
		// password becomes the email.
		if (Session.getInstance().getAccountInfo() != null) {
			SessionRequest request = new SessionRequest();
			request.setPhone(Session.getInstance().getAccountInfo()
					.getAccount());
			request.setToken(Session.getInstance().getAccountInfo().getUuid());
			request.setEmail(Session.getInstance().getAccountInfo()
					.getPassword());
			started = this.session.login(request, false, manualLogin);
			resetConnectionFlag();
		}
		return started;
	}
	
	/**
	 * 释放资源
	 */
	public void shutdown() {
		// Stops the event dispatcher, then the queue and response dispatcher, then releases the
		// reconnect timer.
		stopTasks();
		releaseServices();
		this.reconnectTimer.release();
	}
				
	/**
	 * Assigned in initServices and shut down in releaseServices.
	 */
	ResponseDispatcher dispatcher;
	
	/**
	 * Built with the manager but installed only when initChannel creates the channel.
	 */
	NioWorker.Listener channelListener = new ConnectionListener(
      this);

	ReconnectTimer reconnectTimer = new ReconnectTimer(this);
	/**
	 * Carries the delayed reconnect as message what 0, which scheduleReconnect sends and
	 * cancelReconnect removes.
	 */
	Handler reconnectHandler = new PrimaryHandler(this);
	private Handler timeoutHandler = new SecondaryHandler( this);
	/**
	 * Receives the delayed network events from postNetworkEvent.
	 */
	private Handler eventHandler = new MessageHandler(this);
}
