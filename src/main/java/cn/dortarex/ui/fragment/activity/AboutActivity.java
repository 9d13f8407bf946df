/*
 * Shows the version text and a terms-of-service link, and lets the user ask the server for an
 * update check. A tap on the check button builds a version request, sends it with execute(), and
 * turns on a busy flag and the indeterminate progress bar. onReceive clears both when action 10007
 * returns. It shows a failure toast only when the reply belongs to the request that was sent and
 * is marked failed. While the flag is set, further taps only show a toast, and the binding
 * callback hides the progress bar.
 */
package cn.dortarex.ui.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.d.message.VersionBean;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.service.Remote;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.util.NetworkInfoUtils;

public class AboutActivity extends AppFragmentBaseActivity implements View.OnClickListener {

    /**
     * True from sending an update request until a 10007 reply arrives, and it blocks repeat
     * requests during that time.
     */
    private boolean mIsProgressBarVisible = false;
    /**
     * The last request sent, kept so that onReceive can match the reply against it.
     */
    private VersionBean mRequest;

    private void initUIComponents() {
        ((TextView) this.findViewById(R.id.version_inf)).setText("3.5.1.0");
        this.findViewById(R.id.check_upgrade).setOnClickListener(this);
        this.findViewById(R.id.termsservice).setOnClickListener(this);
    }

    @Override
    public void onBind(boolean bound) {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_upgrade:
                // A second tap while a check is pending sends nothing and only shows the
                // "checking" message.
                if(!mIsProgressBarVisible){
                    if (NetworkInfoUtils.isNetworkAvailable(this)) {
                        mRequest = new VersionBean();
                        // Code 1 is set on every check request.
                        mRequest.setCode(1);
                        execute(mRequest.toRemote());
                        mIsProgressBarVisible = true;
                        setSupportProgressBarIndeterminateVisibility(true);
                    }else{
                        ToastUtil.showToastText(this, getString(R.string.not_net));
                    }
                }else{
                    ToastUtil.showToastText(this, getString(R.string.checking_upgrade));
                }
                break;
            case R.id.termsservice:
                startActivity(new Intent(this, UserServiceAgreementActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBack(true);
        // The window feature must be requested before setContentView, and every progress bar call
        // in this class depends on it.
        supportRequestWindowFeature(
                Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.about_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initUIComponents();
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                bool = true;
                break;
            default:
                bool = super.onOptionsItemSelected(item);
                break;
        }
        return bool;
    }
    @Override
    protected void onReceive(Message msg) {
        Remote remote = (Remote) msg.obj;
        switch (remote.getAction()) {
            case 10007: {
                // The body is cast to UpdateMessage and its request to VersionBean, so a 10007
                // reply must carry these types or the casts throw.
                UpdateMessage updateMessage = (UpdateMessage) SerializableBean.parseObject(remote.getBody());
                VersionBean newVersionBean  = (VersionBean) updateMessage.getRequest();
                // Any 10007 reply clears the busy state, even one for a different request.
                mIsProgressBarVisible = false;
                setSupportProgressBarIndeterminateVisibility(false);
                // A success shows nothing here. A failure is reported only if it answers mRequest.
                if(newVersionBean.isSameRequest(mRequest)&&updateMessage.isFailed()) {
                    ToastUtil.showToastText(this, getString(R.string.checking_upgrade_fail));
                }
                break;
            }
        }
    }
}
