/*
 * Shows one tab of the contacts home list, picked by an integer type from the arguments. Types 0
 * and 2 list top-level organisation rows from the provider for the session account, filtered by
 * eba_type "01" or "30"; type 1 lists two fixed in-memory rows. A loader keyed by the type fills a
 * SimpleCursorAdapter. The first display and each pull-to-refresh send an EabGetRequest on a
 * background thread, and the matching reply in onReceive ends the refresh. Tapping a row hides the
 * fragment tagged CloudContactsFragment.TAG and adds a child list fragment for that row into
 * R.id.contacts_container.
 */
package cn.dortarex.ui.fragment;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.dortarex.R;
import cn.dortarex.app.db.OrgTable;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;
import cn.dortarex.model.dao.OrganizationStore;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.ui.widget.PullToRefreshListViewPro;
import cn.dortarex.util.AbstractCursorLoader;
import cn.dortarex.util.DateUtil;
import cn.dortarex.util.ScreenUtils;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.util.Logger;

/**
 * 云通讯录首页的列表，包括企业联系人，个人云通讯录，手机联系人
 * @see CloudContactsFragment
 * 
 */
public class CloudContactsTabFragment extends TFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = CloudContactsTabFragment.class.getSimpleName();

    /**
     * Argument key for the root name, which is passed unchanged to every child list fragment
     * opened from this tab.
     */
    public static final String PARAM_ROOT_NAME = "root_name";

    /**
     * Argument key for the tab type; the code handles 0, 1 and 2, and any other value leaves the
     * list without columns or a loader.
     */
    private static final String CONTACT_TYPE = "contact_type";

    /**
     * Assigned in onCreateView, so it must exist before onActivityCreated uses it.
     */
    PullToRefreshListViewPro mListView;

    String mRootName;

    SimpleCursorAdapter mAdapter;

    String mCurFilter;

    int mType;
    
    /**
     * Blocks new requests while one is outstanding. It is set after the request is sent and
     * cleared in onAuthenticationResult.
     */
    boolean mIsUpdating = false;

    /**
     * One request object is reused for every send, and onReceive checks replies against it with
     * isSameRequest, so replies to other requests are ignored.
     */
    EabGetRequest mRequest = new EabGetRequest();

    /**
     * Refresh path: it always sends, whatever version is stored locally.
     */
    final void eabGetRequest(final String ecpType) {
        eabGetRequest(ecpType, true);
    }

    /**
     * isRefresh为true时总是请求，版本号传空；isRefresh为false时，仅在本地没有版本号时才请求
     * 
     * @param ecpType
     * @param isRefresh
     */
    private void eabGetRequest(final String ecpType, final boolean isRefresh) {
        if (mIsUpdating) {
            return;
        }
        // The stored-version lookup and the send both run off the main thread, and getActivity()
        // is read inside that thread.
        new Thread() {
            @Override
            public void run() {
                final String orgVersion = OrganizationStore.getVersion(getActivity(), "0",
                        Session.getInstance().getAccount(), ecpType);
                // Example: on first display, isRefresh is false, so for "01" the request goes out
                // only if no version is stored; once one is stored, later first displays rely on
                // local rows alone.
                if (isRefresh || StringUtil.isBlank(orgVersion)) {
                    mRequest.setSortOrder(ecpType);
                    mRequest.setContactId("0");
                    mRequest.setGroupId("");
                    mRequest.setData(Session.getInstance().getAccount());
                    execute(mRequest.toRemote());
                    mIsUpdating = true;
                }
            }
        }.start();
    }

    /**
     * Constructor
     */
    public CloudContactsTabFragment() {
    }

    /**
     * The arguments Bundle keeps rootEid and the type across fragment recreation, unlike fields
     * set directly.
     */
    public static CloudContactsTabFragment newInstance(String rootEid, int type) {
        CloudContactsTabFragment instance = new CloudContactsTabFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_ROOT_NAME, rootEid);
        args.putInt(CONTACT_TYPE, type);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, mType stays 0 and mRootName null, so the organisation tab is shown.
        if (getArguments() != null) {
            mRootName = getArguments().getString(PARAM_ROOT_NAME);
            mType = getArguments().getInt(CONTACT_TYPE);
        }

        String[] from = null;

        // The chosen column is bound to R.id.text; only the fixed-row tab turns off the list's
        // scroll listening.
        switch (mType) {
        case 0:
            from = new String[] { "org_name" };
            eabGetRequest("01", false);
            break;
        case 1:
            from = new String[] { "displayName" };
            mListView.setScrollListenOrNot(false);
            break;
        case 2:
            from = new String[] { "org_name" };
            eabGetRequest("30", false);
            break;
        default:
            break;
        }

        int[] to = new int[] { R.id.text };

        // The cursor starts as null; the loader supplies it in onLoadFinished.
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.textview_list_item, null, from,
                to, 0);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(mOnClickListener);
        // Types 0 and 2 re-send with isRefresh true. Type 1 has no remote data, so its pull just
        // completes at once.
        mListView.setOnRefreshListener(new PullToRefreshListViewPro.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (mType) {
                case 0:
                    eabGetRequest("01");
                    break;
                case 1:
                	updateListViewHeader(true);
                    break;
                case 2:
                    eabGetRequest("30");
                    break;
                default:
                    break;
                }
            }
        });

        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(mType, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code rather than inflated and is given the id android.R.id.list.
        PullToRefreshListViewPro listView = new PullToRefreshListViewPro(getActivity());
        listView.setId(android.R.id.list);
        listView.setFadingEdgeLength(0);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDrawSelectorOnTop(false);

        mListView = listView;
        return listView;
    }

    // called when a contact in the list is clicked
    private final OnItemClickListener mOnClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Rapid repeat taps are ignored, so one burst of taps does not stack several child
            // fragments.
            if (!ScreenUtils.isFastClick()) {
                String orgId = "";
                String userId = "";
                String orgName = null;
                String ver = "";
                int type = mType;
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                // Types 0 and 2 read org columns by name. For type 1, id is the MatrixCursor _id:
                // tapping the row with id 1 switches to type 3, while the row with id 0 keeps type
                // 1. Column 1 is displayName.
                switch (mType) {
                case 0:
                case 2:
                    orgId = cursor.getString(cursor.getColumnIndex("org_id"));
                    orgName = cursor.getString(cursor.getColumnIndex("org_name"));
                    ver = cursor.getString(cursor.getColumnIndex("org_vresion"));
                    break;
                case 1:
                    userId = String.valueOf(id);
                    // 点击手机联系人(id为1)时，type改为3
                    if ("1".equals(userId)) {
                        type = 3;
                    }
                    orgName = cursor.getString(1);
                    break;
                default:
                    break;
                }

                FragmentManager fm = CloudContactsTabFragment.this.getActivity()
                        .getSupportFragmentManager();
                // The home fragment is hidden, not replaced, so its list and scroll state remain
                // when the child is popped.
                Fragment oldFragment = fm.findFragmentByTag(CloudContactsFragment.TAG);

                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(oldFragment);

                int pickerMode = 0;
                CloudContactsListFragment fragment = null;
                // pickerMode is 1 when hosted in ContactsPickerActivity and 0 otherwise; it is
                // forwarded to the child.
                if (CloudContactsTabFragment.this.getActivity() instanceof ContactsPickerActivity) {
                    pickerMode = 1;
                }
                // Organisation types open the Eab list with orgId and its version; types 1 and 3
                // open the Pab list with userId, and ver stays "".
                switch (type) {
                case 0:
                case 2:
                    fragment = CloudContactsEabListFragment.newInstance(mRootName, orgName, orgId,
                            ver, type, pickerMode);
                    break;
                case 3:
                case 1:
                    fragment = CloudContactsPabListFragment.newInstance(mRootName, orgName, userId,
                            ver, type, pickerMode);
                    break;
                }
                ft.add(R.id.contacts_container, fragment, CloudContactsListFragment.TAG);
                ft.commit();
            }

        }

    };

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public Loader onCreateLoader(int type, Bundle bundle) {
        Loader loader = null;
        switch (mType) {
        case 0:
        case 2:
            String eba_type = "01";
            if (mType == 0) {
                eba_type = "01";
            }else{
                eba_type = "30";
            }
            // parent_id "0" restricts the query to top-level organisations of the current account
            // for the tab's eba_type.
            CursorLoader cursorLoader = new CursorLoader(getActivity(),
                    EcpProvider.eabOrgUri, OrgTable.COLUMNS,
                    "parent_id=? AND user_id=?  AND eba_type=?", new String[] { "0",
                            Session.getInstance().getAccount(), eba_type }, null);
            loader = cursorLoader;
            // While a download writes rows, content changes reload the list at most once every
            // 2000 ms.
            cursorLoader.setUpdateThrottle(2000);
            break;
        case 1:
            // Two fixed rows with _id 0 and 1; the click handler depends on these ids.
            loader = new AbstractCursorLoader(getActivity()) {
                final String[] PROJECTION = new String[] { "_id",
                        "displayName" };

                @Override
                public Cursor loadData() {
                    MatrixCursor mc = new MatrixCursor(PROJECTION);
                    Object[] values = new Object[PROJECTION.length];
                    values[0] = 0;
                    values[1] = "个人云通讯录";
                    mc.addRow(values);
                    values[0] = 1;
                    values[1] = "手机联系人";
                    mc.addRow(values);
                    return mc;
                }
            };
            break;
        default:
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // swapCursor leaves the old cursor open for the loader to manage. The header update then
        // ends any pull-refresh still showing.
        mAdapter.swapCursor(data);
        updateListViewHeader(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Reached from onReceive for the matching reply. Clearing the flag first lets the next refresh
     * send.
     */
    public void onAuthenticationResult(boolean result, int errorCode) {
        mIsUpdating = false;
        if (result) {
            Logger.logDebug(TAG, "企业联系人下载完成");
            updateListViewHeader(true);
        } else {
            Logger.logWarn(TAG, "企业联系人下载失败");
            updateListViewHeader(false);
            // The toast is shown only when the application did not already display a message for
            // this error code.
            if (!ECPApplication.getInstance().showErrorMessage(errorCode)) {
                ToastUtil.showToastText(getActivity(), getResources().getString(R.string.contact_load_fail));
            }
        }
    }

    /**
     * 更新下载状态，更新listview顶部更新时间
     * 
     * @param flag
     *            下载完成或失败
     */
    final void updateListViewHeader(boolean flag) {
        // Hides the action bar progress indicator on both success and failure.
        getActionBarActivity().setSupportProgressBarIndeterminateVisibility(false);
        if (flag) {
            // On success the header shows the current time as the last update.
            mListView.onRefreshComplete(getString(
                    R.string.pull_to_refresh_update, DateUtil.getCurrentDateTime()));
        } else {
            mListView.onRefreshComplete();
        }
        // Jumps back to the first row after each completion.
        mListView.setSelection(0);
    }

    @Override
    public void onReceive(Remote remote) {
        // Action 10105 carries a ContactDetailBean whose embedded request identifies what it
        // answers.
        switch (remote.getAction()) {
        case 10105:
            ContactDetailBean bean = (ContactDetailBean) SerializableBean.parseObject(remote.getBody());
            if (((EabGetRequest) bean.getRequest()).isSameRequest(mRequest)) {
                onAuthenticationResult(!bean.hasError(), bean.getErrorCode());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
