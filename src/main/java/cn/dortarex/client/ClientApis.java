/*
 * Sends requests over the long connection. Each method wraps a bean in a protocol request and
 * pairs it with a fresh reply bean to fill and, where needed, a callback. The resulting task goes
 * to the shared ConnectionManager. Requests after login go through send(BaseMessageBean), chosen
 * by the bean's action. Address allocation, login and the other pre-login calls take an explicit
 * address instead. Send failures are only logged and are never returned to the caller.
 */
package cn.dortarex.client;

import android.text.TextUtils;

import cn.dortarex.core.protocol.request.BaseRequest;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.ClientInfoBean;
import cn.dortarex.model.bean.d.contact.ContactSyncBean;
import cn.dortarex.model.bean.d.contact.ContactSyncMessage;
import cn.dortarex.model.bean.d.contact.EmptyRequestBean;
import cn.dortarex.model.bean.d.contact.HeartbeatMessage;
import cn.dortarex.model.bean.d.contact.LabelMessage;
import cn.dortarex.model.bean.d.contact.ListMessage;
import cn.dortarex.model.bean.d.contact.NameMessage;
import cn.dortarex.model.bean.d.contact.NoticeMessage;
import cn.dortarex.model.bean.d.contact.PermissionMapBean;
import cn.dortarex.model.bean.d.contact.PingMessage;
import cn.dortarex.model.bean.d.contact.QueryMessage;
import cn.dortarex.model.bean.d.contact.RefreshMessage;
import cn.dortarex.model.bean.d.contact.SyncMessage;
import cn.dortarex.model.bean.d.contact.UserInfoBean;
import cn.dortarex.model.bean.d.message.AuthBean;
import cn.dortarex.model.bean.d.message.BalanceRequest;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.DeviceDetailBean;
import cn.dortarex.model.bean.d.message.DeviceInfoBean;
import cn.dortarex.model.bean.d.message.ExchangeBean;
import cn.dortarex.model.bean.d.message.HistoryBean;
import cn.dortarex.model.bean.d.message.LinkBean;
import cn.dortarex.model.bean.d.message.MapDataBean;
import cn.dortarex.model.bean.d.message.NameTagBean;
import cn.dortarex.model.bean.d.message.OnlineStatusRequest;
import cn.dortarex.model.bean.d.message.OrderBean;
import cn.dortarex.model.bean.d.message.PasswordRequest;
import cn.dortarex.model.bean.d.message.PhoneBean;
import cn.dortarex.model.bean.d.message.ProfileRequest;
import cn.dortarex.model.bean.d.message.ReplyBaseBean;
import cn.dortarex.model.bean.d.message.SessionBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.d.message.SyncBean;
import cn.dortarex.model.bean.d.message.TextListBean;
import cn.dortarex.model.bean.d.message.ValidateBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.protocol.request.AllocsRequest;
import cn.dortarex.protocol.request.BindRequest;
import cn.dortarex.protocol.request.CallRecordRequest;
import cn.dortarex.protocol.request.ContactRequest;
import cn.dortarex.protocol.request.CreateUserRequest;
import cn.dortarex.protocol.request.EabSearchRequest;
import cn.dortarex.protocol.request.EbaGetRequest;
import cn.dortarex.protocol.request.FindPasswordRequest;
import cn.dortarex.protocol.request.GetSmsRequest;
import cn.dortarex.protocol.request.LoginRequest;
import cn.dortarex.protocol.request.LogoutRequest;
import cn.dortarex.protocol.request.ModifyPasswordRequest;
import cn.dortarex.protocol.request.PabSyncGetRequest;
import cn.dortarex.protocol.request.PermissionQueryRequest;
import cn.dortarex.protocol.request.QueryKeyRequest;
import cn.dortarex.protocol.request.RosterInfoRequest;
import cn.dortarex.protocol.request.SendMessageRequest;
import cn.dortarex.protocol.request.SendNotifyRequest;
import cn.dortarex.protocol.request.SmsRequest;

import com.android.external.base.address.HostPort;
import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.connection.exception.ConnectionFailedException;
import com.android.external.base.util.Logger;

