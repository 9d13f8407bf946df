/*
 * Drives the login screen through typeLogin on three failing paths and checks how the screen
 * reacts to each. The reactions are a field error with a disabled button, a no-network toast, and
 * the server's failure toast. In the first two cases the missing "ECPProgressDialog" fragment
 * shows that no login request was ever started. The last case waits for any toast, because the
 * refusal arrives asynchronously from the server.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.ui.fragment.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The error paths of the login (job 2), each its own branch: an empty field sends nothing, no
 * network sends nothing, and a wrong password is refused by the server.
 */
public class LoginErrorsTest extends AppTestBase {

	/**
	 * Polls until any toast has been shown, since the server's answer comes back on another path
	 * than the click.
	 */
	private static Callable<Boolean> toastShown() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		};
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		// An empty account with a valid-looking password must be stopped before sending.
		LoginActivity login = typeLogin("", "123456");
		idle();
		EditText account = (EditText) login.findViewById(R.id.login_name_edit);
		// The account field carries the error text, and the login button is left disabled.
		assertEquals(login.getString(R.string.error_account), account.getError().toString());
		assertFalse(login.findViewById(R.id.login_button).isEnabled());
		// no login was started: no progress dialog
		assertNull(login.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog"));
	}

	@Test
	public void withoutNetworkTheLoginIsNotSent() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the screen's connectivity check.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = typeLogin("13800000001", "123456");
		idle();
		assertEquals(login.getString(R.string.not_net), ShadowToast.getTextOfLatestToast());
		assertNull(login.getSupportFragmentManager().findFragmentByTag("ECPProgressDialog"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// The same account as in the successful login test, with a different password, so the
		// failure comes from the server and not from the fields.
		LoginActivity login = typeLogin("13800000001", "000000");
		waitUntil(toastShown());
		assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		// The session stays logged out and the login screen remains open for another try.
		assertFalse(ConnectionManager.getInstance().isLoggedIn());
		assertFalse(login.isFinishing());
	}
}
