/*
 * Drives the login screen: it wires the account and password fields, sends a login request through
 * execute, and reacts to replies that arrive in onReceive, keyed by action code. On creation it
 * first tries to resume an existing login from the Session singleton, a cached ping reply or a
 * stored login user. If any of these yields an account, updateVersion runs, which either shows a
 * forced-upgrade download dialog or opens MainActivity and finishes. A successful login reply
 * caches the account name, reloads the session from the cached ping reply and takes the same
 * updateVersion path. The forgot-password and register screens return credentials, which are
 * logged in at once.
 */
package cn.dortarex.ui.fragment.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.app.types.ChannelEvent;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.ListBean;
import cn.dortarex.model.bean.d.message.PingBean;
import cn.dortarex.model.bean.d.message.ReceiptBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.d.message.VersionBean;
import cn.dortarex.model.bean.d.contact.AccountMessage;
import cn.dortarex.model.bean.d.contact.DetailMessage;
import cn.dortarex.model.bean.message.variant.ConfigMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.model.dao.VersionDao;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.settinghelper.SettingUtility;
import cn.dortarex.ui.update.DownloadDialog;
import cn.dortarex.ui.widget.ECPProgressDialog;
import cn.dortarex.ui.widget.LoginKeyboardLinearLayout;
import cn.dortarex.util.DateUtil;
import cn.dortarex.util.DigestUtils;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import com.a.a.d;
import com.android.external.base.util.Logger;
import com.android.external.base.util.NetworkInfoUtils;
import com.android.external.base.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A login screen that offers login via account/password.
 */