import java.net.InetSocketAddress;

/**
 * 长连接请求的入口：为每个请求建好指令和它的任务，交给 ConnectionManager 发送。
 */
public class ClientApis {
	public static String TAG = "ECPClientApis";

	/**
	 * Taken once, when the class loads. Every method sends through this instance, and the logout
	 * cases reach its session directly.
	 */
	public static ConnectionManager channel = ConnectionManager.getInstance();

	/**
	 * 请求结果的回调；返回 true 表示请求已结束。
	 */
	public interface RequestCallback {
		boolean onResult(BaseMessage result);

		boolean onError(BaseMessage bean, ErrorInfo error);
	}

	private static void send(EcpSendRequestTask task) {
		// A ConnectionFailedException only produces a warning; the task's callback is not invoked
		// on this path.
		try {
			channel.sendRequest(task);
		} catch (ConnectionFailedException e) {
			Logger.logWarn(TAG, "send failed::" + task.getCommand());
		}
	}

	/**
	 * Bundles the request, the empty reply bean to be filled, the original bean and an optional
	 * callback into one ActionTask.
	 */
	private static void sendAction(BaseRequest request, BaseMessage cmd, BaseMessageBean bean, RequestCallback listener) {
		send(new ActionTask(request, cmd, bean, listener));
	}

	/**
	 * Sends the request without a task or callback, so nothing here handles a reply.
	 */
	private static void sendPacket(BaseRequest request) {
		try {
			channel.sendPacket(request);
		} catch (ConnectionFailedException e) {
			Logger.logWarn(TAG, "send failed::" + request.getCommand());
		}
	}

	/**
	 * 登录后的请求，按请求的 action 发出。
	 */
	public static void send(BaseMessageBean bean) {
		Logger.logTagged(TAG, "send action==" + bean.getAction());
		// Each case casts bean to the type its action implies, and a bean of another type throws
		// ClassCastException. Cases that pass null attach no callback.
		switch (bean.getAction()) {
		case 105:
			sendAction(new PermissionQueryRequest((OnlineStatusRequest) bean), new PermissionMapBean(), bean,
					new PermissionListener((OnlineStatusRequest) bean));
			break;
		case 107:
			sendAction(new RosterInfoRequest((NameTagBean) bean), new UserInfoBean(), bean, new SelfInfoListener((NameTagBean) bean));
			break;
		case 109:
			sendAction(new BindRequest((LinkBean) bean), new SyncMessage(), bean, new BindListener(((LinkBean) bean).getValue()));
			break;
		case 111:
			sendAction(new CallRecordRequest((AuthBean) bean), new QueryMessage(), bean, new DialListener((AuthBean) bean));
			break;
		case 113:
			sendAction(new ContactRequest((MapDataBean) bean), new PingMessage(), bean, null);
			break;
		case 115:
			sendAction(new PabSyncGetRequest((PasswordRequest) bean), new ContactSyncBean(), bean, null);
			break;
		case 117:
			sendAction(new EabSearchRequest((SessionBean) bean), new ListMessage(), bean, null);
			break;
		case 119:
			sendAction(new EbaGetRequest((HistoryBean) bean), new ContactSyncMessage(), bean,
					new ContactSyncListener(System.currentTimeMillis(), new ContactSyncMessage(), (HistoryBean) bean));
			break;
		case 121:
			sendAction(new SendMessageRequest((TextListBean) bean), new RefreshMessage(), bean, null);
			break;
		case 123:
			// 取消正在进行的登录
			channel.session.logout(false);
			break;
		case 124:
			// 通知服务器注销，再清除本地会话
			sendPacket(new LogoutRequest((BalanceRequest) bean));
			channel.session.logout(true);
			break;
		case 128:
			// Sent as a bare packet, with no reply bean or callback.
			sendPacket(new SendNotifyRequest((ValidateBean) bean));
			break;
		case 130:
			sendAction(new SmsRequest((DeviceDetailBean) bean), new LabelMessage(), bean, null);
			break;
		case 137:
			sendAction(new ModifyPasswordRequest((ProfileRequest) bean), new HeartbeatMessage(), bean, null);
			break;
		case 139:
			// 取消正在进行的找回密码
			channel.session.cancelPendingAction();
			break;
		default:
			Logger.logWarn(TAG, "no socket request for action " + bean.getAction());
			break;
		}
	}

