/*
 * Shows one level of a cloud contact directory as a pull-to-refresh list with breadcrumb
 * navigation. Rows come from a ContactsLoader, and the fragment syncs them from the server when
 * needed. onCreate reads the org id, version and contact type from the arguments built by
 * newInstance, and onActivityCreated wires the refresh and swipe callbacks; mAdapter is never
 * created here, and the shown subclass creates it and starts the loader. loadData picks a sync
 * request by mContactType and sends it through execute; onReceive handles the reply and restarts
 * the loader, whose onLoadFinished fills the adapter. mIsProgressBarVisible is shared by the
 * request methods, onReceive and onDestroy as a one-request-in-flight guard, and
 * mOrgID/mOrgVersion follow whichever org the loader last opened.
 */
package cn.dortarex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.dao.GroupDao;
import cn.dortarex.model.dao.OrganizationStore;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.message.HistoryBean;
import cn.dortarex.model.bean.d.message.PasswordRequest;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.dispatch.sync.WrappedRequest;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.adapter.ContactListAdapter;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.ui.fragment.loader.ContactsLoader;
import cn.dortarex.ui.widget.PullToRefreshListViewPro;
import cn.dortarex.util.DateUtil;
import cn.dortarex.util.ScreenUtils;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import java.util.List;

/**
 * 云通讯录Fregment
 */
public class CloudContactsListFragment extends BreadCrumbsFragment implements LoaderManager.LoaderCallbacks {


    /**
     * Values of mAdapterType: with TYPE_LIST a tap on a contact opens its business card, with
     * TYPE_LIST_CHOICE it does not (see onListItemClick); the shown subclass also picks its
     * adapter class by this value.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_LIST_CHOICE = 1;
    public static final String TAG = CloudContactsListFragment.class.getSimpleName();
    public static final String PARAM_ROOT_NAME = "root_name";
    public static final String PARAM_NAVIGAT_NAME = "navigat_name";
    public static final String PARAM_ORG_VERSION = "group_org_version";
    public static final String PARAM_GROUPID = "group_id";
    public static final String PARAM_CONTACT_TYPE = "contact_type";
    /**
     * Single loader id; every load in this fragment inits or restarts this one loader, so a new
     * request replaces the previous one.
     */
    protected static final int QUERY_ID = 1000;
    public static final String PARAM_ADAPTER_TYPE = "fragment_adapter_type";
    protected PullToRefreshListViewPro mListView;
    protected ContactListAdapter mAdapter;
    protected int mAdapterType;
    protected int mContactType;
    protected String mCurFilter;
    protected String mOrgID;
    protected String mOrgVersion;
    protected String mParentOrgID;
    protected String mRootName;
    protected String mLoadingOrgName;
    /**
     * In-flight guard for sync requests: set when one is sent, cleared in onReceive for the reply
     * actions and in onDestroy; while it is set, a further request only shows a toast naming
     * mLoadingOrgName.
     */
    protected boolean mIsProgressBarVisible = false;
    /**
     * True while a sync was started by pull-to-refresh; the request methods then turn the action
     * bar spinner off instead of on. updateListViewHeader resets it.
     */
    protected  boolean mIsPullToRefresh = false;
    /**
     * Null when no fragment with CloudContactsFragment.TAG exists; onCreateOptionsMenu treats null
     * the same as a shown main fragment.
     */
    private CloudContactsFragment mMainFragment;
    private String mNavigatName;


    private void eabGetRequest(String type) {
        if(mIsPullToRefresh){
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
        }else{
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(true);
        }

        if (!mIsProgressBarVisible) {
            mIsProgressBarVisible = true;
            mLoadingOrgName = mNavigatName;

            HistoryBean historyReq = new HistoryBean();
            historyReq.setExtra(type);
            historyReq.setName(mOrgID);
            if (mOrgVersion == null) {
                mOrgVersion = OrganizationStore.getOrgVersion(
                        ECPApplication.getInstance(), mOrgID, Session.getInstance().getAccount());
            }
            historyReq.setValue(mOrgVersion);
            execute(historyReq.toRemote());
        } else {
            ToastUtil.showLongToastText(getActivity(),
                    getString(R.string.download_contact_ing, mLoadingOrgName));
        }
    }

