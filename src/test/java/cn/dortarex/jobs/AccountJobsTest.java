/*
 * Drives the login screen's two side flows as a person would. Each screen is built with
 * Robolectric from the intent the login screen started, then fields are filled and buttons
 * clicked. The SMS code a flow needs is read by reflection from the codes the server object
 * recorded. Each flow ends in returnToLogin, which waits for the screen to finish with RESULT_OK
 * and for the flow's connection to close. It then passes the result back to the login screen and
 * waits until main is logged in.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.activity.ForgotPasswordActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;
import cn.dortarex.ui.fragment.activity.RegisterActivity;
import cn.dortarex.ui.fragment.activity.UserServiceAgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 5 and 6, from the login screen: forgot password (account, SMS code, new password twice)
 * and register (auth code over HTTP, the account created; the terms of service), each ending in
 * the login with the new password.
 */
public class AccountJobsTest extends AppTestBase {

	/** The code the stand-in "sent" by SMS for purpose:target (it only logs the SMS). */
	private String smsCode(String key) {
		// The codes map hangs off the server's private data field. The key is purpose and target
		// joined by a colon, such as passwd: plus the account, and the first array element is the
		// code. Reading is done under the lock of the data object, and a key with no code throws
		// NullPointerException.
		Map<String, String[]> codes = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "data"), "codes");
		synchronized (ReflectionHelpers.getField(server, "data")) {
			return codes.get(key)[0];
		}
	}

	private static void waitShown(final Activity activity, final int id) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// findViewById must find the view, or this throws.
				return activity.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
		// Checks again so the test fails here if waitUntil returned while the view was still
		// hidden.
		assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
	}

	/** Types into a field as a person does: the field takes the focus first. */
	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// Robolectric's activity reports the focus it is told of, as the window does on a device
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** Waits for the screen to finish with a result, hands it to the login screen and opens main. */
	private static MainActivity returnToLogin(LoginActivity login, Intent started, final Activity screen)
			throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Finishing marks the point where the screen has already set its result.
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// the person is back on the login screen after the connection of the reset has closed
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ConnectionManager.getInstance().isChannelDisconnected();
			}
		});
		// The intent passed must be the one captured when the login screen started this screen, so
		// the result answers that request.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		// The login screen, once it has the result, is expected to start the main screen.
		MainActivity main = next(login, MainActivity.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ConnectionManager.getInstance().isLoggedIn();
			}
		});
		return main;
	}

	@Test
	public void forgotPasswordSetsANewOneAndLogsIn() throws Exception {
		// The account typed on the login screen is carried into the forgot-password screen, as the
		// assert below checks; the password field is left empty.
		LoginActivity login = typeLogin("13800000002", "");
		login.findViewById(R.id.forgot_password).performClick();
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
		assertEquals("13800000002", ((EditText) forgot.findViewById(R.id.pwd_account_et)).getText().toString());

		forgot.findViewById(R.id.pwd_get_verification_code_btn).performClick();
		waitShown(forgot, R.id.pwd_validation_verification_code_view);
		// The code is read only after the verification view is shown; by then the server has
		// recorded it.
		type(forgot, R.id.pwd_verification_code_et, smsCode("passwd:13800000002"));
		forgot.findViewById(R.id.pwd_next_step_btn).performClick();
		// The next step switches to the change-password view at once, so no wait is needed.
		assertEquals(View.VISIBLE, forgot.findViewById(R.id.pwd_change_password_view).getVisibility());
		type(forgot, R.id.pwd_pass_et, "abc123");
		type(forgot, R.id.pwd_pass_again_et, "abc123");
		forgot.findViewById(R.id.pwd_submit_btn).performClick();

		returnToLogin(login, intent, forgot);
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		assertEquals("13800000002", Session.getInstance().getAccountInfo().getAccount());
		// The session holds the new password, so the final login used it.
		assertEquals("abc123", Session.getInstance().getAccountInfo().getPassword());
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() throws Exception {
		LoginActivity login = typeLogin("", "");
		login.findViewById(R.id.register_button).performClick();
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// The terms link opens the agreement screen. next checks that it started, and the test
		// carries on with the register screen.
		register.findViewById(R.id.reg_terms_of_service).performClick();
		next(register, UserServiceAgreementActivity.class);

		type(register, R.id.reg_account_et, "13800000009");
		register.findViewById(R.id.reg_get_verification_code_btn).performClick();
		waitShown(register, R.id.reg_validation_verification_code_view);
		type(register, R.id.reg_verification_code_et, smsCode("register:13800000009"));
		// The register screen's password field shares the pwd_pass_et id and has no second entry.
		type(register, R.id.pwd_pass_et, "abc123");
		register.findViewById(R.id.reg_submit_btn).performClick();

		returnToLogin(login, intent, register);
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		assertEquals("13800000009", Session.getInstance().getAccountInfo().getAccount());
	}
}
