/*
 * Extends ChangeNameActivity but overrides the receive, click and bind handlers with empty bodies,
 * so events routed to them do nothing here. The action bar home button acts as back, and other
 * items go to ChangeNameActivity.
 */
package cn.dortarex.ui.fragment.activity;

import android.os.Message;
import android.view.MenuItem;
import android.view.View;

public class ChangeEmailActivity extends ChangeNameActivity implements View.OnClickListener {
    private static final String TAG = ChangeEmailActivity.class.getSimpleName();

    @Override
    protected void onReceive(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so every click is ignored.
        switch (v.getId()) {
        }

    }

    @Override
    public void onBind(boolean b) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                bool = true;
                break;
            default:
                bool = super.onOptionsItemSelected(item);
                break;
        }
        return bool;
    }
}