    /**
     * Enterprise book sync used by loadData; unlike eabGetRequest it always rereads the stored org
     * version, so a version from the arguments is not sent.
     */
    private void eabGetRequest1(String type) {
        if(mIsPullToRefresh){
            // A pull clears the guard, so the pull always sends a fresh request even if an earlier
            // one has not been answered yet.
            mIsProgressBarVisible=false;
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
        }else{
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(true);
        }

        if (!mIsProgressBarVisible) {
            // On a pull, the previous enterprise request is resent wrapped in a WrappedRequest
            // before the new one is built.
            if(mIsPullToRefresh&&mLastEabRequest!=null){
                execute(new WrappedRequest(mLastEabRequest).toRemote());
            }
            mIsProgressBarVisible = true;
            mLoadingOrgName = mNavigatName;

            EabGetRequest eabRequest = new EabGetRequest();
            eabRequest.setSortOrder(type);
            eabRequest.setContactId(mOrgID);
            // The version is read from the store for mOrgID and the session account, replacing
            // whatever mOrgVersion held.
            mOrgVersion = OrganizationStore.getOrgVersion(
                    ECPApplication.getInstance(), mOrgID, Session.getInstance().getAccount());
            eabRequest.setGroupId(mOrgVersion);
            eabRequest.setData(Session.getInstance().getAccount());
            execute(eabRequest.toRemote());
        mLastEabRequest=eabRequest;
        } else {
            ToastUtil.showLongToastText(getActivity(),
                    getString(R.string.download_contact_ing, mLoadingOrgName));
        }
    }

    /**
     * Last enterprise request sent by eabGetRequest1, kept so the next pull can resend it; null
     * until the first one is sent.
     */
    EabGetRequest mLastEabRequest;

    /**
     * Starts a sync for the current org based on mContactType: 0 and 2 send an enterprise request
     * with sort order "01" or "30", 1 sends a personal sync, and 3 skips the server and only
     * reloads the local loader; any other value does nothing. Swiping is disabled first and is
     * turned back on only in onLoadFinished, so rows can't be swiped while the list is being
     * replaced.
     */
    final void loadData() {
        mListView.setSwipeLeftOrRightEnableListener(null);

        switch (mContactType) {
            case 0:
                eabGetRequest1("01");
                break;
            case 1:
                pabGetRequest1();
                break;
            case 2:
                eabGetRequest1("30");
                break;
            case 3:
                // No OrgVersion or isRefesh key is passed, so onCreateLoader sets mOrgVersion to
                // null and the loader is not a refresh one; a null result therefore does not call
                // loadData again.
                Bundle params1 = new Bundle();
                params1.putString("orgID", mOrgID);
                getLoaderManager().restartLoader(QUERY_ID, params1, this);
                break;
        }
    }

