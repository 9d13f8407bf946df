/*
 * Lets the user search contacts from an action-bar SearchView and, through a footer button,
 * request a remote search whose reply lands in onReceive. Each keystroke goes through search()
 * into serach(), which hands the query to a Highlighter and posts the results back to the main
 * thread for the T9SearchAdatper. mLastSearch is shared state: the footer button builds the remote
 * request from it, and onPrepareOptionsMenu puts it back into the SearchView. initUIComponents
 * must run before any callback touches the list, footer or empty view. Swipes and item clicks
 * unwrap the list's adapter to a DialFragment.ContactAdapter to read phone numbers and contact
 * fields.
 */
package cn.dortarex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.dortarex.R;
import cn.dortarex.app.search.Highlighter;
import cn.dortarex.app.search.SearchListener;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.d.contact.ListMessage;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.SessionBean;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.adapter.T9SearchAdatper;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity;
import cn.dortarex.ui.widget.ECPProgressDialog;
import android.support.v7.widget.SearchView;
import cn.dortarex.ui.widget.SwipeLeftOrRightListView;

import com.android.external.base.util.Logger;
import com.android.external.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 云端搜索
 *
 */

public class CloudSearchFragement extends TFragment implements MenuItemCompat.OnActionExpandListener , View.OnClickListener, AdapterView.OnItemClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	public static final String TAG = CloudSearchFragement.class.getSimpleName();

	private View mResultView;

	protected SwipeLeftOrRightListView mSwipeListView;

	protected T9SearchAdatper t9SearchAdapter;

	private SearchView mSearchView;

	/**
	 * Latest query text; it starts empty, and swapNumber("") returns true, so a remote search sent
	 * before typing is tagged PhoneNumber.
	 */
	private String mLastSearch = "";

	View footview;
	
	View mEmptyView;
	
	private Button search_btn;

	/**
	 * Non-null while a remote search is pending; the footer button does nothing until onReceive or
	 * onDestroyView sets it back to null.
	 */
	ECPProgressDialog progressDialog;
	/**
	 * Bound to the main looper so that Highlighter results, which may arrive on another thread,
	 * update views on the UI thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created in onActivityCreated, so serach() must not run before then.
	 */
	private Highlighter search;

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void initUIComponents() {

		// Tapping the frame closes the fragment only while the result view is hidden.
		getView().findViewById(R.id.cloud_search_frame).setOnClickListener(this);
		mResultView = getView().findViewById(R.id.cloud_search_contant);
		mSwipeListView = (SwipeLeftOrRightListView) getView().findViewById(R.id.cloud_search_list);
		// The footer is added here once; onReceive removes it and serach() adds it back when the
		// list has no footer.
		footview = getActivity().getLayoutInflater().inflate(R.layout.search_footview, null);
		mSwipeListView.addFooterView(footview);
		search_btn = (Button)footview.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		mSwipeListView.setOnItemClickListener(this);
		mEmptyView = getView().findViewById(R.id.empty);
		t9SearchAdapter = new T9SearchAdatper(getActivity(),R.layout.t9serach_result_swipe_item);
		mSwipeListView.setAdapter(t9SearchAdapter);
		//左右滑动触发回调
		mSwipeListView.setOnSwipeCallback(new SwipeLeftOrRightListView.SwipeListViewListener() {
			
			@Override
			public void onRight(int position) {
				// A right swipe places a call (type 1) and a left swipe sends an SMS (type 0).
				showDialog(position,1);
				
			}
			
			@Override
			public void onLeft(int position) {
				showDialog(position,0);
				
			}
		});
		mSwipeListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still handle scrolling, clicks and swipes after
				// the keyboard is hidden.
				hideKeybord();
				return false;
			}
		});
	}


	/*
	 * 滑动选择短信或电话（type=0短信；type=1电话）
	 * */
	final void showDialog(int position,final int type)
	{
		ListAdapter adapter = mSwipeListView.getAdapter();
		// Because a footer is attached, getAdapter() returns a HeaderViewListAdapter wrapper, so
		// the real adapter is unwrapped; any other adapter type throws ClassCastException.
		final DialFragment.ContactAdapter contantAdapter = adapter instanceof HeaderViewListAdapter ? (DialFragment.ContactAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter()
				: (DialFragment.ContactAdapter) adapter;
		final List<String> phone  = contantAdapter.getPhone(position);
		final String[] contact = contantAdapter.getContact(position);

        // With no numbers a toast is shown; with several a picker opens; with exactly one the
        // action runs at once on phone.get(0).
        int size = phone.size();
        if (size <= 0)
        {
			ToastUtil.showToastText(getActivity(),getString(R.string.contact_picker_no_phone));
            return;
        }
        else if (size != 1)
        {
            CharSequence[] items = new CharSequence[size];
            for (int i = 0; i < items.length; i++)
            {
                items[i] = phone.get(i);
            }
            // The picker starts at index 0, and its callback receives the chosen index into phone,
            // with contact[1] passed as the name.
            PhonesPickerDialogFragment dlg = PhonesPickerDialogFragment.newInstance(items, 0);
            dlg.setOnDismissCallback(new PhonesPickerDialogFragment.ContactPhonesPickerCallback() {

                @Override
                public void onDismiss(int which)
                {

					if(type == 1){
                        callPhone(contact[1], phone.get(which));
					}else{
						sendSMS(contact[1], phone.get(which));
					}
                }
            });
			dlg.show(getFragmentManager(), "dialog");
            return;
        }


		if(type == 1){
            callPhone(contact[1], phone.get(0));
		}else{
			sendSMS(contact[1], phone.get(0));
		}
	}
	/*
	 * 判断字符串是否全为数字
	 * */
	public static boolean swapNumber(String str) {
		// Returns true only if every character is a digit: "13800" gives true, "138a" returns
		// false at 'a', and "" gives true because the loop never runs.
		boolean is = false;
		char[] ch = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if(!Character.isDigit(ch[i])){
				return is;
			}
		}
		is = true;
		return is;
	}

	public void callPhone(String name,String phone) {
		CallPhoneFragment.callPhone(getActionBarActivity(),name, phone, "ctd");
	}

	@Override
	public int getID() {
		return 0;
	}
	@Override
	public void onActivityCreated(Bundle savedInstantState) {
		super.onActivityCreated(savedInstantState);
		// Runs after onCreateView, so getView() is non-null here.
		initUIComponents();
		// Leads to onCreateOptionsMenu, which sets mSearchView; onPrepareOptionsMenu and
		// onQueryTextSubmit depend on it.
		setHasOptionsMenu(true);
		search = new Highlighter();
		getActionBar().setDisplayShowTitleEnabled(false);
		if(getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).hideFotterBar();
		}
	}

	@Override
	public void onClick(View v) {

		// Clicks are ignored while the host activity reports isBackground(); this cast requires an
		// AppFragmentBaseActivity host.
		if (((AppFragmentBaseActivity)getActivity()).isBackground()) {
			return;
		}

		switch (v.getId()) {
		case R.id.cloud_search_frame:
			if (mResultView.getVisibility() == View.GONE) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case R.id.search_btn:
			if(progressDialog==null){
				this.progressDialog = ECPProgressDialog.show(getActivity(), this.getString(R.string.search_pr), true);
				SessionBean ebSearchBean = new SessionBean();
				// An all-digit query is sent with name PhoneNumber, e.g. "13800"; anything else,
				// e.g. "Li", is sent as Name.
				if(swapNumber(mLastSearch)){
					ebSearchBean.setName("PhoneNumber");
				}else{
					ebSearchBean.setName("Name");
				}
				ebSearchBean.setValue(mLastSearch);
				ebSearchBean.setExtra("");
				execute(ebSearchBean.toRemote());
			}
			break;
		default:
			break;
		}

	}

    @Override
    public boolean onClose() {
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first means only search_menu's items appear while this fragment is shown.
		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.menu_theme_search);
		this.mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// Starts the search field expanded with text entry open.
		this.mSearchView.setIconified(false);
		this.mSearchView.setOnQueryTextListener(this);
        this.mSearchView.setOnCloseListener(this);
		// The subclass check here changes the hint; the same check in serach() passes true to the
		// Highlighter.
		if(this instanceof CloudSearchChoiceFragement) {
			this.mSearchView.setQueryHint(getString(R.string.search_choice_hint));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cloud_search_fragement, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		hideKeybord();
		getActionBar().setDisplayShowTitleEnabled(true);
		super.onDestroyView();
		// Dropping the reference lets a recreated view start a new remote search.
		progressDialog = null;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		// Shows the footer bar again that onActivityCreated hid.
		if(getActivity()!=null && getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).showFotterBar();
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListAdapter adapter = mSwipeListView.getAdapter();
		final DialFragment.ContactAdapter contantAdapter = adapter instanceof HeaderViewListAdapter ? (DialFragment.ContactAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter()
				: (DialFragment.ContactAdapter) adapter;
		// A cloud row opens the card with the EabConInfo extra, id "-1" and type 4. A local row
		// passes contact[0] as id and parses contact[3] as the type, which throws
		// NumberFormatException if contact[3] is not numeric.
		boolean cloudSearch = contantAdapter.isCloudSearch(position);
		if(cloudSearch){
			Intent intent = new Intent(getActivity(), ContactBusinessCardActivity.class);
			intent.putExtra("cloud_contact_extra", contantAdapter.getEabConInfo(position));
			intent.putExtra("id_extra", "-1");
			int entityType = 4;
			intent.putExtra("contact_type_extra", entityType);
			startActivity(intent);
		}else {
			final String[] contact = contantAdapter.getContact(position);
			Logger.logTagged(TAG, "联系人ID: "+contact[0]);
			Intent intent = new Intent(getActivity(), ContactBusinessCardActivity.class);
			intent.putExtra("id_extra", contact[0]);
			intent.putExtra("contact_type_extra", Integer.parseInt( contact[3]));
			startActivity(intent);
		}
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		// Collapsing the search action view closes the whole fragment.
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Only the search item is allowed to expand.
		return item.getItemId() == R.id.menu_theme_search;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home: {
				FragmentManager fm = getChildFragmentManager();
				// Up first pops this fragment's own child back stack; with no child entries it
				// falls through to the default handling.
				if(fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					return true;
				}
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Puts the last query into the rebuilt SearchView without submitting it (false).
		if(!StringUtil.isBlank(mLastSearch)) {
			this.mSearchView.setQuery(mLastSearch, false);
		}
	}
	@Override
	public boolean onQueryTextChange(String searchText) {
		search(searchText);
		// Returning false keeps SearchView's default handling; each text change reruns the local
		// search.
		return false;
	}
	@Override
	public boolean onQueryTextSubmit(String searchText) {
		search(searchText);
		// Clearing focus hides the keyboard after submit; the search itself is the same as on a
		// text change.
		this.mSearchView.clearFocus();
		return false;
	}

	@Override
	public void onReceive(Remote remote) {
		switch (remote.getAction()) {
		// On a reply to action 118 the progress dialog is dismissed first, whatever the outcome,
		// with state loss allowed since the reply can arrive after state is saved.
		case 118: {

			if(this.progressDialog!=null&&this.progressDialog.getShowsDialog()){
				this.progressDialog.dismissAllowingStateLoss();
				this.progressDialog = null;
			}

			ListMessage lm = (ListMessage) SerializableBean.parseObject(remote.getBody());

			// When lm.enabled is false the items are shown. Each item is cast to UserProfile and
			// wrapped in a one-entry map keyed by its title.
			if(!lm.enabled) {
				List <Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
				for(int i=0;i<lm.getItems().size();i++){
					Map <String,Object> map = new HashMap<String, Object>();
					map.put(((UserProfile) lm.getItems().get(i)).getTitle(), lm.getItems().get(i));
					listData.add(map);
				}
				// While remote results are shown the footer button is removed. Any failure to
				// remove it is swallowed, and serach() adds it back on the next local search.
				if(footview!=null&&mSwipeListView.getFooterViewsCount()>0){
					try{
						mSwipeListView.removeFooterView(footview);
					}catch(Exception e){
					}
				}
				t9SearchAdapter.setList(listData);
				t9SearchAdapter.notifyDataSetChanged();
				// An empty reply list shows the empty view instead of the list.
				if(listData.size()<1){
					mEmptyView.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setVisibility(View.GONE);
				}
			} else if(lm.getCode() == 404 || lm.getCode() == 403) {
				ToastUtil.showToastText(getActivity(),getString(R.string.search_cloud_fail));
			} else if(lm.getCode() == -1000) {
				ToastUtil.showToastText(getActivity(),getString(R.string.timeout));
			} else if(lm.getCode() == -1008) {
				ToastUtil.showToastText(getActivity(),getString(R.string.not_net));
			} else {
				ToastUtil.showToastText(getActivity(),getString(R.string.search_cloud_fail));
			}
		} break;
		}
	}
	public void search(final String newFilter){
		// The query is stored before branching, so clearing the field also clears mLastSearch;
		// null or empty text hides the results.
		mLastSearch = newFilter;
		if(StringUtils.isEmptyOrNull(mLastSearch)) {
			/** 隐藏搜索结果 */
			mResultView.setVisibility(View.GONE);
		} else {
			/** 显示搜索结果并填入搜索结果 */
			serach(mLastSearch);
			mResultView.setVisibility(View.VISIBLE);
		}
	}

	public void sendSMS(String name,String phone) {
		CallPhoneFragment.sendSMS(getActionBarActivity(),name, phone);

	}

	public void serach(final String newFilter){

		SearchListener listener=new SearchListener( ){
			@Override
			public void onSearchResult(final List sorcedContactsList) {
				// Results are posted so that the footer, empty view and adapter are changed only
				// on the main thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Adds back the footer that a remote result removed, so a new remote
						// search can be requested.
						if(footview!=null&&mSwipeListView.getFooterViewsCount()==0){
							try{
								mSwipeListView.addFooterView(footview);
							}catch(Exception e){
							}

						}
						// A null or empty result shows the empty view, but the adapter is still
						// given that list.
						if(sorcedContactsList!=null&&sorcedContactsList.size()>0){
							mEmptyView.setVisibility(View.GONE);
						}else{
							mEmptyView.setVisibility(View.VISIBLE);
						}
						t9SearchAdapter.setList(sorcedContactsList);
						t9SearchAdapter.notifyDataSetChanged();
						// Jumps back to the top so each new result set starts at its first row.
						mSwipeListView.setSelection(0);
					}
				});
			}
		};
		// The last argument is true only for the CloudSearchChoiceFragement subclass.
		if(this instanceof CloudSearchChoiceFragement) {
			search.submitIgnoreCase(newFilter, listener, true);
		} else {
			search.submitIgnoreCase(newFilter, listener, false);
		}
	}
}
