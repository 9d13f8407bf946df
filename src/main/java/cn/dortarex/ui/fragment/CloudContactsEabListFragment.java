/*
 * Enterprise-directory variant of the contacts list. newInstance packs the root title, navigation
 * title, group id, org version, contact type and adapter type into arguments. onActivityCreated
 * picks a choice or swipe adapter and starts the loader for that department.
 */
package cn.dortarex.ui.fragment;

import android.os.Bundle;

import cn.dortarex.ui.adapter.ContactListEabChoiceAdapter;
import cn.dortarex.ui.adapter.ContactListEabSwipeAdapter;

/**
 * 企业（单位/共享）通讯录的部门与联系人列表
 */
public class CloudContactsEabListFragment extends CloudContactsListFragment {

    /**
     * Hides the parent factory so callers get the enterprise-list subclass.
     */
    public static CloudContactsListFragment newInstance(String rootName, String navigatName, String groupID, String groupOrgVersion, int contactType, int fragmentAdapterType) {
        CloudContactsEabListFragment f = new CloudContactsEabListFragment();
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
        // TYPE_LIST_CHOICE gets the choice adapter; any other adapter type gets the swipe one.
        if (mAdapterType == TYPE_LIST_CHOICE) {
            mAdapter = new ContactListEabChoiceAdapter(getActivity());
        } else {
            mAdapter = new ContactListEabSwipeAdapter(getActivity());
        }
        setListAdapter(mAdapter);

        setListShown(false);
        Bundle params = new Bundle();
        params.putString("orgID", mOrgID);
        params.putString("OrgVersion", mOrgVersion);
        params.putBoolean("isRefesh", true);
        // If a loader with QUERY_ID already exists, LoaderManager reuses it and these arguments
        // are ignored.
        getLoaderManager().initLoader(QUERY_ID, params, this);
    }
}
