package cn.dortarex.ui.fragment.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dortarex.R;
import cn.dortarex.app.db.SmsTable;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.ui.adapter.SMSBulkAdapter;

/**
 * 短信群发：已发送的会话列表（每个会话最新一条），打开会话、新建短信、批量删除。
 */
public class SmsMessageActivity extends AppFragmentBaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {

	private SMSBulkAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_sms_message);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ListView listView = (ListView) findViewById(android.R.id.list);
		mAdapter = new SMSBulkAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.new_sms).setOnClickListener(this);
		findViewById(R.id.del_sms).setOnClickListener(this);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_sms:
			startActivity(new Intent(this, SendSMSActivity.class));
			break;
		case R.id.del_sms:
			startActivity(new Intent(this, SMSBulkDelActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) mAdapter.getItem(position);
		Intent intent = new Intent(this, SendSMSActivity.class);
		intent.putExtra("name", cursor.getString(1));
		intent.putExtra("phone", cursor.getString(2));
		startActivity(intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = EcpProvider.smsUri.buildUpon().appendQueryParameter("condition", "unique").build();
		return new CursorLoader(this, uri, SmsTable.columns, "user_id=?",
				new String[] { Session.getInstance().getAccount() }, "time DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onReceive(Message msg) {
	}

	@Override
	public void onBind(boolean isConnected) {
	}
}
