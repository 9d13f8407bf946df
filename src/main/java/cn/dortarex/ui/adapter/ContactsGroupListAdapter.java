/*
 * Shows the chosen contacts as a row of chips followed by one trailing text field. It does this by
 * reporting one more item than the backing list holds and drawing the last position as the input
 * editor. Each ContactData becomes an SMSBulkContactGroupItem that shows its phone field. Edits,
 * focus changes, the IME done action and backspace on an empty field are passed on to the
 * OnRemoveCallback set through setOnRemoveCallback. Removal goes through remove(ContactData),
 * which reports the position to the callback before the item leaves the list, so the callback
 * still sees the old indexing.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.ui.widget.SMSBulkContactGroupItem;
import cn.dortarex.ui.widget.SMSBulkContactGroupView;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ViewUtils;

public class ContactsGroupListAdapter extends ArrayAdapter {
    protected static final String TAG = ContactsGroupListAdapter.class.getSimpleName();

    /**
     * Receives all editor and removal events once set through setOnRemoveCallback; several
     * handlers check it for null before calling it.
     */
    OnRemoveCallback onRemoveCallback;
    /**
     * Holds the most recently built editor; each call to getViewEditView replaces it, and the text
     * watcher reads the query from this field rather than from the changed text it is handed.
     */
    EditText mQueryTextView;

    /**
     * Focus state and text captured at the last focus change, read later by focusChangeRunnable
     * when it runs.
     */
    boolean mHasFocus;
    String mTextTemp;

    /**
     * Passes the last captured focus state and text to the callback. It is posted 200 ms after a
     * focus change, and any earlier pending post is removed first, so a quick lose-then-gain
     * sequence reports only the final state.
     */
    Runnable focusChangeRunnable = new Runnable() {
        @Override
        public void run() {
            onRemoveCallback.onOnFocusChange(mHasFocus, mTextTemp);
        }
    };

    public ContactsGroupListAdapter(Context context) {
        // A resource id of -1 gives ArrayAdapter no layout to inflate; getView builds every row
        // itself.
        super(context, -1);
    }

    /**
     * Builds a new single-line input field with no background, 26 dp high with 3 dp vertical
     * margins and 2 dp vertical padding, and wires its key, focus, IME and text listeners.
     */
    private View getViewEditView(int position) {
        EditText editor = new EditText(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtils.dpToPx(26));
        params.setMargins(0, ViewUtils.dpToPx(3), 0, ViewUtils.dpToPx(3));
        editor.setLayoutParams(params);
        editor.setPadding(0, ViewUtils.dpToPx(2), 0, ViewUtils.dpToPx(2));
        editor.setMinWidth(ViewUtils.dpToPx(40));
        editor.setSingleLine();
        editor.setHintTextColor(getContext().getResources().getColor(R.color.light_text_color));
        // getCount() is 1 only when no contact is held and the editor is alone, so the hint shows
        // only on an empty list.
        if (getCount() == 1) {
            editor.setHint(R.string.contact_picker_hint);
        } else {
            editor.setHint(null);
        }
        ViewUtils.setBackgroundCompat(editor, null);
        // 输入框为空时按退格键删除最后一个联系人
        editor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                EditText editText = (EditText) v;
                boolean pressDel = false;
                // Only a key-down of delete on an empty field is handled; any other key, or delete
                // while text remains, returns false so normal editing goes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0) {
                    // Index getCount()-2 is the last real contact, because the final index is the
                    // editor. Example: two contacts give a count of 3, so index 1 is removed; with
                    // no contacts the count is 1, nothing is removed, but the key is still
                    // consumed.
                    if (getCount() > 1) {
                        remove((ContactData) getItem(getCount() - 2));
                    }
                    pressDel = true;
                }
                return pressDel;
            }
        });
        editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onRemoveCallback != null) {
                    EditText editText = (EditText) v;
                    String text = editText.getText().toString();
                    // Cancels the pending report before storing the new state, so a burst of focus
                    // changes reaches the callback only once.
                    editText.removeCallbacks(focusChangeRunnable);
                    mHasFocus = hasFocus;
                    mTextTemp = text;
                    editText.postDelayed(focusChangeRunnable, 200);
                }
            }
        });

        // 设置软件盘回车键事件监听
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE); // 设置软件盘上的回车键为完成键
        editor.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE); // 设置软件盘上回车键的文字
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOver = false;
                String text = ((EditText) v).getText().toString();
                // Blank text or a non-done action lands here. Only done on blank text closes the
                // editor, by raising CHANGE_FOCUS and clearing focus; other actions return false
                // so default handling runs.
                if (StringUtil.isBlank(text) || EditorInfo.IME_ACTION_DONE != actionId) {
                    if (EditorInfo.IME_ACTION_DONE == actionId) {
                        isOver = true;
                        onRemoveCallback.onSetRecipientEditorEvent(SMSBulkContactGroupView.RECIPIENT_EDITOR_EVENT.CHANGE_FOCUS);
                        onRemoveCallback.onClearFocus();
                    }
                } else {
                    // Done with non-blank text flags a recipient change and submits the text as a
                    // query; returning true consumes the action.
                    isOver = true;
                    if (onRemoveCallback != null) {
                        onRemoveCallback.onSetRecipientEditorEvent(SMSBulkContactGroupView.RECIPIENT_EDITOR_EVENT.RECIPIENT_CHANGE);
                        onRemoveCallback.onQueryTextSubmit(text);
                    }
                }
                return isOver;
            }
        });
        // Every editor built here shares this single watcher instance.
        editor.addTextChangedListener(mTextWatcher);
        mQueryTextView = editor;
        return editor;

    }

    /**
     * Draws a contact position as a new chip that shows only the contact's phone field.
     */
    private View getViewTextView(int position) {
        SMSBulkContactGroupItem txt = new SMSBulkContactGroupItem(getContext());
        ContactData item = (ContactData) getItem(position);
        txt.setText(item.phone);
        return txt;
    }

    @Override
    public int getCount() {
        // The extra slot is the trailing editor, so contacts sit at indexes 0 to getCount()-2.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last position is the editor, and every earlier position is a contact.
        if ((getCount() - 1) == position) {
            return getViewEditView(position);
        } else {
            return getViewTextView(position);
        }
    }

    /**
     * Reports each text change as an INPUTTING event followed by the full current text of
     * mQueryTextView.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (onRemoveCallback != null && mQueryTextView != null) {
                Editable editable = mQueryTextView.getText();
                onRemoveCallback.onSetRecipientEditorEvent(SMSBulkContactGroupView.RECIPIENT_EDITOR_EVENT.INPUTTING);
                onRemoveCallback.onQueryTextChange(editable.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void remove(Object object) {
        // Sends the untyped ArrayAdapter.remove to the typed overload so the callback fires; an
        // argument that is not ContactData throws ClassCastException.
        remove((ContactData) object);
    }

    /**
     * Reports the index before removing, because after super.remove the object is no longer found.
     * getPosition gives -1 for an absent object, and that -1 is passed to the callback as is.
     */
    public void remove(ContactData contacts) {
        if (onRemoveCallback != null) {
            onRemoveCallback.onRemoved(getPosition(contacts));
        }
        super.remove(contacts);
    }

    public void setOnRemoveCallback(OnRemoveCallback onRemoveCallback) {
        this.onRemoveCallback = onRemoveCallback;
    }

    /**
     * Events the adapter raises; the owning view implements them to track removals, query text,
     * focus and editor state.
     */
    public interface OnRemoveCallback {
        public void onRemoved(int position);

        boolean onQueryTextChange(String string);

        void onOnFocusChange(boolean hasFocus, String text);

        void onClearFocus();

        boolean onQueryTextSubmit(String query);

        void onSetRecipientEditorEvent(SMSBulkContactGroupView.RECIPIENT_EDITOR_EVENT recipient_change);
    }

    /**
     * Replaces every inserted span with an empty string, so an editor given this filter accepts no
     * typed or pasted text.
     */
    public class NotInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return "";
        }
    }
}
