/*
 * Lets the user tick entries in the application's merged call-record list and delete them.
 * initUIComponents sets up the list, a SparseBooleanArray of checked positions and the adapter.
 * Each row tap flips that row's checkbox, records the position in the array, and adds the entry to
 * or removes it from mDelRecord, whose size is shown on the delete label. Tapping the delete area
 * sends every picked entry in one ListBean, removes them from the list, clears all checks and
 * resets the label.
 */
package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.d.message.ListBean;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.adapter.CallRecordDelAdapter;
import cn.dortarex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CallRecordDelActivity extends AppFragmentBaseActivity implements View.OnClickListener{
    private CallRecordDelAdapter mAdapter;
    /**
     * The list from getMergedSortedList. A delete removes entries from this list object itself.
     */
    List record;
    /**
     * Checked state by row position, shared with the adapter through setSparse so rows redraw with
     * the right state.
     */
    SparseBooleanArray sparse;
    private ListView mListView;
    /**
     * Entries picked for deletion, in the order they were ticked.
     */
    private List mDelRecord=new ArrayList();
    private TextView mDel;



    /*************
     * 初始化UI组件
     *********************/
    private void initUIComponents() {
         record = ECPApplication.getInstance().getMergedSortedList();
        mListView= (ListView) this.findViewById(R.id.listView);
        sparse=new SparseBooleanArray();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Recomputed on every tap as the opposite of the checkbox's current state, so it holds
            // no state between taps.
            boolean isSelect=false;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checkbox decides the toggle. The position is used directly as an index
                // into record, because this list has no header.
                CheckBox check= (CheckBox) ViewHolder.get(view, R.id.call_record_check);
                if(check.isChecked()){
                    isSelect=false;
                }else{
                    isSelect=true;
                }
                check.setChecked(isSelect);
                sparse.put(position, isSelect);

                // The cast requires every entry in record to be a PageRequest.
                removeRecordDel(isSelect,(PageRequest) record.get(position));

            }
        });
        mAdapter=new CallRecordDelAdapter(this);
        mAdapter.setSparse(sparse);
        mAdapter.setList(record);
        mListView.setAdapter(mAdapter);
        ((FrameLayout)this.findViewById(R.id.del_record_call)).setOnClickListener(this);
        mDel= (TextView) this.findViewById(R.id.del_text);
    }

    /**
     *设置删除记录
     */
    final void removeRecordDel(boolean check,PageRequest record){
        if(check){
            mDelRecord.add(record);
        }else{
            // remove works by equality and drops only the first equal entry.
            mDelRecord.remove(record);
        }
        upDelCount();
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setSwipeBack(true);
        // Must come before setContentView, which the progress bar call in onCreate depends on.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.call_record_del_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initUIComponents();
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    protected void onReceive(Message msg) {
        Remote remote = (Remote) msg.obj;
        int action = remote.getAction();
        switch (action) {

        }

    }

    @Override
    public void onBind(boolean bound) {

    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.action_option_button:
                finish();
                break;
            case R.id.del_record_call:
                ListBean listBean=new ListBean();
                listBean.setItems(mDelRecord);
                // All picked entries go out in one request, sent before they are removed locally.
                // The local list changes without waiting for a reply.
                execute(listBean.toRemote());
                if(record!=null){

                    // Each picked entry is removed by equality. The checks are cleared afterwards
                    // because positions shift once rows are gone, and old checks would mark the
                    // wrong rows.
                    for(int i=0;i<mDelRecord.size();i++)
                        record.remove(mDelRecord.get(i));
                    mAdapter.clearSparse();
                    mAdapter.setList(record);
                    mAdapter.notifyDataSetChanged();
                    mDelRecord.clear();
                    upDelCount();

                }
                break;
        }
    }

    /**
     * With three picked entries the label gets "(3)" after the word; with none it shows the bare
     * word.
     */
    public void upDelCount(){
        if(mDelRecord.size()>0){
            mDel.setText("删除("+mDelRecord.size()+")");
        }else{
            mDel.setText("删除");
        }
    }
}
