/*
 * Receives a contact's type, id, name, avatar and phone in intent extras and lists that number's
 * call history under a header showing the name and number. onCreate reads the extras, builds the
 * header, attaches the adapter and starts loader 0. onCreateLoader queries the system call log for
 * type 512, and for type 1 the app's dial-record provider limited to the signed-in account.
 * onLoadFinished and onLoaderReset move the cursor in and out of the adapter. The call and SMS
 * buttons pass the name and number to CallPhoneFragment.
 */
package cn.dortarex.ui.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.ui.adapter.CallDetailListItemAdapter;
import cn.dortarex.ui.fragment.CallPhoneFragment;
import cn.dortarex.util.StringUtil;

/**
 * 显示一个联系人或者陌生人的通话记录。
 */
public class CallDetailActivity extends AppFragmentBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final String TAG = CallDetailActivity.class.getSimpleName();

    //帐号
    public static final String EXTRA_CONTACT_TYPE = "contact_type_extra";
    /**
     * Each EXTRA_ constant below is written by startCallDetailActivity and read back in onCreate.
     */
    public static final String EXTRA_CONTACT_ID = "account_id_extra";
    public static final String EXTRA_CONTACT_NAME = "account_name_extra";
    public static final String EXTRA_CONTACT_AVATAR = "account_avatar_extra";
    public static final String EXTRA_CONTACT_PHONE = "account_phone_extra";
    private String mContactId;
    private int mContactType;
    private String mContactName;
    private String mContactAvatar;
    private String mPhoneNumber;
    //列表
    private ListView mListView;
    private CallDetailListItemAdapter mAdapter;

    /**
     * Type should be 512 or 1, because onCreateLoader builds a query only for those two values and
     * returns null for any other.
     */
    public static void startCallDetailActivity(Context context, int contact_type,
                                               String account_id,
                                               String account_name, String account_avatar,
                                               String account_phone) {
        Intent intent = new Intent(context, CallDetailActivity.class);
        intent.putExtra(CallDetailActivity.EXTRA_CONTACT_TYPE, contact_type);
        intent.putExtra(CallDetailActivity.EXTRA_CONTACT_ID, account_id);
        intent.putExtra(CallDetailActivity.EXTRA_CONTACT_NAME, account_name);
        intent.putExtra(CallDetailActivity.EXTRA_CONTACT_AVATAR, account_avatar);
        intent.putExtra(CallDetailActivity.EXTRA_CONTACT_PHONE, account_phone);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setSwipeBack(true);
        Intent intent=getIntent();
        mContactId=intent.getStringExtra(EXTRA_CONTACT_ID);
        // A missing type falls back to 512, which selects the system call log.
        mContactType=intent.getIntExtra(EXTRA_CONTACT_TYPE, 512);
        mContactName=intent.getStringExtra(EXTRA_CONTACT_NAME);
        mContactAvatar=intent.getStringExtra(EXTRA_CONTACT_AVATAR);
        mPhoneNumber=intent.getStringExtra(EXTRA_CONTACT_PHONE);

        setContentView(R.layout.activity_call_detail);

        //初始化
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes a list header rather than part of the
        // content view.
        View headView = inflater.inflate(R.layout.calllog_header_view, null, false);

        findViewById(R.id.btn_call).setOnClickListener(this);
        findViewById(R.id.btn_send_sms).setOnClickListener(this);

        ImageView avatar = (ImageView) headView.findViewById(R.id.avatar);
        TextView phone = (TextView) headView.findViewById(R.id.phone);
        TextView name = (TextView) headView.findViewById(R.id.name);

        // A null or blank name shows the unknown-person text instead. The number is shown as
        // given, even if null.
        if (StringUtil.isBlank(mContactName)) {
            name.setText(getString(R.string.call_detail_unknown_person));
        } else {
            name.setText(mContactName);
        }
        phone.setText(mPhoneNumber);

        mListView = (ListView) this.findViewById(R.id.listview);
        // The header is added before setAdapter, which older ListView versions require, and false
        // keeps it from being selectable. Adapter positions therefore start after the header.
        mListView.addHeaderView(headView, null, false);
        //去除分界线
        mListView.setHeaderDividersEnabled(false);
        mAdapter = new CallDetailListItemAdapter(this);
        mListView.setAdapter(mAdapter);//设置adapter
        // initLoader reuses an existing loader with id 0 after a configuration change instead of
        // querying again.
        getSupportLoaderManager().initLoader(0, null, this);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onReceive(Message msg) {

    }

    @Override
    public void onBind(boolean bound) {
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        CursorLoader cursorLoader = null;
        // Both branches project the same five columns in the same order, so the adapter always
        // gets one cursor shape. Rows match only when the stored number equals mPhoneNumber
        // exactly.
        if (mContactType == 512) {
            cursorLoader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, new String[]{
                    CallLog.Calls._ID, // 0
                    CallLog.Calls.CACHED_NAME, // 1
                    CallLog.Calls.TYPE, // 2
                    CallLog.Calls.DATE, // 3
                    CallLog.Calls.DURATION // 4
            }, CallLog.Calls.NUMBER + "=?", new String[]{mPhoneNumber}, CallLog.Calls.DEFAULT_SORT_ORDER);
        } else if (mContactType == 1) {
            // The app's own records are also filtered by the current session account and sorted
            // newest first.
            cursorLoader = new CursorLoader(this, EcpProvider.dialRecordUri, new String[]{
                    "_id", // 0
                    "name", // 1
                    "type", // 2
                    "date", // 3
                    "duration", // 4
            }, "user_id=? AND number=?", new String[]{Session.getInstance().getAccount(), mPhoneNumber}, "date DESC");
        }
        // Null when the type is neither 512 nor 1.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor o) {
        // The loader manager owns the cursor. onLoaderReset passes null so the adapter lets go of
        // it before it is closed.
        mAdapter.swapCursor(o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        mAdapter.swapCursor(null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_call:
                // The name and number both come from the launch extras.
                CallPhoneFragment.callPhone(this, mContactName, mPhoneNumber);
                break;
            case R.id.btn_send_sms:
                CallPhoneFragment.sendSMS(this, mContactName, mPhoneNumber);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                bool = true;
                break;
            default:
                bool = super.onOptionsItemSelected(item);
                break;
        }
        return bool;
    }
}