    /**
     * Packs the values into arguments that onCreate reads back; fragmentAdapterType is compared
     * against TYPE_LIST and TYPE_LIST_CHOICE, and loadData handles contactType values 0 to 3.
     */
    public static CloudContactsListFragment newInstance(String rootName, String navigatName, String groupID, String groupOrgVersion, int contactType, int fragmentAdapterType) {
        CloudContactsListFragment f = new CloudContactsListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_ROOT_NAME, rootName);
        args.putString(PARAM_NAVIGAT_NAME, navigatName);
        args.putString(PARAM_GROUPID, groupID);
        args.putString(PARAM_ORG_VERSION, groupOrgVersion);
        args.putInt(PARAM_CONTACT_TYPE, contactType);
        args.putInt(PARAM_ADAPTER_TYPE, fragmentAdapterType);
        f.setArguments(args);
        return f;
    }

    /**
     * 个人通讯录查询
     */
    private void pabGetRequest() {
        if(mIsPullToRefresh){
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
        }else{
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(true);
        }

        if (!mIsProgressBarVisible) {
            mIsProgressBarVisible = true;
            mLoadingOrgName = mNavigatName;

            PasswordRequest passwordReq = new PasswordRequest();
            if (mOrgVersion == null) {
                mOrgVersion = GroupDao.getGroupVersion(getActivity(), Session.getInstance().getAccount());
            }
            passwordReq.setPassword(mOrgVersion);
            execute(passwordReq.toRemote());
        } else {
            ToastUtil.showLongToastText(getActivity(),
                    getString(R.string.download_contact_ing, mLoadingOrgName));
        }
    }

    /**
     * Personal book sync: always rereads the group version for the account from GroupDao and sends
     * it as the sync token along with the account. Unlike eabGetRequest1, a pull does not clear
     * the guard, so a pull made while a request is pending only shows the toast.
     */
    private void pabGetRequest1() {
        if(mIsPullToRefresh){
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
        }else{
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(true);
        }

        if (!mIsProgressBarVisible) {
            mIsProgressBarVisible = true;
            mLoadingOrgName = mNavigatName;
            PabSyncRequest passwordReq = new PabSyncRequest();
            mOrgVersion = GroupDao.getGroupVersion(getActivity(), Session.getInstance().getAccount());
            passwordReq.setSyncToken(mOrgVersion);
            passwordReq.setData(Session.getInstance().getAccount());
            execute(passwordReq.toRemote());
        } else {
            ToastUtil.showLongToastText(getActivity(),
                    getString(R.string.download_contact_ing, mLoadingOrgName));
        }
    }

    /**
     * Calls (type 1) or texts (any other type) one of the contact's numbers. With no numbers a
     * toast is shown, and with one number it is used directly. With several, for example three, a
     * picker lists items[0..2] with the first one checked, and the index chosen selects the
     * number. phone is passed on unchanged together with the chosen number.
     */
    final void showDialog(int position, final int type) {
        ContactData data = mAdapter.getItem(position);
        final String phone = data.phone;
        final List<ContactData.NumberData> numbers = data.numbers;
        int size = numbers.size();
        if (size <= 0) {
            ToastUtil.showToastText(getActivity(), getString(R.string.contact_picker_no_phone));
        } else if (size == 1) {
            if (type == 1) {
                callPhone(phone, numbers.get(0).number);
            } else {
                sendSMS(phone, numbers.get(0).number);
            }
        } else {
            CharSequence[] items = new CharSequence[size];
            for (int i = 0; i < items.length; i++) {
                items[i] = numbers.get(i).number;
            }

            PhonesPickerDialogFragment phonesPickerDialogFragment = PhonesPickerDialogFragment.newInstance(items, 0);
            phonesPickerDialogFragment.setOnDismissCallback(new PhonesPickerDialogFragment.ContactPhonesPickerCallback() {

                @Override
                public void onDismiss(int checkedItems) {
                    if (type == 1) {
                        callPhone(phone, numbers.get(checkedItems).number);
                    } else {
                        sendSMS(phone, numbers.get(checkedItems).number);
                    }
                }

            });
            phonesPickerDialogFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Ends the pull-to-refresh state and scrolls back to the first row; the header is labelled
     * with the current time only when isUpdateTime is true. Clearing mIsPullToRefresh here lets
     * the next non-pull sync turn the action bar spinner on again.
     */
    private void updateListViewHeader(boolean isUpdateTime) {
        mIsPullToRefresh = false;

        if (isUpdateTime) {
            mListView.onRefreshComplete(getString(R.string.pull_to_refresh_update, DateUtil.getCurrentDateTime()));
        } else {
            mListView.onRefreshComplete();
        }

        mListView.setSelection(0);

    }

    public void callPhone(String phone, String recall) {
        CallPhoneFragment.callPhone(getActionBarActivity(), phone, recall, "ctd");
    }

    /**
     * Steps back one breadcrumb by clicking the previous navigation item, if there is one; always
     * returns false.
     */
    public boolean canBack() {
        View view = getPreviousNavigantionItem();
        if (view != null) {
            view.performClick();
        }

        return false;
    }

    @Override
    public int getID() {
        return Menu.NONE;
    }

    /**
     * Adds the fragment's own org as the first breadcrumb, with mParentOrgID equal to mOrgID from
     * onCreate. A pull sets mIsPullToRefresh before calling loadData so the request methods can
     * tell where the call came from. A right swipe calls the row's contact and a left swipe texts
     * it.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        setHasOptionsMenu(true);

        addNavigantionItem(mParentOrgID, mOrgID, mOrgVersion, mNavigatName);

        mListView = (PullToRefreshListViewPro) getListView();
        mListView.setOnRefreshListener(new PullToRefreshListViewPro.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mIsPullToRefresh = true;
                loadData();
            }
        });

        mListView.setOnSwipeCallback(new PullToRefreshListViewPro.SwipeListViewListener() {

            @Override
            public void onRight(int position) {
                showDialog(position, 1);
            }

            @Override
            public void onLeft(int position) {
                showDialog(position, 0);
            }
        });
    }

    /**
     * Called from onReceive. On success the loader is restarted for the current org without
     * isRefesh, so a null result does not loop back into loadData. On failure the refresh header
     * is closed without a time, and the application handles the code first; the generic failure
     * toast shows only when showErrorMessage returns false.
     */
    public void onAuthenticationResult(boolean result, int code) {
        if (result) {
            Bundle params = new Bundle();
            params.putString("orgID", mOrgID);
            params.putString("OrgVersion", mOrgVersion);
            getLoaderManager().restartLoader(QUERY_ID, params, this);
        } else {
            updateListViewHeader(false);
            if (!ECPApplication.getInstance().showErrorMessage(code)) {
                ToastUtil.showToastText(getActivity(), getResources().getString(R.string.contact_load_fail));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles breadcrumb taps, clearing the list first. A crumb tagged with group id "-1"
        // shows the CloudContactsFragment again and removes this fragment. Any other crumb reloads
        // that group with its stored version as a refresh load, so a null result starts a server
        // sync.
        if (v instanceof TextView) {
            mAdapter.setItems(null);
            String groupId = (String) v.getTag(R.id.HorizontalScrollView_GroupID_key);
            if ("-1".equals(groupId)) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag(CloudContactsFragment.TAG);
                FragmentTransaction t = fm.beginTransaction();
                t.show(fragment);
                t.remove(this).commit();
            } else {
                String groupOrgVersion = (String) v.getTag(R.id.HorizontalScrollView_OrgVersion_key);
                Bundle params = new Bundle();
                params.putString("orgID", groupId);
                params.putString("OrgVersion", groupOrgVersion);
                params.putBoolean("isRefesh", true);
                getLoaderManager().restartLoader(QUERY_ID, params, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mRootName = getArguments().getString(CloudContactsListFragment.PARAM_ROOT_NAME);
            mNavigatName = getArguments().getString(CloudContactsListFragment.PARAM_NAVIGAT_NAME);
            mOrgID = getArguments().getString(CloudContactsListFragment.PARAM_GROUPID);
            mParentOrgID = mOrgID;
            mOrgVersion = getArguments().getString(CloudContactsListFragment.PARAM_ORG_VERSION);
            mContactType = getArguments().getInt(CloudContactsListFragment.PARAM_CONTACT_TYPE, 0);
          mAdapterType = getArguments().getInt(CloudContactsListFragment.PARAM_ADAPTER_TYPE, TYPE_LIST);
        }

        // Looked up by tag in the activity's fragment manager, so it stays null if that fragment
        // is not there yet.
        mMainFragment = (CloudContactsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CloudContactsFragment.TAG);
    }

    /**
     * Besides building the loader, this copies orgID and OrgVersion from args into the fields, so
     * each restartLoader call also changes which org the fragment treats as current; a missing key
     * leaves that field null. The isRefesh flag travels with the loader and is checked in
     * onLoadFinished.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        if (id == CloudContactsListFragment.QUERY_ID) {
            boolean isRefresh = args.getBoolean("isRefesh", false);
            mOrgID = args.getString("orgID");
            mOrgVersion = args.getString("OrgVersion");
            loader = new ContactsLoader(getActivity(), mOrgID, mContactType, isRefresh);
        }

        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mMainFragment == null || mMainFragment.isShowed()) {
            inflater.inflate(R.menu.cloud_menu2, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onDestroy() {
        // Turns the spinner off and clears the guard so a later instance does not inherit a
        // pending state.
        getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
        mIsProgressBarVisible = false;
        mLoadingOrgName = null;
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Taps are ignored while ScreenUtils.isFastClick() returns true. Rows with priority 1 open
        // a business card, but only in TYPE_LIST mode. Rows with priority 0 are opened as a deeper
        // level: the row's name becomes the org id, company its version, phone the breadcrumb
        // label and title the parent id, and the loader restarts as a refresh load.
        if (!ScreenUtils.isFastClick()) {
            ContactData item = (ContactData) l.getItemAtPosition(position);
            int level = item.priority;
            if (level == 1) {
                if (mAdapterType == TYPE_LIST) {
                    Intent intent = new Intent(getActivity(), ContactBusinessCardActivity.class);
                    intent.putExtra("id_extra", item.name);
                    intent.putExtra("contact_type_extra", mContactType);
                    this.startActivity(intent);
                }
            } else if (level == 0) {
                // Set before the restart so that a sync started by a null result names this level
                // in its toast.
                mNavigatName = item.phone;
                Bundle params = new Bundle();
                params.putString("orgID", item.name);
                params.putString("OrgVersion", item.company);
                params.putBoolean("isRefesh", true);
                getLoaderManager().restartLoader(QUERY_ID, params, this);
                addNavigantionItem(item.title, item.name, item.company, item.phone);
            }
        }
    }

    /**
     * Raw LoaderCallbacks entry point; it casts and forwards to the List overload, which the
     * subclass overrides.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished((Loader<List<ContactData>>) loader, (List<ContactData>) data);
    }

    /**
     * A null result from a refresh loader calls loadData, so an empty local result is followed by
     * a server sync whose reply restarts a non-refresh loader. When data arrives with a blank
     * version and the store holds no version for the org, contact type 0 records an empty version
     * with "01" for it. In every case the adapter gets the data, even null, swiping is turned back
     * on and the header is closed with the current time.
     */
    public void onLoadFinished(Loader loader, List data) {

        if (data == null && loader instanceof ContactsLoader) {
            if (((ContactsLoader) loader).isRefresh()) {
                loadData();
            }
        }

        if (data != null && StringUtil.isBlank(mOrgVersion)) {
            if (OrganizationStore.getOrgVersion(ECPApplication.getInstance(),
                    mOrgID, Session.getInstance().getAccount()) == null) {
                if (mContactType == 0) {
                    OrganizationStore.updateVersion(ECPApplication.getInstance(), Session.getInstance().getAccount(), "", mOrgID, "01");
                }
            }
        }

        mAdapter.setItems(data);
        mAdapter.update();
        mListView.setSwipeLeftOrRightEnableListener(mAdapter);
        setListShownNoAnimation(true);
        updateListViewHeader(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        mAdapter.setItems(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {

            // 搜索通讯录
            case R.id.action_search:
                FragmentManager fm = getFragmentManager();
                FragmentTransaction t = fm.beginTransaction();
                Fragment f;
                // Picker activities get the choice search fragment and other activities the plain
                // one, both under CloudSearchFragement.TAG. The fragment is added over the list in
                // contacts_container and placed on the back stack, so Back returns here.
                if (getActivity() instanceof ContactsPickerActivity) {
                    f = new CloudSearchChoiceFragement();
                } else {
                    f = new CloudSearchFragement();
                }
                t.add(R.id.contacts_container, f, CloudSearchFragement.TAG);
                t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                t.addToBackStack(null);
                t.commit();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Actions 116, 120, 10103 and 10105 carry a BaseMessage whose enabled flag, inverted, is
     * passed as the result; the spinner and guard are then cleared. Actions 125 and 301 only
     * redraw the current rows, and 302 reloads only for contact type 3. Other actions are ignored.
     */
    @Override
    public void onReceive(Remote resp) {
        switch (resp.getAction()) {
            case 116:
            case 120:
            case 10103:
            case 10105:
                BaseMessage eabRespFailed = (BaseMessage)SerializableBean.parseObject(resp.getBody());
                onAuthenticationResult(!eabRespFailed.enabled, eabRespFailed.getCode());
                getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
                mIsProgressBarVisible = false;
                break;
            case 125:
                mAdapter.notifyDataSetChanged();
                break;
            case 301:
                mAdapter.notifyDataSetChanged();
                break;
            case 302:
                if (mContactType == 3) {
                    loadData();
                }
                break;
        }
    }

    public void sendSMS(String phone, String recall) {
        CallPhoneFragment.sendSMS(getActionBarActivity(), phone, recall);
    }

    @Override
    protected String setNavigatRootTitle() {
        return mRootName;
    }

}
