/*
 * Exercises several screens of a logged-in or signed-in user: T9 search on the dial pad, a contact
 * card, and the dial type in settings. It also covers sending an SMS and finding it in the sent
 * list, the conversation and the bulk delete screen, plus recipient suggestions, name and email
 * editing and the picker's limit. Most tests build their activities directly with Robolectric
 * after logIn or signedIn, then poll with waitUntil wherever loaders or sync finish later.
 */
package cn.dortarex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.dortarex.AppTestBase;
import cn.dortarex.R;
import cn.dortarex.app.db.ContactTable;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.service.contact.LocalContactsTest;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.adapter.ContactListEabChoiceAdapter;
import cn.dortarex.ui.adapter.T9SearchAdatper;
import cn.dortarex.ui.fragment.CallPhoneFragment;
import cn.dortarex.ui.fragment.DialFragment;
import cn.dortarex.ui.fragment.DialpadSettingFragment;
import cn.dortarex.ui.fragment.activity.ChangeEmailActivity;
import cn.dortarex.ui.fragment.activity.ChangeNameActivity;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.ui.fragment.activity.DialLoadingActivity;
import cn.dortarex.ui.fragment.activity.SMSBulkDelActivity;
import cn.dortarex.ui.fragment.activity.SendSMSActivity;
import cn.dortarex.ui.fragment.activity.SettingNewActivity;
import cn.dortarex.ui.fragment.activity.SmsMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The dial pad's T9 search, the contact card, the settings screen, sending an SMS with the bulk-SMS list and its bulk delete
 * and the recipient suggestions, changing the name, and the contact picker's limit.
 */
public class ScreensJobsTest extends AppTestBase {

