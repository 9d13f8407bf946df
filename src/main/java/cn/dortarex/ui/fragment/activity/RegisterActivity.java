/*
 * Runs a two-step sign-up screen. The user enters an account and asks for an SMS verification
 * code, then enters that code and a password to create the account. Requests go out as Remote
 * objects through execute, and replies come back into onReceive by action: 10008 for the code
 * request and 10010 for account creation. basicrequest keeps the latest outgoing request so that
 * cancelling the progress dialog can send it wrapped in a WrappedRequest. On success the account
 * and password go back to the caller through setResult, and a MyCount timer locks the resend
 * button for sixty seconds.
 */
package cn.dortarex.ui.fragment.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.TokenBean;
import cn.dortarex.model.bean.dispatch.sync.ExtraRequest;
import cn.dortarex.model.bean.dispatch.sync.ItemRequest;
import cn.dortarex.model.bean.dispatch.sync.WrappedRequest;
import cn.dortarex.model.bean.d.contact.extra.ContactIdBean;
import cn.dortarex.model.bean.d.contact.extra.ContactNameBean;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.widget.ECPProgressDialog;

import com.android.external.base.util.NetworkInfoUtils;

public class RegisterActivity extends AppFragmentBaseActivity implements View.OnClickListener {
    /**
     * Keys for the account and password in the result Intent; EXTRA_ACCOUNT is also read from the
     * launching Intent to prefill the account field.
     */
    public static final String EXTRA_PWD = "password_extra";
    public static final String EXTRA_ACCOUNT = "account_extra";
    private EditText mAccountET;
    private EditText mNewPwdET;
    private EditText mVerificationCodeET;
    private Button mReacquireGetBtn;
    private View mGetVerificationCodeView;
    private View mVVerificationCodeView;
    private TextView mBindPhoneNumberTV;
    private ImageView mShowPwdET;
    private InputMethodManager mIMM;
    private ECPProgressDialog progressDialog;
    private MyCount countDownTimer; // 计时器
    private String mAccount;
    private String mAgainPwd;
    private String smsCode;
    /**
     * Blocks a second code request while one is pending: set true when the ItemRequest is sent and
     * cleared when the 10008 reply arrives.
     */
    private boolean mIsProgressBarVisible = false;
    /**
     * The masked password input type; the show-password toggle compares the field's current type
     * with this value to decide which way to switch.
     */
    private int mPWDInptuType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    /**
     * Latest request sent, either the ItemRequest for a code or the ExtraRequest for registration;
     * null until one of them has been sent.
     */
    BaseMessageBean basicrequest;