public class LoginActivity extends AppFragmentBaseActivity implements
		View.OnClickListener, LoginKeyboardLinearLayout.OnKeyBoardChangeListener {
	static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Both request codes are handled in onActivityResult and lead to the same automatic login with
	 * the returned credentials.
	 */
	private static final int REQUEST_PWD_CODE = 101;
	private static final int REQUEST_REG_CODE = 102;
	/**
	 * Suffix of a per-account preference key, built as the account, a bar, then this name.
	 */
	private static final String LAST_UPDATE_TIME = "lastUpdateTime";

	/**
	 * Field initializers run before onCreate, but the watchers touch views only when text changes,
	 * and by then initUIComponents has assigned those views.
	 */
	private TextWatcher mWatcher = validationTextWatcher();

	private TextWatcher mWatcherPwd = validationTextWatcherPwd();

	/**
	 * Created by login and null until the first attempt; it is dismissed in onBind and when action
	 * 104 or 11 replies arrive.
	 */
	ECPProgressDialog progressDialog;

	private View mForgotButton;

	private Button mLoginButton;

	private Button mRegButton;

	// Values for account and password at the time of the login attempt.
	private String mAccount;
	private String mPassword;

	// UI references.
	EditText mAccountView;
	EditText mPasswordView;

	View mClearAccount;
	View mClearPassword;
	LoginKeyboardLinearLayout mRoot;
	private View mLogoV;
	UpdateMessage mUpgrade;
	/**
	 * Cancelling the progress dialog sends a ReceiptBean request rather than only closing the
	 * dialog.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			Logger.logDebug(TAG, "用户取消 登录");
			ReceiptBean bean = new ReceiptBean();
			execute(bean.toRemote());
		}
	};
	/**
	 * 检查更新
	 * */
	private void checkEveryDay() {
		// Rate-limits the version request to once per day per account, using a timestamp kept in
		// this activity's private preferences.
		Logger.logDebug(TAG, "检查更新");
		// Without account info there is no key to store the check time under, so nothing is sent.
		if (Session.getInstance().getAccountInfo() == null) {
			return;
		}
		SharedPreferences sps = getPreferences(Context.MODE_PRIVATE);
		// The stored value is the account, a bar, then epoch milliseconds; for example "acct|5000"
		// splits into two parts and gives lastUpdateTime 5000, while the default "0" leaves it at
		// 0 so the check fires.
		String updateMsg = sps.getString(Session.getInstance().getAccountInfo().getAccount() + "|"
				+ LAST_UPDATE_TIME, "0");
		String[] split_msg = updateMsg.split("\\|");
		long lastUpdateTime = 0L;
		if (!"0".equals(updateMsg) && split_msg.length > 1) {
			lastUpdateTime = Long.valueOf(split_msg[1]);
		}
		// One day is 24*60*60*1000 = 86,400,000 ms; the request fires when the stored time lies in
		// the future, as after a clock change, or once a full day has passed since it.
		if (lastUpdateTime > System.currentTimeMillis()
				|| System.currentTimeMillis() - (24 * 60 * 60 * 1000) >= lastUpdateTime
				|| lastUpdateTime + (24 * 60 * 60 * 1000) < System
						.currentTimeMillis()) {
			// The new time is committed before the request is sent, so the next check waits a day
			// whatever the outcome of this one.
			String lastCheck = Session.getInstance().getAccountInfo().getAccount() + "|"
					+ System.currentTimeMillis();
			SharedPreferences.Editor editor = sps.edit();
			editor.putString(Session.getInstance().getAccountInfo().getAccount() + "|"
					+ LAST_UPDATE_TIME, lastCheck);
			editor.commit();
			VersionBean bean = new VersionBean();
			bean.setCode(0);
			execute(bean.toRemote());
		}
	}

	/**
	 * 获得上次缓存过的账号
	 * */
	private void checkLastAccount() {
		// Sources are tried in order: the session's account info, then a cached ping reply, then
		// the stored login user; only when all fail is the last cached account name put into the
		// form.
		if (Session.getInstance().getAccountInfo() != null) {
			if (!StringUtil.isBlank(Session.getInstance().getAccountInfo().getAccount())) {
				updateVersion();
			} else {
				TextRecord record = UserDao
						.getLoginUser(this);
				// A stored login user with a non-null title counts as already logged in, so the
				// form is skipped.
				if (record != null && record.getTitle() != null) {
					updateVersion();
				} else {
					String last_account = PreferenceUtils
							.getStringPreference(this, "CACHE1", "CACHE1",
									"");
					// The cached name only fills the field and moves focus to the password; no
					// login request is sent.
					if (!StringUtil.isBlank(last_account)) {
						mAccountView.setText(last_account);
						mPasswordView.requestFocus();
					}
				}
			}
		} else {
			// With no account info yet, the session is rebuilt from a ping reply if RemoteManager
			// holds one in its cache.
			PingBean bean = new PingBean();
			Remote remote = RemoteManager.getInstance().getCached(bean.toRemote());
			if (remote != null) {
				DetailMessage acc_msg = (DetailMessage) SerializableBean
						.parseObject(remote.getBody());
				Session.getInstance().setInstance(acc_msg.getDetail());
				if (Session.getInstance().getAccountInfo() != null
						&& !StringUtil.isBlank(Session.getInstance().getAccountInfo()
								.getAccount())) {
					updateVersion();
				} else {
					TextRecord record = UserDao
							.getLoginUser(this);
					if (record != null && record.getTitle() != null) {
						updateVersion();
					} else {
						String last_account = PreferenceUtils
								.getStringPreference(this, "CACHE1", "CACHE1",
										"");
						if (!StringUtil.isBlank(last_account)) {
							mAccountView.setText(last_account);
							mPasswordView.requestFocus();
						}
					}
				}
			} else {
				TextRecord record = UserDao
						.getLoginUser(this);
				if (record != null && record.getTitle() != null) {
					updateVersion();
				} else {
					String last_account = PreferenceUtils
							.getStringPreference(this, "CACHE1", "CACHE1", "");
					if (!StringUtil.isBlank(last_account)) {
						mAccountView.setText(last_account);
						mPasswordView.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * Must run after setContentView and before checkLastAccount, which writes into these views; it
	 * ends by validating so the login button starts disabled while the fields are empty.
	 */
	private void initUIComponents() {
		mRoot = (LoginKeyboardLinearLayout) findViewById(R.id.keyboard_layout);
		mRoot.setOnKeyBoardChangeListener(this);
		mLogoV = findViewById(R.id.login_logo_iv);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(this);

		mAccountView = (EditText) findViewById(R.id.login_name_edit);
		mPasswordView = (EditText) findViewById(R.id.login_pass_edit);
		mPasswordView
				.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// Both the custom login action id and the keyboard's done action submit
						// the form, and returning true consumes the event.
						if (id == R.id.login || id == EditorInfo.IME_ACTION_DONE) {
							attemptLogin();
							return true;
						}
						return false;
					}
				});
		mAccountView.addTextChangedListener(mWatcher);
		mPasswordView.addTextChangedListener(mWatcherPwd);

		mClearAccount = findViewById(R.id.clear_accont_edit_text);
		mClearAccount.setOnClickListener(this);
		mClearPassword = findViewById(R.id.clear_pwd_edit_text);
		mClearPassword.setOnClickListener(this);
		mForgotButton = findViewById(R.id.forgot_password);
		mForgotButton.setOnClickListener(this);
		mRegButton = (Button) findViewById(R.id.register_button);
		mRegButton.setOnClickListener(this);
		updateUIWithValidation();
	}

	/**
	 * Shows a cancellable progress dialog, then sends a SessionRequest built from the two values;
	 * the reply is handled as action 104 in onReceive.
	 */
	private void login(String account, String pwd) {
		progressDialog = ECPProgressDialog.show(this,
				getString(R.string.login_ing), true);
		progressDialog.setOnCancelListener(onCancelListener);// 取消监听
		SessionRequest bean = new SessionRequest();
		bean.setPhone(account);
		bean.setEmail(pwd);
		execute(bean.toRemote());
	}

	// 检查输入框中是否输入有内容
	private boolean populated(EditText editText) {
		return editText.length() > 0;
	}

	/**
	 * Sends a request built from the current account's code, if one is known.
	 * */
	private void removeEcpCall() {
		// An account's ECP number takes precedence over the login user's code; the request holds
		// one page-1 item whose lookup key is that code and whose session token is its digest.
		if ((Session.getInstance().getAccountInfo() != null && !StringUtil.isBlank(Session
				.getInstance().getAccountInfo().getEcpNumber()))
				|| (Session.getInstance().getLoginUser() != null && !StringUtil
						.isBlank(Session.getInstance().getLoginUser().getCode()))) {
			String code = null;
			if (Session.getInstance().getAccountInfo() != null
					&& !StringUtil.isBlank(Session.getInstance().getAccountInfo()
							.getEcpNumber())) {
				code = Session.getInstance().getAccountInfo().getEcpNumber();
			} else if (Session.getInstance().getLoginUser() != null
					&& !StringUtil.isBlank(Session.getInstance().getLoginUser()
							.getCode())) {
				code = Session.getInstance().getLoginUser().getCode();
			}
			ListBean listBean = new ListBean();
			List list = new ArrayList();
			PageRequest request = new PageRequest();
			request.setLookupKey(code);
			request.setSessionToken(DigestUtils.digestString(code));
			list.add(request);
			listBean.setPage(1);
			listBean.setItems(list);
			execute(listBean.toRemote());
		}
	}

	private void showDownloadDialog(Bundle bundle) {
		// A plain DownloadDialog, as UpdateVersionActivity shows it: the fragment manager only
		// restores public static classes. The force flag reaches it in the bundle.
		DownloadDialog dialog = new DownloadDialog();
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), null);
	}

	/**
	 * When account info exists, its account is passed to the d calls; removeEcpCall then sends its
	 * request before MainActivity starts, and finish removes the login screen so Back does not
	 * return to it.
	 */
	private void startMain() {
		if (Session.getInstance().getAccountInfo() != null) {
			d.a("login_time",DateUtil.getCurrentDateTime());
			d.a("login_account",Session.getInstance().getAccountInfo().getAccount());
			d.c(Session.getInstance().getAccountInfo().getAccount());
		}
		removeEcpCall();
		final Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * The login button is enabled only when both fields hold at least one character.
	 */
	final void updateUIWithValidation() {
		final boolean populated = populated(mAccountView)
				&& populated(mPasswordView);
		mLoginButton.setEnabled(populated);
	}

	private void updateVersion() {
		mUpgrade = VersionDao.getVersionInfo(getApplicationContext());
		// A force value of 2 shows the download dialog with the forced flag set, and MainActivity
		// is not started; any other version record, or none, proceeds to startMain and the daily
		// check.
		if (mUpgrade != null && mUpgrade.getForce() == 2) {
			Bundle b = new Bundle();
			b.putString("updateMessage", mUpgrade.getDescription());
			b.putString("url", mUpgrade.getDownloadUrl());
			b.putBoolean("is_force_upgrade", true);
			showDownloadDialog(b);
		} else {
			startMain();
			checkEveryDay();
		}
	}

	private TextWatcher validationTextWatcher() {
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				updateUIWithValidation();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the account field also clears the password, so a new account never
				// reuses the previous password; requestLayout makes the root lay out again once
				// the clear button appears.
				if (mAccountView.getText().length() > 0) {
					mClearAccount.setVisibility(View.VISIBLE);
					mRoot.requestLayout();
				} else {
					mClearAccount.setVisibility(View.GONE);
					mPasswordView.setText(null);
				}
			}
		};
	}

	private TextWatcher validationTextWatcherPwd() {
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				updateUIWithValidation();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The password clear button is shown only while the field has text; unlike the
				// account watcher, this one clears nothing else.
				if (mPasswordView.getText().length() > 0) {
					mClearPassword.setVisibility(View.VISIBLE);
					mRoot.requestLayout();
				} else {
					mClearPassword.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (missing fields), the errors are presented
	 * and no actual login attempt is made.
	 */
	public void attemptLogin() {

		// Reset errors.
		mAccountView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mAccount = mAccountView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid account.
		if (TextUtils.isEmpty(mAccount)) {
			mAccountView.setError(getString(R.string.error_account));
			focusView = mAccountView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress dialog and send the login request.
			login(mAccount, mPassword);
		}
	}

	/**
	 * Reads the cached ping reply as a DetailMessage and installs its detail in the Session; after
	 * a successful login this runs before updateVersion so that account info is in place.
	 */
	public void loadCurrentUser()
	{
		PingBean bean = new PingBean();
		Remote mRemote = RemoteManager.getInstance().getCached(
				bean.toRemote());
		DetailMessage acc_msg = (DetailMessage) SerializableBean
				.parseObject(mRemote.getBody());
		Session.getInstance().setInstance(acc_msg.getDetail());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result branches do the same work: they fill the fields from the returned extras,
		// move the caret to the end of the password and log in at once.
		if (resultCode == RESULT_OK && requestCode == REQUEST_PWD_CODE) {
			if (data != null) {
				Bundle b = data.getExtras();
				mAccount = b.getString("account_extra");
				mPassword = b.getString("password_extra");
				mAccountView.setText(mAccount);
				mPasswordView.setText(mPassword);
				mPasswordView.setSelection(mPasswordView.getText().length());
				login(mAccount, mPassword);
			}
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_REG_CODE) {
			if (data != null) {
				Bundle b = data.getExtras();
				mAccount = b.getString("account_extra");
				mPassword = b.getString("password_extra");
				mAccountView.setText(mAccount);
				mPasswordView.setText(mPassword);
				mPasswordView.setSelection(mPasswordView.getText().length());
				login(mAccount, mPassword);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBind(boolean isConnected) {
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state, where a plain dismiss could throw.
        if(progressDialog!=null&&progressDialog.getShowsDialog()){
        	progressDialog.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_button:
			//网络状态检测
			if(!NetworkInfoUtils.isNetworkAvailable(this)){
				ToastUtil.showToastText(this, getString(R.string.not_net));
			} else {
				attemptLogin();
			}
			break;
		case R.id.clear_accont_edit_text:
			mAccountView.setText(null);
			break;
		case R.id.clear_pwd_edit_text:
			mPasswordView.setText(null);
			break;
		case R.id.forgot_password:
				Intent intent = new Intent(this, ForgotPasswordActivity.class);
				// The current account text is passed along, so the opened screen can start with it
				// filled in.
				intent.putExtra("account_extra", mAccountView.getText()
						.toString());
				startActivityForResult(intent, REQUEST_PWD_CODE);
			
			break;
		case R.id.register_button:
				Intent intent2 = new Intent(this, RegisterActivity.class);
				intent2.putExtra("account_extra", mAccountView.getText()
						.toString());
				startActivityForResult(intent2, REQUEST_REG_CODE);
			
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_login);
		getSupportActionBar().hide();
		// Set up the login form.
		initUIComponents();
		// checkLastAccount may already start MainActivity and finish this one; the guide pages are
		// still started on first launch either way.
		checkLastAccount();
		if (SettingUtility.firstStart()) {
			startActivity(new Intent(this, GuidePagesActivity.class));
		}
	}

	@Override
	public void onKeyBoardStateChange(int state) {
		switch (state) {
		// INVISIBLE, rather than GONE, keeps these views' layout space, so the fields do not move
		// while the keyboard is shown.
		case LoginKeyboardLinearLayout.KEYBOARD_STATE_SHOW:
			mForgotButton.setVisibility(View.INVISIBLE);
			mLogoV.setVisibility(View.INVISIBLE);
			mRegButton.setVisibility(View.INVISIBLE);
			break;
		case LoginKeyboardLinearLayout.KEYBOARD_STATE_HIDE:
			mLogoV.setVisibility(View.VISIBLE);
			mRegButton.setVisibility(View.VISIBLE);
			mForgotButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onReceive(Message msg) {
		Remote remote = (Remote) msg.obj;
		switch (remote.getAction()) {
		case 104:
			//登录响应
			if(progressDialog!=null&&progressDialog.getShowsDialog()){
				progressDialog.dismissAllowingStateLoss();
			}
			
			AccountMessage notify_bean = (AccountMessage) SerializableBean
					.parseObject(remote.getBody());
			// A false enabled flag is the success path: the account is cached under the preference
			// that checkLastAccount reads to prefill the form, then the session is reloaded and
			// the version is checked.
			if (!notify_bean.enabled) {
				PreferenceUtils.putStringPreference(this,
						"CACHE1", "CACHE1", notify_bean.getAccount());
				loadCurrentUser();
				updateVersion();
			} else {
				// Failure codes map to messages: 404 and 403 give login failed, -1001 gives
				// network anomaly, -1000 gives timeout, and any other code gives a try-again
				// message.
				if (notify_bean.getCode() == 404 ||notify_bean.getCode()==403) {
					ToastUtil.showToastText(getApplication(),
							getString(R.string.login_fail));
				} else if(notify_bean.getCode()==-1001){
					ToastUtil.showToastText(getApplication(),
							getString(R.string.network_anomaly));
				}
				else if(notify_bean.getCode() == -1000){
					ToastUtil.showToastText(getApplication(),
							getString(R.string.timeout));
				}else {

					ToastUtil.showToastText(this,
							getString(R.string.login_fail_try_again));
				}
			}
			break;
		// Action 11 is a channel event; only CHANNEL_BROKEN shows a toast, and any open login
		// dialog is closed either way.
		case 11:
			if(progressDialog!=null&&progressDialog.getShowsDialog()){
				progressDialog.dismissAllowingStateLoss();
			}
			ConfigMessage msg_ = (ConfigMessage) SerializableBean
					.parseObject(remote.getBody());
			if(ChannelEvent.CHANNEL_BROKEN == msg_.getConfig().getPolicy()){
				ToastUtil.showToastText(this, getString(R.string.network_anomaly));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
