/*
 * Shows the name and phone from the launching Intent, sends the serialized request from its
 * "request" extra, and reacts to the reply in onReceive. A reply with action 112 is parsed as a
 * QueryMessage and one with action 114 as a PingMessage. In both cases the result code picks a
 * long toast and the screen closes itself two seconds later. Replies with any other action are
 * ignored and leave the loading screen open.
 */
package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.contact.PingMessage;
import cn.dortarex.model.bean.d.contact.QueryMessage;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.service.Remote;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

/**
 * 拨号反馈回调
 */
public class DialLoadingActivity extends AppFragmentBaseActivity {
	
	
	/**
	 * Toast text chosen for the last handled reply; every branch of both actions assigns it from
	 * getString before the null check.
	 */
	private String mMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial_loading);
		getSupportActionBar().hide();

		String name = getIntent().getStringExtra("name");
		String phone = getIntent().getStringExtra("phone");
		TextView mTextView = (TextView) findViewById(R.id.textView1);
		TextView mTextView1 = (TextView) findViewById(R.id.dail_name);
		TextView mTextView2 = (TextView) findViewById(R.id.dail_phone);
		// A blank or missing extra clears the label instead of leaving the layout's text in place;
		// the phone label below follows the same rule.
		if (!StringUtil.isBlank(name)) {
			mTextView1.setText(name);
		} else {
			mTextView1.setText(null);
		}
		if (!StringUtil.isBlank(phone)) {
			mTextView2.setText(phone);
		} else {
			mTextView2.setText(null);
		}
		mTextView.setText(getResources().getString(R.string.dial_message2));
		
		// 将请求发送至服务器
		BaseMessageBean request = (BaseMessageBean) getIntent()
				.getSerializableExtra("request");
		execute(request.toRemote());
	}

	@Override
	public void onBind(boolean connected) {
	}

	@Override
	protected void onReceive(Message msg) {
		Remote response = (Remote) msg.obj;

		// Only actions 112 and 114 are handled; any other action falls through and the screen
		// stays up.
		switch (response.getAction()) {
		case 112: {
			QueryMessage message = (QueryMessage) SerializableBean.parseObject(response
					.getBody());
			// A false isEnabled() selects the success text; otherwise the code picks a specific
			// text, e.g. 0x0209 gives ctc_no_money, and any unlisted code falls back to dial_fail.
			if (!message.isEnabled()) {			 
				mMessage = getString(R.string.dial_success);
			} else if (message.getCode() == 0x0203) {
				mMessage = getString(R.string.ctc_add_zero);
			} else if (message.getCode() == 0x0209) {
				mMessage = getString(R.string.ctc_no_money);
			} else if (message.getCode() == 0x0484) {
				mMessage = getString(R.string.ctc_no_phone);
			} else if (message.getCode() == 0x0579) {
				mMessage = getString(R.string.ctc_phone_error);
			} else {
				mMessage = getString(R.string.dial_fail);
			}
			if (mMessage != null) {
				ToastUtil.showLongToastText(ECPApplication.getInstance(),mMessage);
			}
			// finish() runs 2000 ms later on the looper of the thread calling onReceive, so the
			// loading screen stays behind the toast until then.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 2000);
			break;
		}
		case 114:
			PingMessage ping = (PingMessage) SerializableBean.parseObject(response.getBody());
			// Same pattern as action 112 but with conference-call texts; 0x0202 maps to
			// ctc_limte_people and there is no 0x0579 case.
			if (!ping.isEnabled()) {
				mMessage = getString(R.string.conference_call_success);
			} else if (ping.getCode() == 0x0203) {
				mMessage = getString(R.string.ctc_add_zero);
			} else if (ping.getCode() == 0x0209) {
				mMessage = getString(R.string.ctc_no_money);
			} else if (ping.getCode() == 0x0484) {
				mMessage = getString(R.string.ctc_no_phone);
			} else if (ping.getCode() == 0x0202) {
				mMessage = getString(R.string.ctc_limte_people);
			} else {
				mMessage = getString(R.string.conference_call_fail);
			}
			if (mMessage != null) {
				ToastUtil.showLongToastText(ECPApplication.getInstance(), mMessage);
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 2000);
			break;

		}
	}
}