	@Test
	public void theDialPadFindsAPhoneContactByTheKeysOfItsPinyin() throws Exception {
		// Device contacts come from the provider of another test class; the search is expected to
		// find a contact in them.
		Robolectric.setupContentProvider(LocalContactsTest.DeviceProvider.class, ContactsContract.AUTHORITY);
		MainActivity main = logIn("13800000002", "654321");
		// The dial pad is a child fragment of the dial fragment, found by its tag.
		DialFragment dial = (DialFragment) main.getSupportFragmentManager().findFragmentByTag(DialFragment.TAG);
		View pad = dial.getChildFragmentManager().findFragmentByTag("dialpad").getView();
		final ListView list = (ListView) main.findViewById(R.id.dial_listView);
		// Each key is pressed and then released through its pressed state and not by a click; only
		// 9 then 4 are entered, a prefix of the expected key sequence.
		for (int key : new int[] { R.id.nine, R.id.four }) {
			pad.findViewById(key).setPressed(true);
			pad.findViewById(key).setPressed(false);
		}
		// 张三: zhang san, keys 94264 726
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() instanceof T9SearchAdatper && found((T9SearchAdatper) list.getAdapter(), "张三");
			}
		});
		assertTrue(list.getAdapter() instanceof T9SearchAdatper);
		assertTrue(found((T9SearchAdatper) list.getAdapter(), "张三"));
	}

	/**
	 * Index 1 of each result row is compared with the name.
	 */
	private static boolean found(T9SearchAdatper results, String name) {
		for (int i = 0; i < results.getCount(); i++) {
			if (name.equals(results.getContact(i)[1])) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theCardOfAContactShowsItsNumbersAndATapCalls() throws Exception {
		signedIn("13800000002", "李娜");
		// The profile's title is the id the card is opened with below, and its street value is the
		// number expected in the card's third row.
		UserProfile contact = new UserProfile();
		contact.setTitle("1000");
		contact.setBody("陈总");
		contact.setStreet("13900000010");
		contact.setRegion("02087000010");
		// Stored as a contact of the signed-in account through the app's provider, so the card
		// screen can load it by id.
		app.getContentResolver().insert(EcpProvider.eabContactUri, ContactTable.buildValues(contact, "13800000002", null, "01"));

		// The extras name the contact by the id stored above; contact type 0 selects this kind of
		// contact.
		Intent intent = new Intent(app, ContactBusinessCardActivity.class).putExtra("id_extra", "1000").putExtra("contact_type_extra", 0);
		ContactBusinessCardActivity card = Robolectric.buildActivity(ContactBusinessCardActivity.class, intent).setup().get();
		ListView list = (ListView) card.findViewById(android.R.id.list);
		// header, the phone title, the mobile and the office number
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("13900000010", ((ContactBusinessCardActivity.PhoneDetailViewEntry) list.getAdapter().getItem(2)).data);

		// getView builds the row for position 2; tapping its action area starts
		// DialLoadingActivity with that row's number in the "phone" extra.
		list.getAdapter().getView(2, null, list).findViewById(R.id.actions_view_container).performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(DialLoadingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13900000010", call.getStringExtra("phone"));
	}

	@Test
	public void theDialTypeChosenInSettingsIsWhatACallUses() throws Exception {
		signedIn("13800000002", "李娜");
		SettingNewActivity settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
		// The dial preferences live in a framework fragment, whose list holds the Preference
		// items.
		Fragment dialpad = settings.getFragmentManager().findFragmentById(R.id.setting_dialpad);
		ListView list = (ListView) dialpad.getView().findViewById(android.R.id.list);
		// Clicks the preference keyed KEY_DIAL_TYPE_LOCAL wherever it sits in the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference p = (Preference) list.getAdapter().getItem(i);
			if (DialpadSettingFragment.KEY_DIAL_TYPE_LOCAL.equals(p.getKey())) {
				list.performItemClick(null, i, i);
			}
		}

		// With that type chosen, callPhone starts a plain ACTION_CALL intent.
		CallPhoneFragment.callPhone(settings, "中国移动", "10086");
		assertEquals(Intent.ACTION_CALL, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void anSmsSentAppearsInTheBulkListAndCanBeBulkDeleted() throws Exception {
		// Logged in as the sender, with the recipient given through the intent extras.
		logIn("13800000001", "123456");
		Intent intent = new Intent(app, SendSMSActivity.class).putExtra("name", "李娜").putExtra("phone", "13800000002");
		SendSMSActivity send = Robolectric.buildActivity(SendSMSActivity.class, intent).setup().get();
		((EditText) send.findViewById(R.id.message)).setText("明天开会");
		send.findViewById(R.id.send).performClick();

		// Each poll restarts the loader so the list re-queries the stored messages; the test waits
		// until there is one row and its column 5 reads 1.
		final SmsMessageActivity sent = Robolectric.buildActivity(SmsMessageActivity.class).setup().get();
		final ListView list = (ListView) sent.findViewById(android.R.id.list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				sent.getSupportLoaderManager().restartLoader(0, null, sent);
				return list.getAdapter().getCount() == 1 && ((Cursor) list.getAdapter().getItem(0)).getInt(5) == 1;
			}
		});
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		// Column 6 holds the text and column 2 the recipient's number.
		assertEquals("明天开会", row.getString(6));
		assertEquals("13800000002", row.getString(2));
		assertEquals(1, row.getInt(5));

		// the conversation shows it too, and a long press on it offers a copy
		final ListView history = (ListView) send.findViewById(android.R.id.list);
		// The send screen's own list shows the conversation once its query has run.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return history.getAdapter().getCount() == 1;
			}
		});
		// Long-pressing the first message; the dialog's first item copies its text to the
		// clipboard.
		history.getOnItemLongClickListener().onItemLongClick(history, null, 0, history.getAdapter().getItemId(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("明天开会", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		SMSBulkDelActivity del = Robolectric.buildActivity(SMSBulkDelActivity.class).setup().get();
		ListView delList = (ListView) del.findViewById(R.id.listView);
		idle();
		// Selects the first row through its freshly built view, and the bulk button then deletes
		// it.
		delList.performItemClick(delList.getAdapter().getView(0, null, delList), 0, delList.getAdapter().getItemId(0));
		del.findViewById(R.id.new_del_sms_bulk).performClick();
		// The sent list only shows the delete after its loader is restarted and the looper idles.
		sent.getSupportLoaderManager().restartLoader(0, null, sent);
		idle();
		assertEquals(0, list.getAdapter().getCount());

		// a recipient found by name in the synced enterprise book; a tap adds its first number, not a field it lacks
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !app.getSecondaryList().isEmpty();
			}
		});
		// Built without extras, so it has no recipient until one is picked from the suggestions.
		final SendSMSActivity next = Robolectric.buildActivity(SendSMSActivity.class).setup().get();
		final ListView suggestions = (ListView) next.findViewById(R.id.suggestions);
		// Typing the name filters the enterprise book, which must already be synced, down to one
		// suggestion.
		next.onQueryTextChange("刘洋");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return suggestions.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, suggestions.getAdapter().getCount());
		suggestions.performItemClick(null, 0, 0);
		// The pick adds the contact's first number as the recipient's address.
		assertEquals("13800000005", next.getContactDatas().get(0).address);
	}

	@Test
	public void theNameScreenStartsFromTheNameAndTheEmailScreenFromNothing() throws Exception {
		signedIn("13800000002", "李娜");
		// The name screen starts from the stored name, and saving writes the new one back to the
		// login user.
		ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
		EditText field = (EditText) name.findViewById(R.id.edit_text);
		assertEquals("李娜", field.getText().toString());
		field.setText("李娜娜");
		name.findViewById(R.id.save_button).performClick();
		assertEquals("李娜娜", UserDao.getLoginUser(app).getAuthor());

		ChangeEmailActivity email = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
		// The email screen starts empty, since the signed-in user has no email set.
		assertEquals("", ((EditText) email.findViewById(R.id.edit_text)).getText().toString());
	}

	@Test
	public void thePickerRefusesAContactPastItsLimit() throws Exception {
		signedIn("13800000002", "李娜");
		Intent intent = new Intent(app, ContactsPickerActivity.class).putExtra(ContactsPickerActivity.EXTRA_PICKER_MODE, 1);
		ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class, intent).setup().get();
		// max comes from resources; the loop adds max − 1 contacts, leaving one place. With max 5,
		// for example, it adds 4 numbers ending in 1 to 4.
		int max = app.getResources().getInteger(R.integer.max_conference_call);
		for (int i = 1; i < max; i++) {
			picker.addContact("1390000000" + i, new ContactData(null, "成员" + i, null, "1390000000" + i));
		}
		// Two contacts with one number each; the first number row of each is clicked below.
		ContactListEabChoiceAdapter adapter = new ContactListEabChoiceAdapter(picker);
		adapter.setItems(Arrays.asList(
				new ContactData("1000", "陈总", null, null, 1, null, Arrays.asList(new ContactData.NumberData("手机", "13900000010"))),
				new ContactData("1001", "张伟", null, null, 1, null, Arrays.asList(new ContactData.NumberData("手机", "13800000001")))));
		ListView parent = new ListView(picker);

		// the last place left is taken; the next number is refused with a prompt
		((LinearLayout) adapter.getView(0, null, parent).findViewById(R.id.number_list_group)).getChildAt(0).performClick();
		// The first pick fills the last place, so the selection reaches max.
		assertEquals(max, picker.getSelectedContactsSize());
		assertTrue(picker.getSelectedContacts().containsKey("13900000010"));
		((LinearLayout) adapter.getView(1, null, parent).findViewById(R.id.number_list_group)).getChildAt(0).performClick();
		// The second pick is refused: the size stays at max and a dialog is shown.
		assertEquals(max, picker.getSelectedContactsSize());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
