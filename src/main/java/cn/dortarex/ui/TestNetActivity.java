package cn.dortarex.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dortarex.R;
import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.application.AppConfig;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.app.net.PacketDecoder;
import cn.dortarex.network.http.crypto.CipherUtil;
import cn.dortarex.app.resource.ResourceTable;
import cn.dortarex.app.types.IdentityType;
import cn.dortarex.app.types.StorageType;
import cn.dortarex.model.bean.holder.ServiceConfig;
import cn.dortarex.model.bean.holder.TripleHolder;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.AuthBean;
import cn.dortarex.model.bean.d.message.BalanceRequest;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.LogoutRequest;
import cn.dortarex.model.bean.d.message.ConfigBean;
import cn.dortarex.model.bean.d.message.DeviceDetailBean;
import cn.dortarex.model.bean.d.message.ExchangeBean;
import cn.dortarex.model.bean.d.message.HeartbeatBean;
import cn.dortarex.model.bean.d.message.HistoryBean;
import cn.dortarex.model.bean.d.message.LinkBean;
import cn.dortarex.model.bean.d.message.MapDataBean;
import cn.dortarex.model.bean.d.message.NameTagBean;
import cn.dortarex.model.bean.d.message.NoticeBean;
import cn.dortarex.model.bean.d.message.OnlineStatusRequest;
import cn.dortarex.model.bean.d.message.OrderBean;
import cn.dortarex.model.bean.d.message.PasswordRequest;
import cn.dortarex.model.bean.d.message.PhoneBean;
import cn.dortarex.model.bean.d.message.PingBean;
import cn.dortarex.model.bean.d.message.ProfileRequest;
import cn.dortarex.model.bean.d.message.ReceiptBean;
import cn.dortarex.model.bean.d.message.SessionBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.d.message.SyncBean;
import cn.dortarex.model.bean.d.message.TextListBean;
import cn.dortarex.model.bean.d.message.VersionBean;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.dispatch.sync.ExtraRequest;
import cn.dortarex.model.bean.dispatch.sync.ItemRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.dispatch.sync.WrappedRequest;
import cn.dortarex.model.bean.message.variant.ConfigMessage;
import cn.dortarex.model.bean.d.contact.AccountMessage;
import cn.dortarex.model.bean.d.contact.BinaryMessage;
import cn.dortarex.model.bean.d.contact.ClientInfoBean;
import cn.dortarex.model.bean.d.contact.ContactSyncBean;
import cn.dortarex.model.bean.d.contact.ContactSyncMessage;
import cn.dortarex.model.bean.d.contact.CountMessage;
import cn.dortarex.model.bean.d.contact.DetailMessage;
import cn.dortarex.model.bean.d.contact.GroupMessage;
import cn.dortarex.model.bean.d.contact.LabelMessage;
import cn.dortarex.model.bean.d.contact.NoticeMessage;
import cn.dortarex.model.bean.d.contact.PermissionMapBean;
import cn.dortarex.model.bean.d.contact.QueryMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.bean.d.contact.UserInfoBean;
import cn.dortarex.model.bean.d.contact.extra.ContactIdBean;
import cn.dortarex.model.bean.d.contact.extra.ContactNameBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.Remote;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.Rc4Cipher;
import cn.dortarex.util.StorageUtil;

import com.android.external.base.core.task.PriorityTaskExecutor;
import com.android.external.base.storage.model.StorageInfo;
import com.android.external.base.util.BitmapHelper;
import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;

public class TestNetActivity extends AppFragmentBaseActivity {

	ConnectionManager serviceManager;

