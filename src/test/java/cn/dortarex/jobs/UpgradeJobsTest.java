/*
 * Exercises the upgrade flow through Robolectric screens: a version check opens
 * UpdateVersionActivity, whose positive button leads to a DownloadService start, and a finished
 * download leads to an install intent. Screens are built from the intents the application started.
 * The started helpers collect those intents into starts so that one wait does not drop an intent a
 * later step needs. downloadStart pulls the service intent off its own queue. Login, idling and
 * waiting come from AppTestBase.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.model.dao.VersionDao;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.activity.AboutActivity;
import cn.dortarex.ui.fragment.activity.LoginActivity;
import cn.dortarex.ui.fragment.activity.UpdateVersionActivity;
import cn.dortarex.ui.update.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 7 (upgrade) and job 22 (About): the stand-in offers 3.6.0.0 with force 1, so the daily check
 * at login and About's check both open UpdateVersionActivity, whose dialog downloads the package
 * through DownloadService and hands it to the installer. A forced upgrade (force 2) holds the login
 * screen on the download dialog. A failed download offers a retry, also after a rotation.
 */
public class UpgradeJobsTest extends AppTestBase {

	/**
	 * Holds started activity intents drained from the application's queue but not yet claimed. A
	 * claimed intent is removed, and starts.clear drops the rest when only new ones should match.
	 */
	private final List<Intent> starts = new ArrayList<Intent>();

	/** Collects what the screens and the application started, so none is lost while waiting for another. */
	private Intent started(final String action, final String type) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent;
				while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
					starts.add(intent);
				}
				// An intent matches by component class name, or by MIME type when it has no
				// component. A null action matches any action, and with several matches the last
				// one in the list wins.
				for (Intent i : starts) {
					if (type.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getType())
							&& (action == null || action.equals(i.getAction()))) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		});
		// Fails with the type named when the wait ends without a match.
		assertNotNull("not started: " + type, found[0]);
		starts.remove(found[0]);
		return found[0];
	}

	private <T extends Activity> T started(Class<T> type) throws Exception {
		// The activity is built from the captured intent and taken through setup, so its getIntent
		// returns the extras the app put in.
		return Robolectric.buildActivity(type, started(null, type.getName())).setup().get();
	}

	@Test
	public void dailyCheckAtLoginOffersTheUpdateAndDownloadsIt() throws Exception {
		typeLogin("13800000002", "654321");
		UpdateVersionActivity update = started(UpdateVersionActivity.class);
		assertTrue(update.getIntent().getStringExtra("url").endsWith("/download/ecp-3.6.0.0.apk"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 企业通讯录同步更快\n2. 修复若干问题", shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The service is built from the intent the app started and given one start command with
		// flags 0 and start id 1.
		ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, downloadStart()).create();
		download.startCommand(0, 1);
		// The install intent is a VIEW with the package MIME type; a non-empty file at its data
		// path shows that the download was written.
		Intent install = started(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
		assertTrue(new File(install.getData().getPath()).length() > 0);
		download.destroy();
		idle();
		assertTrue(update.isFinishing());
	}

	@Test
	public void aForcedUpgradeHoldsTheLoginScreenOnTheDownloadDialog() throws Exception {
		// what a check that answers force 2 stores for the saved user
		signedIn("13800000002", "李娜");
		UpdateMessage forced = new UpdateMessage();
		forced.setForce(2);
		forced.setDownloadUrl("http://127.0.0.1/download/ecp-3.6.0.0.apk");
		forced.setDescription("必须升级");
		// The forced record is saved before LoginActivity is built, so its creation sees it.
		VersionDao.saveVersionInfo(app, forced);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		// No screen is started: login stays on the download dialog, which back press does not
		// dismiss.
		assertNull(shadowOf(login).getNextStartedActivity());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("必须升级", shadowOf(offer).getMessage().toString());
		offer.onBackPressed();
		idle();
		assertTrue(offer.isShowing());
	}

	@Test
	public void aboutShowsTheVersionAndItsCheckOffersTheUpdate() throws Exception {
		typeLogin("13800000002", "654321");
		MainActivity main = started(MainActivity.class);
		// Claims the update screen that the login check opened, so the later call must find the
		// one from About's button.
		started(UpdateVersionActivity.class);
		main.findViewById(R.id.tab_tools).performClick();
		idle();
		ListView tools = (ListView) main.findViewById(R.id.my_container).findViewById(android.R.id.list);
		// Clicks the actions container of the row titled 关于 among the rows the list has laid out.
		for (int i = 0; i < tools.getChildCount(); i++) {
			TextView title = (TextView) tools.getChildAt(i).findViewById(R.id.title);
			if (title != null && "关于".equals(title.getText().toString())) {
				tools.getChildAt(i).findViewById(R.id.actions_view_container).performClick();
			}
		}
		AboutActivity about = started(AboutActivity.class);
		assertEquals("3.5.1.0", ((TextView) about.findViewById(R.id.version_inf)).getText().toString());
		// Drops the intents collected so far, so only starts caused by the check button can match.
		starts.clear();

		about.findViewById(R.id.check_upgrade).performClick();
		UpdateVersionActivity update = started(UpdateVersionActivity.class);
		assertTrue(update.getIntent().getStringExtra("url").endsWith("/download/ecp-3.6.0.0.apk"));
	}

	@Test
	public void aFailedDownloadOffersARetryThatOutlivesARotation() throws Exception {
		signedIn("13800000002", "李娜");
		Intent offer = new Intent(app, UpdateVersionActivity.class);
		offer.putExtra(DownloadService.APK_UPDATE_CONTENT, "新版本");
		offer.putExtra(DownloadService.APK_DOWNLOAD_URL, PrefsHelper.NetworkPrefs.httpUrl("/download/none.apk"));
		ActivityController<UpdateVersionActivity> update = Robolectric.buildActivity(UpdateVersionActivity.class, offer).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		final ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, downloadStart()).create();
		download.startCommand(0, 1);
		// The service stopping itself marks the end of the download attempt at this URL.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(download.get()).isStoppedBySelf();
			}
		});
		download.destroy();
		idle();

		// Recreating the activity stands for a rotation; the fail prompt must be showing again
		// afterward.
		update.recreate();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(app.getString(R.string.download_apk_fail), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The retry button leads to another DownloadService start.
		assertNotNull(downloadStart());
	}

	private Intent downloadStart() {
		Intent start;
		// Takes started service intents off the queue until it reaches a DownloadService one.
		// Others are dropped, and null means none was left.
		while ((start = shadowOf(app).getNextStartedService()) != null
				&& !DownloadService.class.getName().equals(start.getComponent().getClassName())) {
			// the app's start of CoreService
		}
		return start;
	}
}
