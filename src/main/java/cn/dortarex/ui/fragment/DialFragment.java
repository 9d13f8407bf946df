/*
 * Shows a dial screen: a swipeable list that shows the call log, a child dialpad fragment that can
 * be shown or hidden, and T9 search results while the dialpad query is non-empty. Call-log data
 * flows through loader id 0 (`loadCallLogs` → `CallLogLoader` → `onLoadFinished`), which fills
 * `mCallAdapter` only while that adapter is on the list. Dialpad query changes go to
 * `Highlighter`, whose results are posted to the main looper, where the list swaps between the two
 * adapters. Taps, swipe menus and long presses read the current adapter through `ContactAdapter`
 * and end in a call, an SMS, a picker dialog or a delete request.
 */
package cn.dortarex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.dortarex.R;
import cn.dortarex.app.search.Highlighter;
import cn.dortarex.app.search.SearchListener;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.model.bean.d.message.ListBean;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.adapter.CallRecordAdapter;
import cn.dortarex.ui.adapter.T9SearchAdatper;
import cn.dortarex.ui.fragment.loader.CallLogLoader;
import cn.dortarex.ui.settinghelper.SettingUtility;
import cn.dortarex.ui.widget.swipemenulistview.SwipeMenu;
import cn.dortarex.ui.widget.swipemenulistview.SwipeMenuCreator;
import cn.dortarex.ui.widget.swipemenulistview.SwipeMenuItem;
import cn.dortarex.ui.widget.swipemenulistview.SwipeMenuListView;
import cn.dortarex.ui.fragment.activity.CallRecordDelActivity;
import cn.dortarex.util.ToastUtil;
import cn.dortarex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the list's scroll, click and long-click events, for dialpad query
 * changes and for the host's show, hide, back and remote-result callbacks.
 */
