/*
 * Lists the SMS records of the current session account and lets the user tick several and delete
 * them together. A CursorLoader feeds the adapter. A row tap flips that row's checkbox, records
 * the state by list position in a SparseBooleanArray shared with the adapter, and adds or removes
 * the row id in mSelectedIds. The delete button removes each selected record through RecordDao,
 * clears both selections and refreshes the list and the count label.
 */
package cn.dortarex.ui.fragment.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.db.SmsTable;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.RecordDao;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.ui.adapter.SMSBulkDelAdapter;
import cn.dortarex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SMSBulkDelActivity extends AppFragmentBaseActivity
    implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	/**
	 * Checked state keyed by list position, not by row id; the adapter gets the same instance
	 * through setSparse.
	 */
	SparseBooleanArray sparse;
  protected static final String TAG = SMSBulkDelActivity.class.getSimpleName();
  private FrameLayout mDelBtn;
  /**
   * Raw list of Long row ids for the ticked rows; its size drives the delete label.
   */
  private List mSelectedIds = new ArrayList();
  private ListView mListView;
  private SMSBulkDelAdapter mAdapter;
  private TextView mDel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sms_bulk_del_fragment);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
    // Holder the ListView
    mListView = (ListView) findViewById(R.id.listView);
    sparse = new SparseBooleanArray();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> parent, final View view,
		          int position, final long id) {
		        final CheckBox cb = ViewHolder.get(view, R.id.sms_checkbox);
		        // The new state is the opposite of the checkbox's current one; the long id is
		        // autoboxed to Long for removeSmsDel.
		        final boolean isChecked = !cb.isChecked();
		        cb.setChecked(isChecked);
		        sparse.put(position, isChecked);
		        removeSmsDel(isChecked,id);
		      }
		    });
    mDelBtn = (FrameLayout) findViewById(R.id.new_del_sms_bulk);
    mDelBtn.setOnClickListener(this);
    // Create an empty adapter we will use to display the loaded data.
    mAdapter = new SMSBulkDelAdapter(SMSBulkDelActivity.this);
    mAdapter.setSparse(sparse);
    mListView.setAdapter(mAdapter);

    // Prepare the loader. Either re-connect with an existing one,
    // or start a new one.
    getSupportLoaderManager().initLoader(0, null, SMSBulkDelActivity.this);
    mDel = (TextView) findViewById(R.id.del_text);
  }

  /**
   * id is a Long, so mSelectedIds.remove(id) resolves to remove(Object) and removes by value rather than
   * by index.
   */
  public void removeSmsDel(boolean isChecked, Long id) {
	if(isChecked)
		{
		mSelectedIds.add(id);
		}
	else
	{
		mSelectedIds.remove(id);
	}
	upDelText();
  }
  
  public void upDelText(){
    if(mSelectedIds.size()>0){
     // The label shows the count when something is selected, for example "删除(3)" for three rows,
     // and plain "删除" when none are.
     mDel.setText("删除("+mSelectedIds.size()+")");
    }else{
    	mDel.setText("删除");
    }

  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Returns true without inflating anything, so the options menu has no items.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
    case R.id.new_del_sms_bulk:
      // Selections are cleared in the adapter, then each selected id is deleted one call at a
      // time, and finally the id list is emptied and the label reset.
      mAdapter.clearSparse();
			for (java.lang.Long id : (List<Long>) mSelectedIds) {
				RecordDao.deleteRecordByKeys(this, id);
			}
			mSelectedIds.clear();
			mAdapter.notifyDataSetChanged();
			upDelText();
      break;
    case R.id.action_option_button:
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onReceive(final Message msg) {
  }

  @Override
  public void onBind(final boolean successful) {
  }

  @Override
  public Loader onCreateLoader(final int id, final Bundle args) {
    // Builds smsUri + "?condition=unique". Rows are filtered to the session account and sorted
    // newest first.
    String path = EcpProvider.smsUri.toString();
    StringBuilder builder = new StringBuilder();
    builder.append(path);
    builder.append("?");
    builder.append("condition");
    builder.append("=");
    builder.append("unique");
    Uri uri = Uri.parse(builder.toString());
    return new CursorLoader(SMSBulkDelActivity.this, uri, SmsTable.columns, "user_id=?",
        new String[] { Session.getInstance().getAccount() }, "time DESC");
  }

  @Override
  public void onLoadFinished(final Loader arg0, final Cursor arg1) {
    // Hands the new cursor to the adapter; onLoaderReset passes null so the adapter stops using
    // the old one.
    mAdapter.swapCursor(arg1);
  }

  @Override
  public void onLoaderReset(final Loader arg0) {
    mAdapter.swapCursor(null);
  }
}
