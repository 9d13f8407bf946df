/*
 * Draws the same PageRequest call-log rows as the plain record list, adding a checkbox to each row
 * and attaching no click handling. Each checkbox state comes from a SparseBooleanArray that the
 * caller supplies and that is keyed by list position. Both setList and setSparse must run before
 * rows are drawn, because getView reads the list and the array without null checks.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.util.DateUtil;
import cn.dortarex.util.StringUtil;

import java.util.List;

/**
 * 
 * 文件说明：通话记录编辑列表适配器
 *
 */
public class CallRecordDelAdapter extends BaseAdapter {

	private Context context; 
	private LayoutInflater inflater;
	private List list;
	/**
	 * Keyed by list position, and a position that is not in the array reads as false. The caller's
	 * array is kept by reference, so edits the caller makes appear on the next redraw.
	 */
	private SparseBooleanArray sparse;
	/**
	 * Cached by setList, so it does not change if the list changes length afterwards.
	 */
	private int size = 0;
	
	public CallRecordDelAdapter(Context context) {
		super();
		
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public PageRequest getItem(int position) {
		return (PageRequest)this.list.get(position);
	}
	
	public List getList() {
		return list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, 
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the root layout parameters from the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.call_record_del_item, null);
		}
		TextView callRecordName = ViewHolder.get(convertView, R.id.call_record_name);
		TextView callRecordPhone = ViewHolder.get(convertView, R.id.call_record_phone);
		TextView callRecordCount = ViewHolder.get(convertView, R.id.call_record_count);
		ImageView callRecordHeadimage = ViewHolder.get(convertView, R.id.call_record_headimage);
		TextView callRecordTime = ViewHolder.get(convertView, R.id.call_record_time);
		TextView callRecordType = ViewHolder.get(convertView, R.id.call_record_type);
		CheckBox callRecordCheck = ViewHolder.get(convertView, R.id.call_record_check);
    	// Set on each bind because a recycled checkbox would otherwise keep the state of the
    	// position it showed before.
    	callRecordCheck.setChecked(sparse.get(position));
		
		// A name puts the lookup key on the second line. Without a name, the lookup key becomes
		// the name and the second line is hidden.
		if(!StringUtil.isBlank(((PageRequest)list.get(position)).getDisplayName())){
			callRecordName.setText(String.format(context.getResources().getString(R.string.call_phone_red), 
	    			((PageRequest)list.get(position)).getDisplayName()));
			callRecordPhone.setVisibility(View.VISIBLE);
			callRecordPhone.setText(((PageRequest) list.get(position)).getLookupKey());
		} else {
			callRecordName.setText(String.format(context.getResources().getString(R.string.call_phone_red), 
	    			((PageRequest)list.get(position)).getLookupKey()));
			callRecordPhone.setVisibility(View.GONE);
		}
		
		callRecordCount.setText(String.format(context.getResources().getString(R.string.call_phone_count), 
    			((PageRequest)list.get(position)).getRank()));
    	// A getCount value of 3 or 5 selects red and the miss icon. Other values reset the name to
    	// gray_333 for recycled rows.
    	if(((PageRequest)list.get(position)).getCount() == 3 || ((PageRequest)list.get(position)).getCount() == 5){
    		callRecordName.setTextColor(context.getResources().getColorStateList(R.color.red));
    		callRecordHeadimage.setImageResource(R.drawable.icon_call_miss);
    	} else {
    		callRecordName.setTextColor(context.getResources().getColorStateList(R.color.gray_333));
		}
    	// A value of 1 or 4 sets the incoming icon and 2 sets the outgoing one. Other values leave
    	// the previous image in place.
    	if(((PageRequest)list.get(position)).getCount() == 1 || ((PageRequest)list.get(position)).getCount() == 4){
    		callRecordHeadimage.setImageResource(R.drawable.icon_call_in);
    	} else if(((PageRequest)list.get(position)).getCount() == 2){
    		callRecordHeadimage.setImageResource(R.drawable.icon_call_out);
    	}
    	callRecordTime.setText(
    			DateUtil.formatRelativeTime(((PageRequest)list.get(position)).getTimestamp(), true));
    	// A page size of exactly 512 clears the label, and any other value shows
    	// call_detail_type_cloud.
    	if(((PageRequest)list.get(position)).getPageSize() == 512){
    		callRecordType.setText(null);
    	} else {
    		callRecordType.setText(context.getResources().getString(R.string.call_detail_type_cloud));
    	}
		return convertView;
	}
	
	public void setList(List list) {
		this.list = list;
		this.size = list.size();
	}
	
	public SparseBooleanArray getSparse() {
		return sparse;
	}

	public void setSparse(SparseBooleanArray sparse) {
		this.sparse = sparse;
	}

	public void clearSparse() {
		// Empties the shared array in place, so the caller's reference becomes empty too. It
		// throws if setSparse has not run.
		this.sparse.clear();
	}
}
