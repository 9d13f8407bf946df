/*
 * Runs a password reset as a series of panels: request an SMS code for an account, enter the code,
 * then enter and confirm a new password. The code request and the password change each send a
 * PhoneBean through execute, and both replies arrive in onReceive as action 136. These are told
 * apart by whether the reply's PhoneBean carries a title, which only the change request sets. A
 * sent code shows the masked phone number and starts a 60-second countdown on the re-send button.
 * A completed change returns the account and password to the caller with RESULT_OK and closes.
 * State shared across the steps lives in mRequest, mAccount, smsCode and the flags
 * mIsProgressBarVisible, smsCodeTag and back.
 */
package cn.dortarex.ui.fragment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.contact.NoticeMessage;
import cn.dortarex.model.bean.d.message.PhoneBean;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.widget.ECPProgressDialog;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.util.NetworkInfoUtils;

public class ForgotPasswordActivity extends AppFragmentBaseActivity implements
		View.OnClickListener {
	/**
	 * Created lazily by the first code-sent reply or re-send click, then reused for later
	 * countdowns rather than recreated.
	 */
	private MyCount mCount;
	/**
	 * Key for the account, both read from the launching Intent and written to the result Intent.
	 */
	public static final String EXTRA_ACCOUNT = "account_extra";
	/**
	 * Key for the confirmed new password placed in the result Intent on success.
	 */
	public static final String EXTRA_PWD = "password_extra";

	private EditText mAccountET;
	private EditText mVerificationCodeET;
	private EditText mNewPwdET;
	private EditText mAgainPwdET;
	private TextView mBindPhoneNumberTV;

	/**
	 * Panels of the flow, switched between VISIBLE and GONE by initUIComponents, onReceive and
	 * onClick.
	 */
	private View mGetVerificationCodeView;
	private View mVVerificationCodeView;
	private View mGetVerificationCodeFailView;
	private View mGetChangePasswordView;

	/**
	 * Last request sent; onReceive compares the reply's PhoneBean with it through isSameRequest.
	 */
	private PhoneBean mRequest;

	private InputMethodManager mIMM;
	private String mAccount;
	private String mNewPwd;
	private String mAgainPwd;

	/**
	 * True while a code request is outstanding; it blocks further code requests until any action
	 * 136 reply arrives.
	 */
	private boolean mIsProgressBarVisible = false;
	// 标记发送短信是否成功
	private boolean smsCodeTag = false;
	/**
	 * Re-send button whose enabled state and label are driven by MyCount.
	 */
	private Button mReacquireGetBtn;

	/**
	 * Shown only while a password change is pending, and dismissed when the 136 reply arrives.
	 */
	private ECPProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBack(true);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_forgot_pwd);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initUIComponents();

		mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setSupportProgressBarIndeterminateVisibility(false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Setting back before finish makes any later 136 reply skip all UI handling.
			back = true;
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Code typed in the verification panel, stored by the next-step click and sent as the summary
	 * of the change request.
	 */
	private String smsCode;

	/**
	 * count true marks a re-send through setCount(1), which onReceive uses to choose its error
	 * toast and reset the countdown. With no network it only toasts and leaves the busy flag
	 * false.
	 */
	private void getVerificationCode(String account, boolean count) {
		if (mIsProgressBarVisible) {
			ToastUtil.showToastText(this,
					getString(R.string.pwd_verification_code_ing));
			return;
		}
		if (NetworkInfoUtils.isNetworkAvailable(this)) {
			mVerificationCodeET.requestFocus();
			mAccount = account;
			mRequest = new PhoneBean();
			mRequest.setUrl(account);
			if (count) {
				mRequest.setCount(1);
			}
			execute(mRequest.toRemote());
			mIsProgressBarVisible = true;
			setSupportProgressBarIndeterminateVisibility(true);
		} else {
			ToastUtil.showToastText(this, getString(R.string.not_net));
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one field gets an error; e.g. new
	 * "abc12345" with confirmation "abc1234" passes the empty, 6/16 length and character checks,
	 * then fails the equality check.
	 */
	private void attemptChangePwd() {
		mNewPwdET.setError(null);
		mAgainPwdET.setError(null);

		mNewPwd = mNewPwdET.getText().toString();
		mAgainPwd = mAgainPwdET.getText().toString();

		EditText focusEditText = null;
		boolean cancel = false;

		if (TextUtils.isEmpty(mNewPwd)) {
			mNewPwdET.setError(getString(R.string.error_password_new));
			focusEditText = mNewPwdET;
			cancel = true;
		} else if (StringUtil.isLengthOutOfRange(mNewPwd, 6, 16)) {
			mNewPwdET
					.setError(getString(R.string.error_invalid_password_length));
			focusEditText = mNewPwdET;
			cancel = true;
		} else if (StringUtil.containsNonAlnum(mNewPwd)) {
			mNewPwdET.setError(getString(R.string.error_invalid_password_char));
			focusEditText = mNewPwdET;
			cancel = true;
		} else if (TextUtils.isEmpty(mAgainPwd)) {
			mAgainPwdET
					.setError(getString(R.string.error_password_again));
			focusEditText = mAgainPwdET;
			cancel = true;
		} else if (!mNewPwd.equals(mAgainPwd)) {
			mAgainPwdET
					.setError(getString(R.string.error_password_again_fail));
			focusEditText = mAgainPwdET;
			cancel = true;
		}
		// focusEditText is set in every failing branch, so it is non-null whenever cancel is true.
		if (cancel) {
			focusEditText.requestFocus();
		} else {
			changePwd();
		}
	}

	private void changePwd() {
		mIMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// The dialog stays up until onReceive dismisses it when a 136 reply arrives.
		progressDialog = ECPProgressDialog.show(this,
				getString(R.string.change_pwd_ing), true);
		mRequest = new PhoneBean();
		// Reuses the account from the code request and carries the new password as title and the
		// SMS code as summary; the non-blank title is what marks the reply as a password change.
		mRequest.setUrl(mAccount);
		mRequest.setTitle(mNewPwd);
		mRequest.setSummary(smsCode);
		execute(mRequest.toRemote());
	}

	private void initUIComponents() {

		Intent intent = getIntent();
		// The account extra is optional; without it the account field starts empty.
		if (intent != null) {
			mAccount = intent.getStringExtra(EXTRA_ACCOUNT);
		}
		mGetVerificationCodeView = findViewById(R.id.pwd_get_verification_code_view);
		mVVerificationCodeView = findViewById(R.id.pwd_validation_verification_code_view);
		mGetVerificationCodeFailView = findViewById(R.id.pwd_get_verification_code_fail_view);
		mGetChangePasswordView = findViewById(R.id.pwd_change_password_view);

		mGetVerificationCodeView.setVisibility(View.VISIBLE);
		mVVerificationCodeView.setVisibility(View.GONE);
		mGetVerificationCodeFailView.setVisibility(View.GONE);
		mGetChangePasswordView.setVisibility(View.GONE);

		mAccountET = (EditText) findViewById(R.id.pwd_account_et);
		mAccountET.setText(mAccount);
		// Puts the cursor after the prefilled account.
		mAccountET.setSelection(mAccountET.getText().length());

		mVerificationCodeET = (EditText) findViewById(R.id.pwd_verification_code_et);
		mNewPwdET = (EditText) findViewById(R.id.pwd_pass_et);
		mAgainPwdET = (EditText) findViewById(R.id.pwd_pass_again_et);
		mBindPhoneNumberTV = (TextView) findViewById(R.id.pwd_verification_code_has_been_sent_tv);

		findViewById(R.id.pwd_get_verification_code_btn)
				.setOnClickListener(this);
		findViewById(R.id.pwd_next_step_btn).setOnClickListener(this);

		mReacquireGetBtn = (Button) findViewById(R.id.pwd_reacquire_verification_code_btn);
		mReacquireGetBtn.setOnClickListener(this);
		findViewById(R.id.pwd_submit_btn).setOnClickListener(this);
	}

	@Override
	protected void onReceive(Message msg) {
		Remote response = (Remote) msg.obj;

		switch (response.getAction()) {
		case 136:
			// 获取响应消息体
			mIsProgressBarVisible = false;
			// Every 136 reply clears the busy state before parsing, so a new code request is
			// allowed even after a failure.
			setSupportProgressBarIndeterminateVisibility(false);
			NoticeMessage body = (NoticeMessage) SerializableBean.parseObject(response
					.getBody());

			// 从消息体中获取数据
			PhoneBean message = (PhoneBean) body.getValue4();
			// dismissAllowingStateLoss lets the dialog close even if the reply arrives after state
			// was saved.
			if (progressDialog != null && progressDialog.getShowsDialog()) {
				progressDialog.dismissAllowingStateLoss();
			}
			// After the Up button the reply is dropped once the spinner and dialog are cleared.
			if (!back) {
				if (!body.isEnabled()) {
					// Blank title plus a match with the last request means the code was sent. The
					// body content is masked with maskPhone(..., 4), the entry panel replaces the
					// request panel, and a 60000 ms countdown with 1000 ms ticks starts.
					if (StringUtil.isBlank(message.getTitle())
							&& message.isSameRequest(mRequest)) {
						mBindPhoneNumberTV
								.setText(getString(
										R.string.pwd_verification_code_has_been_sent,
										StringUtil.maskPhone(body.getContent(),
												4)));
						smsCodeTag = true;
						mGetVerificationCodeView.setVisibility(View.GONE);
						mVVerificationCodeView.setVisibility(View.VISIBLE);
						if (mCount == null) {
							mCount = new MyCount(60000, 1000);
						}
						mCount.start();
					} else if (!StringUtil.isBlank(message.getTitle())) {
						mAccount = mAccountET.getText().toString();
						mAgainPwd = mAgainPwdET.getText().toString();
						Intent intent = new Intent();
						Bundle extras = new Bundle();
						extras.putString(ForgotPasswordActivity.EXTRA_ACCOUNT,
								mAccount);
						extras.putString(ForgotPasswordActivity.EXTRA_PWD,
								mAgainPwd);
						intent.putExtras(extras);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else {
					// A failed re-send shows one of two toasts and stops the countdown. onFinish
					// is called after cancel because cancel alone does not invoke it, and this
					// re-enables the button at once.
					if (message.getCount() == 1) {
						if (body.code == 0x0461) {
							ToastUtil.showLongToast(
									ForgotPasswordActivity.this,
									R.string.pwd_account_non_existent);
						} else {
							ToastUtil.showLongToast(
									ForgotPasswordActivity.this,
									R.string.pwd_verification_code_fail);
						}
						if (mCount != null) {
							mCount.cancel();
							mCount.onFinish();
						}
					} else if (body.getCode() == -1001) {
						// The codes -1001 and -1000 map to the socketchannel and timeout texts,
						// whichever request failed.
						ToastUtil.showLongToastText(getApplication(),
								getString(R.string.socketchannel));
					} else if (body.getCode() == -1000) {
						ToastUtil.showLongToastText(getApplication(),
								getString(R.string.timeout));
					} else if (body.getCode() == 404) {
						// 账号不存在
						ToastUtil.showLongToastText(getApplication(),
								getString(R.string.pwd_account_non_existent));
					} else if (body.getCode() == 403
							&& !StringUtil.isBlank(message.getTitle())) {
						// 验证码出错
						ToastUtil.showLongToastText(getApplication(),
								getString(R.string.sms_code_fail));
					} else if (!StringUtil.isBlank(message.getTitle())) {
						// 修改密码出错
						ToastUtil.showLongToastText(getApplication(),
								getString(R.string.pwd_password_fail));
					} else if (StringUtil.isBlank(message.getTitle())
							&& body.code == 0x0461) {
						// Checked after the title tests above, so this case only covers code
						// requests.
						ToastUtil.showLongToast(ForgotPasswordActivity.this,
								R.string.pwd_account_non_existent);
					} else if (!message.isSameRequest(mRequest) || smsCodeTag) {
						// A reply for an older request, or any failure after a code was already
						// sent, gets the generic toast.
						ToastUtil.showLongToastText(getApplication(),
								getString(R.string.pwd_password_unknow));
					} else {
						// Otherwise the first code request failed, and the failure panel replaces
						// the request panel.
						mGetVerificationCodeView.setVisibility(View.GONE);
						mGetVerificationCodeFailView.setVisibility(View.VISIBLE);
					}

				}
			}
			break;
		}
	}

	/**
	 * Countdown for the re-send button: disabled with the remaining seconds on each tick,
	 * re-enabled with its normal label on finish.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mReacquireGetBtn.setEnabled(true);
			mReacquireGetBtn.setText(getString(R.string.pwd_verification_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mReacquireGetBtn.setEnabled(false);
			// Remaining time is truncated to whole seconds, e.g. 59500 ms shows 59.
			mReacquireGetBtn.setText(getString(
					R.string.pwd_reacquire_verification_code,
					millisUntilFinished / 1000));
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard only when isBackground() is false and a view holds focus, so
		// finishing without a focused view skips it.
		if (!isBackground() && mIMM != null && getCurrentFocus() != null) {
			mIMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.finish();
	}

	/**
	 * Set only by the Up button; once true, onReceive ignores 136 replies.
	 */
	private boolean back = false;

	@Override
	public void onClick(View v) {
		String verificationCode = null;
		switch (v.getId()) {
		case R.id.pwd_get_verification_code_btn:
			// A blank account shows a field error and sends nothing.
			if (!StringUtil.isBlank(mAccountET.getText().toString())) {
				getVerificationCode(mAccountET.getText().toString(), false);
			} else {
				mAccountET.setError(getString(R.string.pwd_account_null));
			}
			break;
		case R.id.pwd_next_step_btn:
			verificationCode = mVerificationCodeET.getText().toString();
			// The code is not checked here; it is only stored and sent with the password change,
			// and a 403 reply to that change is reported as sms_code_fail.
			if (StringUtil.isBlank(verificationCode)) {
				mVerificationCodeET
						.setError(getString(R.string.pwd_verification_code_required));
				mVerificationCodeET.requestFocus();
			} else {
				smsCode = verificationCode;
				mNewPwdET.requestFocus();
				mVVerificationCodeView.setVisibility(View.GONE);
				mGetChangePasswordView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.pwd_reacquire_verification_code_btn:
			// The countdown starts right away without waiting for the reply, including when
			// getVerificationCode returned early because of the busy flag or no network.
			getVerificationCode(mAccountET.getText().toString(), true);
			if (mCount == null) {
				mCount = new MyCount(60000, 1000);
			}
			mCount.start();
			break;
		case R.id.pwd_submit_btn:
			attemptChangePwd();
			break;
		}
	}

	@Override
	public void onBind(boolean connected) {
		// Hides the spinner whether or not the connection succeeded.
		setSupportProgressBarIndeterminateVisibility(false);
	}
}
