/*
 * Base activity that connects each screen to the app's shared services. onCreate loads the session
 * once, pushes the activity on ActivityStack and registers the activity and its UI handler with
 * RemoteManager; onDestroy undoes those registrations. onResume returns to login when a screen
 * that needs a session finds none, and an optional right swipe finishes the activity. Subclasses
 * handle messages posted to mUIHandler through onReceive, and the execute helpers hand a Remote to
 * RemoteExecutor keyed by its what code.
 */
package cn.dortarex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.dortarex.app.executor.RemoteExecutor;
import cn.dortarex.app.remote.RemoteManager;
import cn.dortarex.base.remote.BindListener;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.TestActivity;
import cn.dortarex.ui.TestNetActivity;
import cn.dortarex.ui.fragment.activity.ForgotPasswordActivity;
import cn.dortarex.ui.fragment.activity.GuidePagesActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;
import cn.dortarex.ui.fragment.activity.RegisterActivity;
import cn.dortarex.ui.fragment.activity.UserServiceAgreementActivity;
import cn.dortarex.util.ScreenInfo;

public abstract class AppFragmentBaseActivity extends ActionBarActivity implements
        BindListener {
    
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Finishes only on a mostly horizontal rightward fling of at least mMinFlingDistance.
            // With a screen 1080 px wide the minimum is 360, so a move from x 100 to x 500 with 50
            // px of vertical travel finishes; the same move leftward passes the first test but
            // fails the second.
            if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
                    && ((e1.getX() - e2.getX()) <= -mMinFlingDistance || (e1.getX() - e2.getX()) >= mMinFlingDistance)) {
                if ((-(e1.getX() - e2.getX())) >= mMinFlingDistance) {
                    finish();
                    return true;
                }
            }
            return false;
        }
    }
    
    private int mMinFlingDistance;
    private GestureDetector mGestureDetector;
    private boolean mIsLeave = false;
    private boolean mIsSwipeBack = false;
    
    protected boolean mActivityIsBackground = false;
    
    /**
     * Registered with RemoteManager in onCreate and removed in onDestroy, so remote results reach
     * onReceive only while the activity exists.
     */
    Handler mUIHandler = new ActivityHandler(this);

    /**
     * True unless this class is one of the listed screens, which stay open without an authorized
     * session.
     */
    private boolean requiresLogin() {
        return (getClass().getName() != GuidePagesActivity.class.getName())
                && (getClass().getName() != LoginActivity.class.getName())
                && (getClass().getName() != TestNetActivity.class.getName())
                && (getClass().getName() != TestActivity.class.getName())
                && (getClass().getName() != ForgotPasswordActivity.class
                        .getName())
                && (getClass().getName() != RegisterActivity.class.getName())
                && (getClass().getName() != UserServiceAgreementActivity.class
                        .getName());
    }

    private boolean quitIfUnauthorized() {
        if (requiresLogin() && !Session.getInstance().isAuthorized()) {
            quit();
            return false;
        }
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports it handled the event, such as a fling that finished the
        // activity, the event becomes a cancel so views below stop tracking the gesture.
        if (mIsSwipeBack) {
            if (mGestureDetector.onTouchEvent(ev))
                ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        boolean handled = false;
        // An IllegalArgumentException from normal dispatch is printed and the event is reported as
        // unhandled.
        try {
            handled = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return handled;
    }
    
    /**
     * Builds the Remote from its parts, submits it and returns it so the caller can keep the
     * request object.
     */
    protected Remote execute(int what, int action, byte[] body) {
        Remote remote = new Remote();
        remote.setWhat(what);
        remote.setAction(action);
        remote.setBody(body);
        RemoteExecutor.getInstance().execute(what, remote);
        return remote;
    }
    
    public Remote execute(Remote remote) {
        RemoteExecutor.getInstance().execute(remote.getWhat(), remote);
        return remote;
    }
    
    protected Remote executeBackgroud(int what, int action, byte[] body) {
        Remote remote = new Remote();
        remote.setWhat(what);
        remote.setAction(action);
        remote.setBody(body);
        RemoteExecutor.getInstance().executeBackgroud(what, remote);
        return remote;
    }
    
    protected Remote executeBackgroud(Remote remote) {
        RemoteExecutor.getInstance().executeBackgroud(remote.getWhat(), remote);
        return remote;
    }

    /**
     * A finishing activity always counts as background; otherwise the flag decides, which
     * onSaveInstanceState sets and onCreate and onResume clear.
     */
    public boolean isBackground() {
        return (isFinishing()) ? true : mActivityIsBackground;
    }

    public boolean isLeave() {
        return mIsLeave;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivityIsBackground = false;
        super.onCreate(savedInstanceState);
        Session.getInstance().loadOnce();
        ActivityStack.getInstance().push(this);
        RemoteManager.getInstance().addBindListener(
                this);
        RemoteManager.getInstance().addHandler(mUIHandler);
        mGestureDetector = new GestureDetector(this, new FlingListener());
        // A fling must travel a third of the screen width to count as swipe-back.
        mMinFlingDistance = ScreenInfo.getScreenWidth() / 3;
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        RemoteManager.getInstance().removeBindListener(this);
        RemoteManager.getInstance().removeHandler(mUIHandler);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mIsLeave = true;
        super.onPause();
    }

    protected abstract void onReceive(Message msg);

    @Override
    protected void onResume() {
        mActivityIsBackground = false;
        mIsLeave = false;
        // The flags are reset first, then the login check may end this screen through quit.
        quitIfUnauthorized();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mActivityIsBackground = true;
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears the session and every tracked activity, this one included, then opens login with
     * CLEAR_TOP and finishes this activity.
     */
    public void quit() {
        Session.getInstance().clear();
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void setSwipeBack(boolean mIsSwipeBack) {
        this.mIsSwipeBack = mIsSwipeBack;
    }
    
}