    //取消事件监听器
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Wraps whichever request was sent last in a WrappedRequest and executes it, so
            // cancelling the registration dialog produces an outgoing request of its own.
            WrappedRequest wrappedRequest = new WrappedRequest(basicrequest);
            execute(wrappedRequest.toRemote());
        }
    };
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBack(true);
    // Window features must be requested before setContentView, so this call has to stay above it.
    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.activity_register);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    initUIComponents();
    // Kept for finish, changePwd and register, which all hide the soft keyboard.
    mIMM = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    setSupportProgressBarIndeterminateVisibility(false);
  }
  
    private void initUIComponents() {
        Intent intent = getIntent();
        if (intent != null) {
            mAccount = intent.getStringExtra(EXTRA_ACCOUNT);
        }

        mGetVerificationCodeView = findViewById(R.id.reg_get_verification_code_view);
        mVVerificationCodeView = findViewById(R.id.reg_validation_verification_code_view);
        // The screen starts on the get-code step; the verification panel replaces it only after a
        // successful 10008 reply.
        mGetVerificationCodeView.setVisibility(View.VISIBLE);
        mVVerificationCodeView.setVisibility(View.GONE);
        mAccountET = (EditText) findViewById(R.id.reg_account_et);
        mAccountET.setText(mAccount);
        // Puts the cursor after the prefilled account text.
        mAccountET.setSelection(mAccountET.getText().length());
        mVerificationCodeET = (EditText) findViewById(R.id.reg_verification_code_et);
        mBindPhoneNumberTV = (TextView) findViewById(R.id.reg_verification_code_has_been_sent_tv);
        View getBtn = findViewById(R.id.reg_get_verification_code_btn);
        getBtn.setOnClickListener(this);
        mReacquireGetBtn = (Button) findViewById(R.id.reg_reacquire_verification_code_btn);
        mReacquireGetBtn.setOnClickListener(this);
        View submitBtn = findViewById(R.id.reg_submit_btn);
        submitBtn.setOnClickListener(this);
        View termsServiceTV = findViewById(R.id.reg_terms_of_service);
        termsServiceTV.setOnClickListener(this);
        mNewPwdET = (EditText) findViewById(R.id.pwd_pass_et);
        mShowPwdET = (ImageView) findViewById(R.id.pwd_show_pass_et);
        mNewPwdET.setInputType(mPWDInptuType);
        mShowPwdET.setOnClickListener(this);
    }

		@Override
	public void finish() {
		// The window token comes from the focused view, so the keyboard is hidden only when
		// something has focus.
		if (getCurrentFocus() != null) {
			mIMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
  
	@Override
	public void onBind(boolean bound) {
		// Hides the progress indicator whether or not binding succeeded.
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onReceive(Message msg) {
		// msg.obj is cast to Remote; actions other than 10010 and 10008 match no case and are
		// ignored.
		Remote remote = (Remote) msg.obj;
		switch (remote.getAction()) {
		// 注册请求的响应
		case 10010:
			ContactIdBean bean = (ContactIdBean) SerializableBean.parseObject(remote.getBody());
			// The progress dialog exists only once changePwd has shown it, hence the null check
			// before dismissing.
			if (progressDialog != null && progressDialog.getShowsDialog()) {
				progressDialog.dismissAllowingStateLoss();
			}
			if (!bean.hasError()) {
				// 创建账号成功的数据处理
				TokenBean mTokenBean = new TokenBean();
				// The TokenBean uses mAccount as set by the last code request, before mAccount is
				// re-read from the field below.
				mTokenBean.setToken(mAccount);
				execute(mTokenBean.toRemote());
				
				// 获取输入的账号和密码
				mAccount = mAccountET.getText().toString();
				mAgainPwd = mNewPwdET.getText().toString();
				Intent intent = new Intent();
				Bundle args = new Bundle();
				args.putString(EXTRA_ACCOUNT, mAccount);
				args.putString(EXTRA_PWD, mAgainPwd);
				intent.putExtras(args);
				// The caller gets RESULT_OK with the account and password under EXTRA_ACCOUNT and
				// EXTRA_PWD; on any error the result is left unset and the screen stays open.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Error codes map to messages: -1001 to the socket-channel text, -1000 to the
				// timeout text, 10003 and 10004 to the two SMS-code texts, and any other code to
				// the generic creation failure.
				if (bean.getErrorCode()==-1001) {
					ToastUtil.showLongToastText(getApplication(), getString(R.string.socketchannel));
				} else if (bean.getErrorCode()==-1000) {
					ToastUtil.showLongToastText(getApplication(), getString(R.string.timeout));
				} else if (bean.getErrorCode()==10003) {
					ToastUtil.showLongToastText(getApplication(), getString(R.string.register_sms_error));
				} else if (bean.getErrorCode()==10004) {
					ToastUtil.showLongToastText(getApplication(), getString(R.string.register_sms_failure));
				}else{
					ToastUtil.showLongToastText(getApplication(), getString(R.string.register_creat_fail));
				}
			}

			break;
        // 获取验证码请求的响应
        case 10008:
            // Clearing the flag here lets the user send a new code request after any reply,
            // whether it succeeded or failed.
            setSupportProgressBarIndeterminateVisibility(false);
            mIsProgressBarVisible = false;
            ContactNameBean mMessageBean = (ContactNameBean) SerializableBean.parseObject(remote.getBody());
            if (progressDialog!=null && progressDialog.getShowsDialog()) {
                progressDialog.dismissAllowingStateLoss();
            }
            if (!mMessageBean.hasError()) {
                mBindPhoneNumberTV.setText(getString(R.string.pwd_verification_code_has_been_sent,
                        mAccount));
                // 设置界面为验证验证码界面
                mGetVerificationCodeView.setVisibility(View.GONE);
                mVVerificationCodeView.setVisibility(View.VISIBLE);
                // The timer is created once and reused; each start() begins a fresh sixty-second
                // countdown with one-second ticks.
                if (countDownTimer==null) {
                    countDownTimer = new MyCount(60000, 1000);
                }
                countDownTimer.start();
            } else {
                // Same mapping as the registration reply, except that 203 selects the phone-number
                // message and any other code selects the generic SMS failure.
                if (mMessageBean.getErrorCode()==-1001) {
                    ToastUtil.showLongToastText(getApplication(), getString(R.string.socketchannel));
                } else if (mMessageBean.getErrorCode()==-1000) {
                    ToastUtil.showLongToastText(getApplication(), getString(R.string.timeout));
                } else if (mMessageBean.getErrorCode()==203) {
                    ToastUtil.showLongToastText(getApplication(), getString(R.string.register_sms_phone));
                } else {
                    ToastUtil.showLongToastText(getApplication(), getString(R.string.register_sms_fail));
                }
            }
            break;
		}
		
	}

	/**
	 * 客户端请求获取验证码
	 * 
	 * @param account
	 * @param isResend
	 */
	private void getVerificationCode(String account, boolean isResend) {
		// Only one code request may be in flight; while one is pending this just shows a toast.
		// mAccount is set to the requested account here, and both the sent-to message and the
		// later registration use that value.
		if (!mIsProgressBarVisible) {
			if (NetworkInfoUtils.isNetworkAvailable(this)) {
				mVerificationCodeET.requestFocus();
				mAccount = account;
				// 请求获取验证码
				ItemRequest mBaseMessageBean = new ItemRequest();
				mBaseMessageBean.setItemId(account);
				basicrequest = mBaseMessageBean;
				execute(mBaseMessageBean.toRemote());
				mIsProgressBarVisible = true;
				setSupportProgressBarIndeterminateVisibility(true);
			} else {
				ToastUtil.showToastText(this, getString(R.string.not_net));
			}
		} else {
			ToastUtil.showToastText(this, getString(R.string.pwd_verification_code_ing));
		}
	}
	
    /**
     * 密码再次输入验证
     */
	 private void attemptChangePwd() {
	        // Checks the password in order: empty, length outside 6 to 16 per
	        // StringUtil.isLengthOutOfRange, then characters other than letters and digits. The
	        // first failure sets the message and stops the rest, so "abc" is rejected for length
	        // before the character check runs.
	        boolean cancel = false;
	        View focusView = null;
	        int msgId = 0;
	        // 得到高输入的密码
	        mAgainPwd = mNewPwdET.getText().toString();
	        if (TextUtils.isEmpty(mAgainPwd)) {
	            // 密码为空，则提示出错
	            cancel = true;
	            msgId = R.string.error_password_new;
	            focusView = mNewPwdET;
	        } else {
	            if (StringUtil.isLengthOutOfRange(mAgainPwd, 6, 16)) {
	                // 密码长度不符合，则提示出错
	                cancel = true;
	                msgId = R.string.error_invalid_password_length;
	                focusView = mNewPwdET;
	            } else {
	                if (StringUtil.containsNonAlnum(mAgainPwd)) {
	                    // 密码存在非法字符，则提示出错
	                    cancel = true;
	                    msgId = R.string.error_invalid_password_char;
	                    focusView = mNewPwdET;
	                }
	            }
	        }

	        if (cancel) {
	            new AlertDialog.Builder(this).setTitle(R.string.register_fail).setMessage(msgId)
							  .setPositiveButton(R.string.sure, null).show();
	            // focusView is non-null here because every branch that sets cancel also sets it.
	            focusView.requestFocus();
	        } else {
	            changePwd();
	        }
	    }

	    private void changePwd() {
	        // Builds the registration request with the SMS code as value, the password as extra
	        // and the account as key; its reply arrives in onReceive as action 10010. The dialog's
	        // cancel listener uses basicrequest, which is set just before sending.
	        mIMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	        if (NetworkInfoUtils.isNetworkAvailable(this)) {
	            progressDialog = ECPProgressDialog.show(this, getString(R.string.change_reg_ing), true);
	            progressDialog.setOnCancelListener(onCancelListener);
	            ExtraRequest mRegisterExternalUsersBean = new ExtraRequest();
	            mRegisterExternalUsersBean.setValue(smsCode);
	            mRegisterExternalUsersBean.setExtra(mAgainPwd);
	            mRegisterExternalUsersBean.setKey(mAccount);
	            basicrequest = mRegisterExternalUsersBean;
	            execute(mRegisterExternalUsersBean.toRemote());
	        } else {
	            ToastUtil.showToastText(this, getString(R.string.not_net));
	        }

	    }
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.reg_get_verification_code_btn:
            // A blank account only marks the field with an error; no request is sent.
            if (!StringUtil.isBlank((mAccountET.getText().toString()))) {
                getVerificationCode(mAccountET.getText().toString(), false);
            } else {
                mAccountET.setError(getString(R.string.reg_verification_phone_required));
                break;
            }

            break;
        case R.id.reg_terms_of_service:
            Intent intent = new Intent(this, UserServiceAgreementActivity.class);
            startActivity(intent);
            break;
        case R.id.pwd_show_pass_et:
            // If the field is not masked it is masked again, otherwise it shows plain text; the
            // icon follows the state.
            if (mPWDInptuType != mNewPwdET.getInputType()) {
                mNewPwdET.setInputType(mPWDInptuType);
                mShowPwdET.setImageResource(R.drawable.login_showpassword_icon);
            } else {
                mNewPwdET.setInputType(InputType.TYPE_CLASS_TEXT);
                mShowPwdET.setImageResource(R.drawable.login_showpassword_icon_activa);
            }
            // Moves the cursor back to the end after the input type changes.
            mNewPwdET.setSelection(mNewPwdET.getText().length());
            break;
        case R.id.reg_submit_btn:
            String verificationCode = mVerificationCodeET.getText().toString();
            // A blank code marks the field and stops, so neither register nor the password checks
            // run.
            if (!StringUtil.isBlank((verificationCode))) {
                smsCode = verificationCode;
            } else {
                mVerificationCodeET.setError(getString(R.string.pwd_verification_code_required));
                mVerificationCodeET.requestFocus();
                break;
            }
            // register hides the keyboard and changes the title first; attemptChangePwd then sends
            // the request only if the password passes its checks.
            register();
            attemptChangePwd();
            break;
        case R.id.reg_reacquire_verification_code_btn:
            // Resending starts the countdown here straight away, and a successful 10008 reply
            // starts it again.
            getVerificationCode(mAccountET.getText().toString(), true);
            if (countDownTimer==null) {
                countDownTimer = new MyCount(60000, 1000);
            }
            countDownTimer.start();
            break;
        default:
            break;
        }
    }
    
    private void register(){
        mIMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    	// The title is a literal string rather than a string resource.
    	this.setTitle("设置密码");
    }
    
    // 此计时器用户更新 重新获取验证码按钮上显示剩余的时间
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the resend button is enabled again and gets back its
            // default label.
            mReacquireGetBtn.setEnabled(true);
            mReacquireGetBtn.setText(getString(R.string.pwd_verification_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows whole seconds left by integer division; with
            // 42500 ms left the label shows 42.
            mReacquireGetBtn.setEnabled(false);
            mReacquireGetBtn.setText(getString(R.string.pwd_reacquire_verification_code,
                    millisUntilFinished / 1000));

        }
    }
}