	/**
	 * 登录成功后：查询权限（之后取自己的资料）。
	 */
	public static void startupSync() {
		OnlineStatusRequest request = new OnlineStatusRequest();
		// handlePabCheck continues only for a request marked online, so this flag lets the chain
		// go on to the profile query.
		request.setOnline(true);
		send(request);
	}

	/**
	 * 登录时的权限查询完成后取自己的资料。
	 */
	public static void handlePabCheck(OnlineStatusRequest request) {
		// A request not marked online ends the chain here.
		if (request.isOnline()) {
			NameTagBean bean = new NameTagBean();
			// Reads the logged-in account from Session, so this needs an active session with
			// account info.
			bean.setFirst(Session.getInstance().getAccountInfo().getAccount());
			send(bean);
		}
	}

	// -------------------------------- alloc 服务器和接入点

	/**
	 * 向 alloc 服务器取接入点地址；取不到时用当前地址。
	 */
	public static void sendBeanWithAddress(ReplyBaseBean bean, InetSocketAddress address) {
		DeviceInfoBean device = new DeviceInfoBean();
		// Only a SessionRequest carries a phone; any other bean sends an empty string.
		device.setResult(bean instanceof SessionRequest ? ((SessionRequest) bean).getPhone() : "");
		// getHostString gives the host as given, or the literal address, without a reverse lookup.
		device.setText(address.getHostString());
		device.setCode(address.getPort());
		// AllocTask gets only the request and the device bean, with no reply bean or callback
		// passed here.
		send(new AllocTask(new AllocsRequest(device), device));
	}

	public static void sendLogin(SessionRequest bean, InetSocketAddress address) {
		// The flag is true when the bean carries a non-empty address; TextUtils.isEmpty treats
		// null as empty.
		LoginRequest request = new LoginRequest(!TextUtils.isEmpty(bean.getAddress()), bean);
		// The same LoginRequest is passed both as the request and as a separate argument of
		// LoginTask.
		send(new LoginTask(request, bean, request, address));
	}

	public static void sendSyncTo(SyncBean bean, InetSocketAddress address) {
		// The ConnectTask senders all use an explicit address and no callback; only the request
		// and reply bean types differ.
		send(new ConnectTask(new GetSmsRequest(bean), bean, address, new NameMessage(), null));
	}

	public static void sendJudgeTo(OrderBean bean, InetSocketAddress address) {
		send(new ConnectTask(new CreateUserRequest(bean), bean, address, new EmptyRequestBean(), null));
	}

	public static void sendExchangeQueryTo(ExchangeBean bean, InetSocketAddress address) {
		send(new ConnectTask(new QueryKeyRequest(bean), bean, address, new ClientInfoBean(), null));
	}

	public static void sendFindPasswdTo(PhoneBean bean, InetSocketAddress address) {
		send(new ConnectTask(new FindPasswordRequest(bean), bean, address, new NoticeMessage(), null));
	}

	public static void sendSyncWithAddress(SyncBean bean, HostPort address) {
		// The HostPort variants need socketAddress() to be an InetSocketAddress; any other kind
		// throws ClassCastException.
		sendSyncTo(bean, (InetSocketAddress) address.socketAddress());
	}

	public static void sendJudgeWithAddress(OrderBean bean, HostPort address) {
		sendJudgeTo(bean, (InetSocketAddress) address.socketAddress());
	}

	public static void sendQueryWithAddress(ExchangeBean bean, HostPort address) {
		sendExchangeQueryTo(bean, (InetSocketAddress) address.socketAddress());
	}

	public static void sendFindPasswd(PhoneBean bean, HostPort address) {
		sendFindPasswdTo(bean, (InetSocketAddress) address.socketAddress());
	}
}
