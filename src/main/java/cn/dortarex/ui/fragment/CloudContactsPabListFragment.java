/*
 * Cloud contact list that also shows a message when a load ends with no data. onCreateView adds a
 * hidden empty view to the base layout. onActivityCreated builds a choice or swipe adapter with
 * the side bar letters and inits the loader as a refresh load. onLoadFinished toggles the empty
 * view before handing the list to the base class.
 */
package cn.dortarex.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.ui.adapter.ContactListPabChoiceAdapter;
import cn.dortarex.ui.adapter.ContactListPabSwipeAdapter;
import cn.dortarex.ui.fragment.loader.ContactsLoader;

import java.util.List;

/**
 * 云通讯录Fragment，列表为空时显示提示信息
 */
public class CloudContactsPabListFragment extends CloudContactsListFragment {

    View mEmptyView;
    TextView mEmptyTV;

    /**
     * Hides the base factory, so calls made through this class return the subclass; the arguments
     * use the same keys the base onCreate reads.
     */
    public static CloudContactsListFragment newInstance(String rootName, String navigatName, String groupID, String groupOrgVersion, int contactType, int fragmentAdapterType) {

        return CloudContactsPabListFragment.createPabInstance(rootName, navigatName, groupID, groupOrgVersion, contactType, fragmentAdapterType);
    }


    public static CloudContactsPabListFragment createPabInstance(String rootName, String navigatName, String groupID, String groupOrgVersion, int contactType, int fragmentAdapterType) {
        CloudContactsPabListFragment f = new CloudContactsPabListFragment();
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

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // The base class never sets mAdapter, but its onLoadFinished uses it, so it is created
        // here before the loader starts. TYPE_LIST_CHOICE gets the choice adapter and any other
        // value the swipe adapter.
        if (mAdapterType == TYPE_LIST_CHOICE) {
            mAdapter = new ContactListPabChoiceAdapter(getActivity(), getSideBar().getLetters());
        } else {
            mAdapter = new ContactListPabSwipeAdapter(getActivity(), getSideBar().getLetters());
        }
        setListAdapter(mAdapter);

        setListShown(false);
        Bundle params = new Bundle();
        params.putString("orgID", mOrgID);
        params.putString("OrgVersion", mOrgVersion);
        params.putBoolean("isRefesh", true);
        // initLoader reuses an existing loader with this id instead of starting over. Because this
        // is a refresh load, a null result makes the base class sync from the server.
        getLoaderManager().initLoader(QUERY_ID, params, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the side bar whose letters both adapters are built with.
        setIsShwoSideBar(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on the base view being a FrameLayout. The empty view is inserted at
        // index 1, after the first child, and starts hidden. Only types 3 and 1 set a text; other
        // types keep the layout's own text.
        FrameLayout v = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView = inflater.inflate(R.layout.cloud_pab_contact_empty_view, container, false);
        mEmptyTV = (TextView) mEmptyView.findViewById(R.id.empty);

        switch (mContactType) {
            case 3:
                mEmptyTV.setText(getString(R.string.local_contact_empty_msg));
                break;
            case 1:
                mEmptyTV.setText(getString(R.string.cloud_pab_contact_empty_msg));
                break;
        }

        mEmptyView.setVisibility(View.GONE);

        v.addView(mEmptyView, 1);
        return v;
    }

    @Override
    public void onLoadFinished(Loader loader, List list) {
        // The base onLoadFinished answers a null refresh result with loadData, so the empty
        // message waits for the following non-refresh load; any non-null list hides it.
        if (list == null && mEmptyView != null) {
            if (loader instanceof ContactsLoader && ((ContactsLoader) loader).isRefresh()) {
                //载入之前隐藏
                mEmptyView.setVisibility(View.GONE);
            } else {
                //载入结束,为空显示
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        super.onLoadFinished(loader, list);
    }
}
