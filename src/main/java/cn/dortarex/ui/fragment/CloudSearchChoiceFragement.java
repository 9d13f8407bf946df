/*
 * Turns contact search results into a picker. Swiping is disabled, and tapping a result adds that
 * contact with one phone number to the hosting ContactsPickerActivity's selection. A result with
 * several numbers opens PhonesPickerDialogFragment, and the chosen number is added when the dialog
 * is dismissed; a result with none shows a toast. Each new address is checked against a cap from
 * resources that depends on the picker mode, and the search adapter is redrawn after adds and on
 * remote action 125.
 */
package cn.dortarex.ui.fragment;

import android.os.Bundle;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.util.ToastUtil;

import java.util.List;

public class CloudSearchChoiceFragement extends CloudSearchFragement {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Swiping is turned off so that a row tap is the only action in this picker.
		mSwipeListView.setSwipeEnable(false);
	}
	
	/**
	 * An address already selected is passed to addContact again without calling checkMaxSize, so
	 * no cap dialog appears. A new address is added only while checkMaxSize returns false. Outside
	 * ContactsPickerActivity nothing happens.
	 */
	final void addContact(ContactData contact){
		if(getActivity() instanceof ContactsPickerActivity){
			ContactsPickerActivity activity = (ContactsPickerActivity) getActivity();
			if(activity.getSelectedContacts().containsKey(contact.address)||!checkMaxSize(activity)){
				activity.addContact(contact.address,contact);
				activity.updateState();
				// Redraws the results so they reflect the changed selection.
				if(t9SearchAdapter!=null){
					t9SearchAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// With list headers present the adapter is wrapped, so the ContactAdapter is taken out of
		// the wrapper, and position is shifted past the headers.
		ListAdapter la = mSwipeListView.getAdapter();
		DialFragment.ContactAdapter adapter3;
		if(la instanceof HeaderViewListAdapter){
			adapter3 = (DialFragment.ContactAdapter) ((HeaderViewListAdapter) la).getWrappedAdapter();
			position -= ((HeaderViewListAdapter) la).getHeadersCount();
		}else{
			adapter3 = (DialFragment.ContactAdapter) la;
		}
		// The position here is already adjusted for headers, so it indexes the wrapped adapter
		// directly.
		List<String> list = adapter3.getPhone(position);
		int count = list.size();
		if(count<=0){
			ToastUtil.showToastText(getActivity(), getString(R.string.contact_picker_no_phone));
		}else{
			final String[] contact = adapter3.getContact(position);
			final List<String> phone = list;
			// A single number is added directly, without a dialog.
			if(count==1){
				addContact(new ContactData(contact[0],contact[1],contact[2],phone.get(0)));
				return;
			}
			CharSequence[] phones = new CharSequence[count];
			for(int i=0;i<phones.length;i++){
				phones[i] = phone.get(i);
			}
			final PhonesPickerDialogFragment dialog = PhonesPickerDialogFragment.newInstance(phones, 0);
			dialog.setOnDismissCallback(new PhonesPickerDialogFragment.ContactPhonesPickerCallback(){
				/**
				 * 手机号码选择
				 */
				@Override
				public void onDismiss(int which) {
					// which indexes phones, which was filled in the same order as phone.
					ContactData data = new ContactData(contact[0],contact[1],contact[2],phone.get(which));
					addContact(data);
				}
			});
			dialog.show(getFragmentManager(), "dialog");
		}
	}
	
	/**
	 * Returns true and shows an alert when the selection has reached the mode's limit. Mode 1
	 * reads max_conference_call and mode 2 max_sms_bulk; for any other mode max stays 0, so every
	 * call returns true. Example: when size equals max, true is returned and addContact skips the
	 * add.
	 */
	protected boolean checkMaxSize(ContactsPickerActivity activity) {
		int size = activity.getSelectedContactsSize();
		int max = 0;
		boolean status = false; 
		String msg = null;
		if(activity.getPickerMode()==1){
			max = getResources().getInteger(R.integer.max_conference_call);
			msg = getString(R.string.select_phone_max_conference_call, max);
		}else if(activity.getPickerMode()==2){
			max = getResources().getInteger(R.integer.max_sms_bulk);
			msg = getString(R.string.select_phone_max_sms_bulk, max);
		}
		if(size>=max){
			status = true;
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(getString(R.string.dialog_prompt));
			dialog.setMessage(msg);
			dialog.setNegativeButton(getString(R.string.sure), null);
			dialog.show();
		}
		return status;
	}

	@Override
	public void onReceive(Remote remote) {
		// The base handling runs first, then action 125 redraws the search results.
		super.onReceive(remote);
		switch (remote.getAction()) {
		case 125:
			t9SearchAdapter.notifyDataSetChanged();
			break;
		}
	}

}
