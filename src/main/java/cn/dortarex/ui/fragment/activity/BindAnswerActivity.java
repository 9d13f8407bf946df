/*
 * Lets the signed-in account enter a number to bind and sends it to the server. On create the
 * field is filled from the bound phone stored locally, and a text watcher shows or hides the clear
 * button. Both the keyboard's Done action and the action bar button call save(), which checks the
 * text, shows a progress dialog and posts a link request through RemoteExecutor. onReceive handles
 * action 110: it closes the dialog for requests with count 1 and shows a toast for the result
 * code. On success it sets RESULT_OK and, when started with the auto-close extra and in the
 * foreground, goes back.
 */
package cn.dortarex.ui.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.executor.RemoteExecutor;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.LinkBean;
import cn.dortarex.model.bean.d.contact.SyncMessage;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.widget.ECPProgressDialog;
import cn.dortarex.util.NumberValidator;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

public class BindAnswerActivity extends AppFragmentBaseActivity implements View.OnClickListener {
    public static final String EXTRA_IS_AUTO_CLOSE = "extra_is_auto_close";
    public static final String TAG = BindAnswerActivity.class.getSimpleName();
    /**
     * In the chain below, accepted is 0, meaning rejected, when the number is an emergency number,
     * or when it is neither a valid numeric code nor blank. A blank entry is therefore accepted
     * and sent.
     */
    final void save() {
        String num = this.mBindAnswer.getText().toString();
        // accepted when either check passes and the number is not an emergency number
        int isBlank = StringUtil.isNullOrEmpty(num)?1:0;
        // For example, an empty entry gives isBlank 1 and, if the numeric check fails, isValid 1,
        // so it passes unless the emergency check matches.
        int isValid = StringUtil.isValidNumericCode(num)?1:isBlank;
        int accepted = NumberValidator.isEmergencyNumber(num)?0:isValid;
        if (accepted == 0) {
            ToastUtil.showToastText(this, getString(R.string.answere_numbers_fail));
        } else {
            // The dialog is kept in progressDialog so that onReceive or onBind can close it later.
            this.progressDialog = ECPProgressDialog.show(this, getString(R.string.bind_answer_ing), false);
            LinkBean request = new LinkBean();
            request.setValue(num);
            // Count 1 marks this request, and onReceive only handles replies whose request carries
            // count 1.
            request.setCount(1);
            // The account name comes from the current Session, so a session must exist before
            // saving.
            request.setName(Session.getInstance().getAccount());
            // The request goes out with 100 as the first argument, while its reply is recognised
            // in onReceive by action 110.
            RemoteExecutor.getInstance().execute(100, request.toRemote());
        }
    }
    private void dismissProgressDialog() {
        // dismissAllowingStateLoss avoids an exception when a reply arrives after the activity has
        // saved its state.
        if ((this.progressDialog != null) && (this.progressDialog.getShowsDialog())) {
            this.progressDialog.dismissAllowingStateLoss();
        }
    }
    private ECPProgressDialog progressDialog;
    /**
     * Set from EXTRA_IS_AUTO_CLOSE in onCreate. When true, a successful bind leaves the screen.
     */
    private boolean isAutoClose = false;
    EditText mBindAnswer;
    View mClearBtn;
    private TextWatcher validationTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds at least one character.
                if (mBindAnswer.getText().length() > 0) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
    @Override
    public void finish() {
        // Every finish reports RESULT_OK, whatever the outcome of a bind, so the result alone does
        // not tell a caller that binding succeeded.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBind(boolean bound) {
        // A bind event closes any pending progress dialog.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_option_style_button:
                save();
                break;
            case R.id.clear_btn:
                mBindAnswer.getEditableText().clear();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSwipeBack(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        setContentView(R.layout.activity_bind_answer);
        Intent intent = getIntent();
        this.isAutoClose = intent.getBooleanExtra(EXTRA_IS_AUTO_CLOSE, false);
        this.mBindAnswer = (EditText) this.findViewById(R.id.bind_answer);
        this.mBindAnswer.addTextChangedListener(validationTextWatcher());
        // Posting runs the fill after onCreate returns. By then mClearBtn has been assigned, which
        // the watcher needs when setText fires it. A stored number therefore makes the clear
        // button visible again, despite the GONE set below, and the cursor goes to the end.
        this.mBindAnswer.post(new Runnable() {
            public void run() {
                String bindPhone = UserDao.getBindPhone(BindAnswerActivity.this, Session.getInstance().getAccount());
                BindAnswerActivity.this.mBindAnswer.setText(bindPhone);
                BindAnswerActivity.this.mBindAnswer.setSelection(BindAnswerActivity.this.mBindAnswer.getText().length());
            }
        });
        this.mBindAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.mBindAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done triggers a save; any other editor action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    BindAnswerActivity.this.save();
                    return true;
                }
                return false;
            }
        });
        this.mClearBtn = this.findViewById(R.id.clear_btn);
        // The button starts hidden. The posted fill shows it if a number is loaded.
        mClearBtn.setVisibility(View.GONE);
        mClearBtn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem actionview = menu.add(0, 1, 0, "\u4fdd\u5b58");
        MenuItemCompat.setActionView(actionview, R.layout.action_option_view);
        View actionbarView = MenuItemCompat.getActionView(actionview);
        // Of the custom action view, only the styled button stays visible. Its clicks reach
        // onClick as action_option_style_button, which calls save().
        actionbarView.findViewById(R.id.divider).setVisibility(View.GONE);
        ((TextView) actionbarView.findViewById(R.id.action_option_button)).setVisibility(View.GONE);
        TextView save = (TextView) actionbarView.findViewById(R.id.action_option_style_button);
        save.setVisibility(View.VISIBLE);
        save.setText("\u4fdd\u5b58");
        save.setOnClickListener(this);
        MenuItemCompat.setShowAsAction(actionview, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed, which ends in the finish() override and so also
                // sets RESULT_OK.
                onBackPressed();
                bool = true;
                break;
            default:
                bool = super.onOptionsItemSelected(item);
                break;
        }
        return bool;
    }

    @Override
    protected void onReceive(Message msg) {
        Remote remote = (Remote) msg.obj;
        // Only action 110 is handled; any other action is ignored.
        if (remote.getAction() == 110) {
            Context context = ECPApplication.getInstance();
            SyncMessage syncMessage = (SyncMessage) SerializableBean.parseObject(remote.getBody());
            LinkBean request = (LinkBean) syncMessage.getRequest();
            // Only replies to the request built in save() are handled. Other 110 replies leave any
            // progress dialog open.
            if (request.getCount() == 1) {
                dismissProgressDialog();
                // enabled being true is the failure branch: codes 413, 1405 and -1 each get their
                // own message, and any other code gets the generic bind failure.
                if (syncMessage.enabled) {
                    if (syncMessage.getCode() == 413) {
                        ToastUtil.showToastText(context, context.getString(R.string.bind_phone_off_site));
                    } else if (syncMessage.getCode() == 1405) {
                        ToastUtil.showToastText(context, context.getString(R.string.bind_fail_error));
                    } else if(syncMessage.getCode() == -1) {
                        ToastUtil.showToastText(context, context.getString(R.string.bind_time_out));
                    } else {
                        ToastUtil.showToastText(context, context.getString(R.string.bind_fail));
                    }
                } else {
                    ToastUtil.showToastText(context, context.getString(R.string.answere_numbers_success));
                    setResult(RESULT_OK);
                    // The result is set before this check, so it holds even when the screen stays
                    // open because auto-close is off or the activity is in the background.
                    if((this.isAutoClose)&&(!isBackground())){
                        BindAnswerActivity.this.onBackPressed();
                    }
                }
            }
        }
    }
}