public class DialFragment extends TFragment implements
        ActionBar.OnNavigationListener, View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DialpadFragment.OnDialpadQueryChangedListener, FragmentCallbacks {

    /**
     * `onItemClick` and `showDialog` cast whatever adapter the list holds to this type, so each
     * adapter placed on `mListView` must implement it.
     */
    public interface ContactAdapter {
        /**
         * Callers use element 1 of the returned array as the name passed to `callPhone` and
         * `sendSMS`.
         */
        String[] getContact(int position);

        UserProfile getEabConInfo(int position);

        boolean isCloudSearch(int position);

        /**
         * Raw list whose elements callers cast to `String` (to dial) and to `CharSequence` (for
         * the picker), so it must hold strings.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        List getPhone(int position);
    }

    public static final String TAG = DialFragment.class.getSimpleName();

    private static final String TAG_DIALPAD_FRAGMENT = "dialpad";

    SwipeMenuListView mListView;

    CallRecordAdapter mCallAdapter;

    T9SearchAdatper t9SearchAdapter;

    private DialpadFragment mDialpadFragment;

    Highlighter search;

    /**
     * Search callbacks may arrive on another thread, so list and adapter updates are posted
     * through this main-looper handler.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // `mListView` is already assigned here, because `onViewCreated` runs before
        // `onActivityCreated` in the fragment lifecycle.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActionBar().setTitle(R.string.footbar_phone);

        search = new Highlighter();

        mCallAdapter = new CallRecordAdapter(getActivity());
        mListView.setAdapter(mCallAdapter);

        t9SearchAdapter = new T9SearchAdatper(getActivity(),
                R.layout.t9serach_result_item);


        // Every load uses id 0 with the same callbacks, so each restart replaces the previous
        // call-log load instead of starting a second one.
        getLoaderManager().restartLoader(0, null, loadCallLogs);

        if (SettingUtility.isFirstShowSlide()) {
            UserGuideDialogFragment.show(getActivity(),
                    R.drawable.users_slide_tips, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dial_fragment, container,
                false);

        return contentView;
    }

    @Override
    public void onDialpadQueryChanged(final String query, int cur, int last) {
        // Captured before the asynchronous search so the posted runnable branches on the query
        // that triggered it, not on a later one.
        final int length = query.length();

        // `cur` and `last` are passed straight through to the highlighter along with the query.
        search.submitHighlight(query, new SearchListener() {

            @Override
            public void onSearchResult(final List search) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // For a query such as "23" (length 2), the T9 adapter goes on the list and
                        // the right swipe menu is removed, since that delete menu works on
                        // call-record rows.
                        if (length > 0) {
                            // The adapter is only swapped when it differs, so repeated keystrokes
                            // just refresh the result list.
                            if (!(mListView.getAdapter() instanceof T9SearchAdatper)) {
                                if (t9SearchAdapter != null) {
                                    mListView.setRightMenuCreator(null);
                                    mListView.setAdapter(t9SearchAdapter);
                                }

                            }
                            if (t9SearchAdapter != null) {
                                t9SearchAdapter.setList(search);
                                t9SearchAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty query restores the call-record adapter and its right menu.
                            // The call log is then reloaded, because `onLoadFinished` drops data
                            // that arrives while the T9 adapter is showing.
                            if (!(mListView.getAdapter() instanceof CallRecordAdapter)) {
                                if (mCallAdapter != null) {
                                    mListView.setRightMenuCreator(rightCreator);
                                    mListView.setAdapter(mCallAdapter);
                                }
                            }
                            // The runnable can run after the fragment has left its activity, so
                            // the loader is only restarted while it is still attached.
                            if (mCallAdapter != null && isAdded()
                                    && !isDetached()) {
                                getLoaderManager().restartLoader(0, null,
                                        loadCallLogs);
                            }
                        }

                    }
                });

            }
        }, cur, last);

    }

    @Override
    public void onDoubleClick() {
        // Toggles the dialpad; hiding keeps the typed digits.
        if (mDialpadFragment != null) {
            if (mDialpadFragment.isVisible()) {
                hideDialpadFragment(true, false);
            } else {
                showDialpadFragment(true);
            }
        }
    }

    /**
     * Cleared by `onHide` and set by `onShow`; `onPrepareOptionsMenu` only rebuilds the menu while
     * this is true.
     */
    private boolean mIsShowed = true;

    @Override
    public void onHide() {
        mIsShowed = false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        ContactAdapter adapter = (ContactAdapter) mListView.getAdapter();

        List phoneNumbers = adapter.getPhone(position);
        final String[] contact = adapter.getContact(position);

        // `phones` and `contact` are final so the anonymous picker callback can capture them.
        final List phones = phoneNumbers;

        // No numbers shows a toast. One number dials at once. Several open a picker whose dismiss
        // index `which` selects the number, e.g. with three numbers and `which` = 2 the third is
        // called.
        int count = phoneNumbers.size();
        if (count <= 0) {
            ToastUtil.showToastText(getActivity(),
                    getString(R.string.contact_picker_no_phone));
        } else if (count == 1) {
            callPhone(contact[1], (String) phones.get(0));
        } else {
            CharSequence[] phonesstring = new CharSequence[count];
            for (int i = 0; i < phonesstring.length; i++) {
                phonesstring[i] = (CharSequence) phones.get(i);
            }
            PhonesPickerDialogFragment phoneDlg = PhonesPickerDialogFragment
                    .newInstance(phonesstring, 0);
            phoneDlg.setOnDismissCallback(new PhonesPickerDialogFragment.ContactPhonesPickerCallback() {

                @Override
                public void onDismiss(int which) {
                    callPhone(contact[1], (String) phones.get(which));

                }
            });
            phoneDlg.show(getFragmentManager(), "dialog");
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
                                   long id) {


        // Long press only acts on call-log rows; choice 0 opens the call-record deletion screen
        // and other choices do nothing.
        if (mListView.getAdapter() instanceof CallRecordAdapter) {

            new AlertDialog.Builder(getActivity()).setItems(
                    R.array.call_record_menu,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Intent i = new Intent();
                                    i.setClass(getActivity(),
                                            CallRecordDelActivity.class);
                                    startActivity(i);
                                    break;

                            }
                        }
                    }).show();

        }
        // Returns true even when no dialog is shown, so the long press is consumed and no item
        // click follows it.
        return true;
    }


    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the menu only while this page is shown, so a hidden page does not wipe menu items
        // that belong to another page.
        if (mIsShowed) {
            menu.clear();
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onReceive(Remote result) {
        // call log changes reload the list
        switch (result.getAction()) {
            // Only the listed action codes reload the call log; every other result is ignored.
            case 305:
            case 306:
            case 307:
            case 311:
            case 312:
                getLoaderManager().restartLoader(0, null, loadCallLogs);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A touch-driven scroll hides the dialpad with its slide-out animation but keeps the
        // digits; flings and idle states leave it as is.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

            hideDialpadFragment(true, false);
        }

    }

    @Override
    public void onShow() {

        mIsShowed = true;
        if (isAdded() && !isDetached()) {
            getActionBar().setTitle(R.string.footbar_phone);
            getActionBarActivity().setSupportProgressBarIndeterminateVisibility(
                    false);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On a fresh start the dialpad child is added under a tag. After recreation the child
        // fragment manager has already restored it, so it is looked up by that tag instead of
        // being added twice.
        if (savedInstanceState == null) {
            mDialpadFragment = new DialpadFragment();

            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();

            transaction.add(R.id.dialtacts_container, mDialpadFragment,
                    TAG_DIALPAD_FRAGMENT);
            transaction.commit();
        } else {
            mDialpadFragment = (DialpadFragment) getChildFragmentManager()
                    .findFragmentByTag(TAG_DIALPAD_FRAGMENT);
        }
        mListView = (SwipeMenuListView) view.findViewById(R.id.dial_listView);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // swipe list view
        SwipeMenuCreator leftCreator = new SwipeMenuCreator() {

            // The left swipe menu holds two items, id 0 and id 1, each 90 dp wide with white
            // 18-size titles.
            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem item = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                item.setId(0);

                item.setBackground(new ColorDrawable(0xff1b9bf8));
                // set item width
                item.setWidth(ViewUtils.dpToPx(90));
                // set item title
                item.setTitle("\u547c\u53eb");
                // set item title fontsize
                item.setTitleSize(18);
                // set item title font color
                item.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item);

                // create "sms" item
                item = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                item.setId(1);

                item.setBackground(new ColorDrawable(0xfffbb242));
                // set item width
                item.setWidth(ViewUtils.dpToPx(90));
                // set item title
                item.setTitle("\u77ed\u4fe1");
                // set item title fontsize
                item.setTitleSize(18);
                // set item title font color
                item.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item);
            }
        };

        mListView.setLeftMenuCreator(leftCreator);

        // `rightCreator` is a field initialised when the fragment is built, so it exists here and
        // when `onDialpadQueryChanged` puts it back.
        mListView.setRightMenuCreator(rightCreator);

        mListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // Index 0 asks `showDialog` to call (type 1), index 1 to send SMS (type
                        // 0), and index 2 sends a delete request for that row.
                        switch (index) {
                            case 0:
                                // 1 = call
                                showDialog(position, 1);
                                break;
                            case 1:
                                // 0 = sms
                                showDialog(position, 0);
                                break;
                            case 2:
                                // Wraps the single call-log entry at `position` in a one-item list
                                // and sends it as a remote request through `execute`.
                                ListBean requestBean = new ListBean();
                                List si = new ArrayList();
                                si.add(mCallAdapter.getItem(position));
                                requestBean.setItems(si);
                                execute(requestBean.toRemote());
                                break;

                            default:
                                break;
                        }
                        // Returning false is passed back to `SwipeMenuListView` as this handler's
                        // result.
                        return false;
                    }
                });

    }

    /**
     * Builds the single right-swipe item, id 2, used to delete a call-log row.
     */
    SwipeMenuCreator rightCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            SwipeMenuItem item = new SwipeMenuItem(getActivity()
                    .getApplicationContext());
            item.setId(2);
            // set item background

            item.setBackground(new ColorDrawable(0xFFFC464A));
            // set item width
            item.setWidth(ViewUtils.dpToPx(90));
            // set item title
            item.setTitle("\u5220\u9664");
            // set item title fontsize
            item.setTitleSize(18);
            // set item title font color
            item.setTitleColor(Color.WHITE);
            // add to menu

            menu.addMenuItem(item);

        }
    };

    /**
     * Same number-count rules as `onItemClick`; `type` 1 places a call and any other value sends
     * an SMS, both for the picked number or the only one.
     */
    final void showDialog(int position, final int type) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        ContactAdapter adapter = (ContactAdapter) mListView.getAdapter();
        final List phones = adapter.getPhone(position);
        final String[] names = adapter.getContact(position);
        int count = phones.size();
        if (count <= 0) {

            ToastUtil.showToastText(getActivity(),
                    getString(R.string.contact_picker_no_phone));
        } else if (count == 1) {
            if (type == 1) {
                callPhone(names[1], (String) phones.get(0));
            } else {
                sendSMS(names[1], (String) phones.get(0));
            }

        } else {

            // Copies the raw phone list into an array for the picker dialog, with indexes kept so
            // the dismiss index maps back into `phones`.
            CharSequence[] phonesstring = new CharSequence[count];
            for (int i = 0; i < phonesstring.length; i++) {
                phonesstring[i] = (CharSequence) phones.get(i);
            }
            PhonesPickerDialogFragment phoneDlg = PhonesPickerDialogFragment
                    .newInstance(phonesstring, 0);
            phoneDlg.setOnDismissCallback(new PhonesPickerDialogFragment.ContactPhonesPickerCallback() {

                @Override
                public void onDismiss(int which) {
                    if (type == 1) {
                        callPhone(names[1], (String) phones.get(which));
                    } else {
                        sendSMS(names[1], (String) phones.get(which));
                    }
                }
            });
            phoneDlg.show(getFragmentManager(), "dialog");

        }
    }

    private void showDialpadFragment(boolean anim) {
        /**
         * 只有在activity没有切换到后台才可以更新UI
         */
        if (!((AppFragmentBaseActivity) getActivity()).isBackground()) {
            // Commits the show, switches the activity's dialpad icon to its shown state, then
            // notifies the dialpad through `onShow`. This step is skipped entirely while the
            // activity is in the background.
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            if (anim) {
                // Only the enter animation is set; 0 leaves the exit animation off.
                transaction.setCustomAnimations(R.anim.slide_in, 0);
            }
            transaction.show(mDialpadFragment);
            transaction.commit();
            ((MainActivity) getActivity()).setDialpadIcon(true);
            mDialpadFragment.onShow();
        }
    }

    public void sendSMS(String name, String number) {
        CallPhoneFragment.sendSMS(getActionBarActivity(), name, number);
    }

    public void callPhone(String name, String number) {
        CallPhoneFragment.callPhone(getActionBarActivity(), name, number);
    }

    /**
     * A visible dialpad takes the back press: it is hidden and false is returned, so the page
     * itself stays.
     */
    @Override
    public boolean canBack() {
        boolean back = true;
        if (mDialpadFragment != null && mDialpadFragment.isVisible()) {
            hideDialpadFragment(true, false);
            back = false;
        }
        return back;
    }

    @Override
    public int getID() {
        return 0;
    }

    public void hideDialpadFragment(boolean anim, boolean clearDigits) {
        if (mDialpadFragment == null) {
            return;
        }
        // Digits are cleared whenever asked, even if the dialpad is already hidden or the activity
        // is in the background.
        if (clearDigits) {
            mDialpadFragment.clearDialpad();
        }
        // The hide transaction, the icon change and `onHide` happen only when the dialpad is
        // visible and the activity is in the foreground, so a second call does nothing.
        if (mDialpadFragment.isVisible()
                && !((AppFragmentBaseActivity) getActivity()).isBackground()) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            if (anim) {
                transaction.setCustomAnimations(0, R.anim.slide_out);
            }
            transaction.hide(mDialpadFragment);
            transaction.commit();
            ((MainActivity) getActivity()).setDialpadIcon(false);
            mDialpadFragment.onHide();
        }
    }

    /**
     * The loader callbacks ignore the id and args and always create a fresh `CallLogLoader` for
     * the current activity.
     */
    LoaderManager.LoaderCallbacks loadCallLogs = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {

            return new CallLogLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {

            // Results are applied only while the call-record adapter is on the list. Loads that
            // finish during a T9 search are discarded and later reloaded when the query is
            // emptied.
            if (mListView.getAdapter() instanceof CallRecordAdapter && mCallAdapter != null) {
                mCallAdapter.setList((List) data);
                mCallAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

}