	PriorityTaskExecutor pool = new PriorityTaskExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_main);
		Log.i("test", "oncreat");

		pool.createPool(1, 30000L);

	}

	public void click_bind(View v) {
		net_bind();
	}

	private void net_bind() {
		LinkBean bean = new LinkBean();
		bean.setName("");
		bean.setValue("");
		send(bean.toRemote());
	}

	public void click_t1(View v) {
		net_http_getAuthcode();
	}

	private void Logout() {
		BalanceRequest bean = new BalanceRequest();

		send(bean.toRemote());
	}

	private void Permission() {
		OnlineStatusRequest bean = new OnlineStatusRequest();
		send(bean.toRemote());
	}

	private void Login() {
		SessionRequest bean = new SessionRequest();
		bean.setPhone("");
		bean.setEmail("");
		send(bean.toRemote());
	}

	private void addTask(final String tid, int delay) {
		pool.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 100; i++) {
					Log.i("test", tid);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, delay);
	}

	private void do_cancel_http(BaseMessageBean body) {
		send(new WrappedRequest(body).toRemote());
	}

	private void net_querykey() {
		String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			ExchangeBean bean = new ExchangeBean();
			bean.setDescription(phone);
			bean.setData(IdentityType.PHONE);
			bean.setName("");
			send(bean.toRemote());
		}
	}

	private void net_querykey_imsi() {
		String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			ExchangeBean bean = new ExchangeBean();
			bean.setDescription(phone);
			bean.setData(IdentityType.IMSI);
			bean.setName(StringUtil.getSubscriberId2(this));
			send(bean.toRemote());
		}
	}

	private void cancel_findpasswd() {
		NoticeBean bean = new NoticeBean();
		send(bean.toRemote());
	}

	private void net_find_passwd() {
		PhoneBean bean = new PhoneBean();
		bean.setUrl("");
		String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			bean.setTitle("123456");
			bean.setSummary(phone);
		} else {
			bean.setTitle("");
			bean.setSummary("");
		}
		send(bean.toRemote());
	}

	private void net_login(String email, String pw) {
		SessionRequest bean = new SessionRequest();
		bean.setPhone(pw);
		bean.setEmail(email);
		send(bean.toRemote());
	}

	private void net_EabSearch() {

		SessionBean bean = new SessionBean();

		bean.setName("Name");
		bean.setValue("");
		bean.setExtra("");

		send(bean.toRemote());
	}

	private void net_modifyPw() {

		ProfileRequest bean = new ProfileRequest();
		bean.setNickname("");
		bean.setAvatar("");
		bean.setSignature("000000");
		send(bean.toRemote());
	}

	private void net_downloadIcon() {

		ConfigBean bean = new ConfigBean();

		bean.setName("");
		bean.setValue("filename");

		send(bean.toRemote());
	}

	private void net_getUpgradeInfo() {
		VersionBean bean = new VersionBean();

		bean.setVersion(AppConfig.getChannelId());
		bean.setDeviceId(Session.getInstance().getAccount());
		send(bean.toRemote());
	}

	private void net_send() {
		TextListBean bean = new TextListBean();
		ArrayList<String> items = new ArrayList<String>();
		items.add("");
		items.add("");
		items.add("");
		bean.setItems(items);
		bean.setText("test");
		send(bean.toRemote());
	}

	public void click_t2(View v) {
		net_http_createUser();
	}

	public void click_t3(View v) {
		net_modifyPw();
	}

	/**
	 * get this user and store it in the session cache
	 */
	public void click_t4(View v) {
		Log.i("mainui", "usercache==>" + Session.getInstance().toString());
		PingBean bean = new PingBean();

		Remote remote = bean.toRemote();

		Remote r = RemoteManager.getInstance().getCached(remote);

		DetailMessage dm = (DetailMessage) SerializableBean.parseObject(r.getBody());

		Session.getInstance().setInstance(dm.getDetail());

		Log.i("mainui", "usercache==>" + Session.getInstance().toString());

	}

	public void click_t5(View v) {
		net_querykey_imsi();
	}

	public void click_t6(View v) {
		Login();
	}

	public void click_t7(View v) {
		Logout();
	}

	public void click_pabsyncget(View v) {
		net_PABSYNC();
	}

	public void click_ebaget(View v) {
		net_EabGet();
	}

	public void click_ebasearch(View v) {
		net_EabSearch();
	}

	public void click_ctc(View v) {
		net_CTC();
	}

	public void click_ctd(View v) {
		net_CTD();
	}

	private void net_http_getAuthcode() {

		ItemRequest bean = new ItemRequest();

		bean.setItemId("");

		send(bean.toRemote());
	}

	private void net_http_createUser() {
		String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			ExtraRequest bean = new ExtraRequest();
			bean.setKey(phone);
			bean.setExtra(ResourceTable.defaultValue);
			bean.setValue("");
			send(bean.toRemote());
		}
	}

	private void net_http_pabget() {

		PabSyncRequest bean = new PabSyncRequest();

		bean.setData("");

		send(bean.toRemote());
	}

	private void net_http_eabget() {

		EabGetRequest bean = new EabGetRequest();

		bean.setSortOrder("01");
		bean.setData("");
		bean.setGroupId("0");
		bean.setContactId("");

		send(bean.toRemote());
	}

	private void net_pabget() {
		LogoutRequest bean = new LogoutRequest();

		send(bean.toRemote());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("test", "ondestroy");
		serviceManager = null;
	}

	private void init() {

		if (serviceManager == null) {
			serviceManager = ConnectionManager.getInstance();

			serviceManager.setContext(this);

			serviceManager.setSubmitListener(new ConnectionManager.SubmitListener() {

				@Override
				public void submit(Remote event) {
					Log.i("test", "submit-------------");

					if (event.getAction() == 106) {
						PermissionMapBean obj = (PermissionMapBean) SerializableBean.parseObject(event.getBody());

						obj.toString();

					} else if (event.getAction() == 108) {
						UserInfoBean mdto = (UserInfoBean) SerializableBean.parseObject(event.getBody());

						mdto.toString();
					} else if (event.getAction() == 112) {
						QueryMessage obj = (QueryMessage) SerializableBean.parseObject(event.getBody());

						obj.toString();

					}

				}

				@Override
				public void submitBlocked(Remote event) {

				}

			});

			serviceManager.init();
		}

	}

	@Override
	public void onBind(boolean bind) {
		Logger.logTagged("test", "onbind coreservice");

	}

	@Override
	protected void onReceive(Message msg) {
		Logger.logTagged("test", "onreceive coreservice");
		Logger.logEcp("what ==" + msg.what);

		Object obj = msg.obj;
		if (obj instanceof Remote) {
			Remote resp = (Remote) obj;
			if (resp.getWhat() == 100) {
				switch (resp.getAction()) {
				case 131:
					LabelMessage msmt = (LabelMessage) SerializableBean.parseObject(resp.getBody());
					if (!msmt.enabled) {
						Log.i("test", "sms ok");
						msmt.toString();
					}
					break;
				case 104:
					AccountMessage book = (AccountMessage) SerializableBean.parseObject(resp.getBody());

					if (!book.enabled) {
						Log.i("test", "login ok");

						Log.i("test", "login::" + book.toString());
					}
					break;
				case 116:
					Log.i("test", "pabget ok");

					ContactSyncBean obja = (ContactSyncBean) SerializableBean.parseObject(resp.getBody());

					obja.toString();
					break;
				case 144:
					Logger.logTagged("test", "key back response");
					ClientInfoBean eBean = (ClientInfoBean) SerializableBean.parseObject(resp.getBody());
					if (!eBean.enabled) {

						net_createuser(eBean.getName2(), eBean.getEmail());
					}
					break;
				case 120:
					Log.i("test", "ebaget ok");

					ContactSyncMessage obja1 = (ContactSyncMessage) SerializableBean.parseObject(resp.getBody());

					obja1.toString();
					break;
				case 136:
					NoticeMessage pw = (NoticeMessage) SerializableBean.parseObject(resp.getBody());
					if (!pw.enabled) {
						Log.i("test", "findpasswd ok");

						PhoneBean dd = (PhoneBean) pw.getRequest();
						String email = dd.getEmail();
						if (TextUtils.isEmpty(email)) {
							Toast.makeText(this, "验证码已经发送到" + pw.getContent(), Toast.LENGTH_LONG).show();
						} else {

							net_login(email, dd.getPassword());
						}

					}
					break;
				default:
					break;
				}
			}
			if (resp.getWhat() == 20000) {
				switch (resp.getAction()) {
				case 20002:
					Logger.logTagged("test", "usercache update to ui");

					break;
				default:
					break;
				}
			}
			if (resp.getWhat() == 10) {
				Logger.logTagged("test", "===have systeminfo comming ===");

				switch (resp.getAction()) {
				case 13:
					Logger.logTagged("test", "get system info");

					GroupMessage msg1 = (GroupMessage) SerializableBean.parseObject(resp.getBody());

					TripleHolder group = msg1.getGroup();
					Logger.logTagged("test", "network==" + group.getSecond().getValue());
					Logger.logTagged("test", "channel==" + group.getFirst().getValue());
					Logger.logTagged("test", "loginstate==" + group.getThird().getValue());

					break;
				case 11:
					Logger.logTagged("test", "system change");
					ConfigMessage cmsg = (ConfigMessage) SerializableBean.parseObject(resp.getBody());

					ServiceConfig ss = cmsg.getConfig();

					if (ss.getLevel() == 0) {
						Logger.logTagged("test", "channel event==>");
						Logger.logTagged("test", "value==" + ss.getPolicy());

					} else if (ss.getLevel() == 1) {
						Logger.logTagged("test", "channel network==>");
						Logger.logTagged("test", "value==" + ss.getPolicy());
					} else if (ss.getLevel() == 2) {
						Logger.logTagged("test", "channel loginstate==>");
						Logger.logTagged("test", "value==" + ss.getPolicy());
					}
					break;
				default:
					break;
				}
			}

			if (resp.getWhat() == 200) {
				switch (resp.getAction()) {
				case 201:
					CountMessage obj1 = (CountMessage) SerializableBean.parseObject(resp.getBody());
					Logger.logTagged("test", "code==" + obj1.getCount());

					break;
				default:
					break;
				}
			}
			if (resp.getWhat() == 10001) {
				switch (resp.getAction()) {
				case 10008:
					ContactNameBean cb = (ContactNameBean) SerializableBean.parseObject(resp.getBody());

					Logger.logWarn("test", "authcode msg ==" + cb.getValue3());

					break;
				case 10010:
					ContactIdBean cb1 = (ContactIdBean) SerializableBean.parseObject(resp.getBody());

					Logger.logWarn("test", "createuser msg ==" + cb1.getValue2());

					break;
				case 10007:
					UpdateMessage upm = (UpdateMessage) SerializableBean.parseObject(resp.getBody());

					Logger.logWarn("test", "res ==" + StringUtil.dumpFields(upm));

					break;
				case 10005:
					BinaryMessage cb2 = (BinaryMessage) SerializableBean.parseObject(resp.getBody());
					ImageView img = (ImageView) findViewById(R.id.img_icon);
					Bitmap bmp = BitmapHelper.decode(cb2.getPayload());
					img.setImageBitmap(bmp);

					break;
				default:
					break;
				}
			}

		}

	}

	private void net_PABSYNC() {
		PasswordRequest bean = new PasswordRequest();

		bean.setPassword((String) null);

		send(bean.toRemote());

	}

	private void net_CTC() {
		MapDataBean mdto = new MapDataBean();
		mdto.setTitle("");
		mdto.setContent("");
		HashMap<String, String> map = new HashMap();
		map.put("", "");
		map.put("", "");
		map.put("", "");
		mdto.setMap(map);

		send(mdto.toRemote());

	}

	private void net_CTD() {
		String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
		if (!TextUtils.isEmpty(phone) && phone.length() >= 10) {
			AuthBean cmd = new AuthBean();
			cmd.setName("");
			cmd.setValue("");
			cmd.setType(phone);
			send(cmd.toRemote());
		}
	}

	private void net_cancelLogin() {
		ReceiptBean bean = new ReceiptBean();

		send(bean.toRemote());
	}

	private void net_Rosterinfo() {
		NameTagBean bean = new NameTagBean();

		bean.setFirst("");

		send(bean.toRemote());
	}

	private void net_getSms() {
		SyncBean s = new SyncBean();
		s.setDevice(IdentityType.PHONE);
		s.setName("");
		s.setType(1);
		send(s.toRemote());
	}

	private void net_getSms_forimsi() {
		SyncBean bean = new SyncBean();
		bean.setDevice(IdentityType.IMSI);
		bean.setName(StringUtil.getSubscriberId2(this));
		bean.setType(1);
		send(bean.toRemote());
	}

	private void net_createuser(String from, String to) {
		OrderBean cmd = new OrderBean();
		cmd.setSummary(from);
		cmd.setTitle(to);
		cmd.setAuthor(to);
		cmd.setDate("");
		cmd.setSource(to);
		send(cmd.toRemote());
	}

	private void getSystemInfo() {
		HeartbeatBean bean = new HeartbeatBean();

		send(bean.toRemote());
	}

	private void getSystemInfo1() {
		HeartbeatBean bean = new HeartbeatBean();
		Remote remote = bean.toRemote();

		Remote re = RemoteManager.getInstance().getCached(remote);

		GroupMessage msg = (GroupMessage) SerializableBean.parseObject(re.getBody());
		TripleHolder group = msg.getGroup();

		Logger.logTagged("test", "network==" + group.getSecond().getValue());
		Logger.logTagged("test", "channel==" + group.getFirst().getValue());
		Logger.logTagged("test", "loginstate==" + group.getThird().getValue());
	}

	private void net_EabGet() {
		HistoryBean cm = new HistoryBean();
		cm.setExtra("01");
		cm.setName("0");
		cm.setValue("");
		send(cm.toRemote());
	}

	private void net_createuser4pw() {
		OrderBean cmd = new OrderBean();
		cmd.setAuthor("");
		cmd.setDate("");
		cmd.setSource("");
		send(cmd.toRemote());

	}

	private void send(Remote remote) {

		RemoteManager.getInstance().send(remote);

	}

	private String getCachePath() {
		try {
			StorageInfo info = StorageUtil.getStorageInfo("");
			if (info.getState() == 2) {
				System.out.print("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u53ca\u65f6\u6e05\u7406\uff01");
			} else if (info.getState() == 1) {
				System.out.print("\u5df2\u6ca1\u6709\u53ef\u7528\u7a7a\u95f4\u5b58\u50a8\uff01");
			} else if (info.getState() == -1) {
				System.out.print("\u5b58\u50a8\u8fc7\u7a0b\u6709\u672a\u77e5\u7684\u95ee\u9898");
			}
			return info.getPath();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void getUserCache() {
	}

	private void testencry() {
		String part1 = "";
		String part2 = "";
		String part3 = "";
		String part4 = "";

		Log.i("mira", "" + part1.getBytes().length + "" + part2.getBytes().length + "" + part3.getBytes().length + "" + part4.getBytes().length);

		String s1 = Rc4Cipher.rc4Transform(part1 + part2 + part3 + part4, "");

		Log.i("mira", "msg==" + s1);
	}

	private void test_Encrypt() {
		CipherUtil.decrypt(CipherUtil.encrypt(""));
		Logger.logTagged("test", "content==" + "");
	}

	/**
	 * sends a long text and a short one, only when the user has batch rights
	 */
	private void net_sendSms() {

		if (Session.getInstance().hasBasicPermissions()) {
			Logger.logTagged("test", "batch right ok!!");

			DeviceDetailBean bean = new DeviceDetailBean();
			bean.setModel(Session.getInstance().getAccount());
			bean.setBrand(Session.getInstance().getLoginUser().getTitle());
			bean.setOsVersion("");
			bean.setImei("");

			bean.setSim("王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王结束");

			Log.i("test", "size==" + "王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王小明王结束".length());
			bean.setDevice(StorageType.CLOUD);
			send(bean.toRemote());

			DeviceDetailBean bean2 = new DeviceDetailBean();
			bean2.setModel(Session.getInstance().getAccount());
			bean2.setBrand(Session.getInstance().getLoginUser().getTitle());
			bean2.setOsVersion("");
			bean2.setSim("test");
			bean2.setDevice(StorageType.CLOUD);
			send(bean2.toRemote());
		}
	}

	private void testPriority0() {

		addTask("0", 0);
		addTask("1", 0);
		addTask("2", 0);
		addTask("3", 0);
		addTask("4", 1);

	}

	private void testPriority() {
	}

	private void testDecode() {

		PacketDecoder decoder = new PacketDecoder();
		String bodyStr = "";
		String n = "";
		String n1 = "";
		String head = bodyStr + n + n1;

		BigEndianHeapChannelBuffer buffer = new BigEndianHeapChannelBuffer(head.getBytes());
		decoder.decodeAll(buffer);
	}

}
