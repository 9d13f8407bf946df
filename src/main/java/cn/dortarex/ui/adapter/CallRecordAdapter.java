/*
 * Shows PageRequest records as call-log rows. Each row has a name or lookup key, a count from
 * getRank, an icon and name color chosen by getCount, a relative time and a cloud label. Tapping a
 * row's secondary action area opens CallDetailActivity. setList must run before the list is drawn,
 * because getCount returns the size cached there and getView reads the list directly. onClick
 * takes its arguments from getContact and getPhone, so it depends on the slot order of getContact.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.util.DateUtil;
import cn.dortarex.util.StringUtil;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.ui.fragment.DialFragment.ContactAdapter;
import cn.dortarex.ui.fragment.activity.CallDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文件说明：通话记录列表适配器
 *
 */
public class CallRecordAdapter extends BaseAdapter implements OnClickListener, ContactAdapter {

	protected Context context; 
	private LayoutInflater inflater;
	protected int resourceId;
	/**
	 * This is a raw list, and every read casts its elements to PageRequest, so an element of any
	 * other type fails with ClassCastException.
	 */
	private List list;
	/**
	 * This is a snapshot taken in setList. If the list changes length later, the count stays wrong
	 * until setList runs again.
	 */
	private int size = 0;
	
	public CallRecordAdapter(Context context) {
		super();
		
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.resourceId = R.layout.call_record_item;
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
		// The position serves as the id, so ids are not stable across calls to setList.
		return position;
	}

	/**
	 * Returns a four-slot array whose order onClick depends on: key, name without red font tags,
	 * an empty string, and the page size as text.
	 */
	@Override
	public String[] getContact(int position) {
		PageRequest request = getItem(position);
		String nameString = request.getDisplayName();
		String[] contact = new String[4];
		contact[0] = request.getKey();
		// The font tags are stripped only when the name is not blank. A blank or null name is
		// passed through unchanged.
		contact[1] = StringUtil.isBlank(nameString) 
				? nameString : nameString.replaceAll("<font color='red'>", "")
				.replaceAll("</font>", "");
		contact[2] = "";
		contact[3] = String.valueOf(request.getPageSize());
		return contact;
	}

	@Override
	public List getPhone(int position) {
		// Wraps the single lookup key in a new list, and onClick reads element 0 of it.
		List phone = new ArrayList();
		phone.add(((PageRequest)this.list.get(position)).getLookupKey());
		return phone;
	}

	@Override
	public UserProfile getEabConInfo(int position) {
		return null;
	}

	@Override
	public boolean isCloudSearch(int position) {
		return false;
	}
	
	@Override
	public View getView(final int position, 
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the root layout parameters from the XML are
			// not applied.
			convertView = inflater.inflate(resourceId, null);
		}
		TextView callRecordName = ViewHolder.get(convertView, R.id.call_record_name);
		TextView callRecordPhone = ViewHolder.get(convertView, R.id.call_record_phone);
		TextView callRecordCount = ViewHolder.get(convertView, R.id.call_record_count);
		ImageView callRecordHeadimage = ViewHolder.get(convertView, R.id.call_record_headimage);
		TextView callRecordTime = ViewHolder.get(convertView, R.id.call_record_time);
		TextView callRecordType = ViewHolder.get(convertView, R.id.call_record_type);
		
		// With a name, the name line shows it and the second line shows the lookup key.
		// Without one, the lookup key moves to the name line and the second line is hidden.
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
		
		// The count line is filled from getRank, not from getCount.
		callRecordCount.setText(String.format(context.getResources().getString(R.string.call_phone_count), 
    			((PageRequest)list.get(position)).getRank()));
    	// A getCount value of 3 or 5 selects the red name and the miss icon. Any other value
    	// resets the name to gray_333, so a recycled row does not stay red.
    	if(((PageRequest)list.get(position)).getCount() == 3 || ((PageRequest)list.get(position)).getCount() == 5){
    		callRecordName.setTextColor(context.getResources().getColorStateList(R.color.red));
    		callRecordHeadimage.setImageResource(R.drawable.icon_call_miss);
    	} else {
    		callRecordName.setTextColor(context.getResources().getColorStateList(R.color.gray_333));
		}
    	// A value of 1 or 4 sets the incoming icon and 2 sets the outgoing one. Values outside 1
    	// to 5 set no icon here, so the view keeps the image it had before.
    	if(((PageRequest)list.get(position)).getCount() == 1 || ((PageRequest)list.get(position)).getCount() == 4){
    		callRecordHeadimage.setImageResource(R.drawable.icon_call_in);
    	} else if(((PageRequest)list.get(position)).getCount() == 2){
    		callRecordHeadimage.setImageResource(R.drawable.icon_call_out);
    	}
    	callRecordTime.setText(
    			DateUtil.formatRelativeTime(((PageRequest)list.get(position)).getTimestamp(), true));
    	// A page size of exactly 512 clears the label. Any other value shows
    	// call_detail_type_cloud.
    	if(((PageRequest)list.get(position)).getPageSize() == 512){
    		callRecordType.setText(null);
    	} else {
    		callRecordType.setText(context.getResources().getString(R.string.call_detail_type_cloud));
    	}
    	
    	// The position is stored as the tag so that this adapter, the shared listener, can tell
    	// which row was tapped. It is reset on each bind because views are recycled.
    	final View callBackView = ViewHolder.get(convertView, R.id.secondary_action_view_container);
        callBackView.setTag(position);
        callBackView.setOnClickListener(this);
		return convertView;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondary_action_view_container:
			// The tag is converted back to an int through its string form. Slot 3 holds the page
			// size, which is passed as the contact type, slot 0 holds the key used as the id, slot
			// 1 holds the stripped name and slot 2 holds an empty avatar.
			int position = Integer.parseInt(v.getTag().toString());
			String[] info = getContact(position);
			int contactType = Integer.parseInt(info[3]);
			String contactId = info[0];
			String name = info[1];
			String avatar = info[2];	
			// The phone passed along is the record's lookup key.
			String phone = (String) getPhone(position).get(0);
			CallDetailActivity.startCallDetailActivity(
					context, contactType, contactId, name, avatar, phone);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps a reference to the list and caches its size. A null list throws NullPointerException
	 * here.
	 */
	public void setList(List list) {
		this.list = list;
		this.size = list.size();
	}
}
