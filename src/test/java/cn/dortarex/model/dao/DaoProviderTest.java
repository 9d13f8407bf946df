/*
 * Exercises the storage layer against EcpProvider under Robolectric. Each test writes through the
 * session singleton or a DAO's static helpers, then reads back through the same layer or with a
 * raw ContentResolver query. A change in either layer's column mapping therefore shows up here as
 * a mismatch.
 */
package cn.dortarex.model.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import cn.dortarex.app.types.OperationType;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.provider.EcpProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The EcpProvider tables take and return rows through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoProviderTest {

	/**
	 * Robolectric's application for the current test; the DAO helpers and the raw query reach the
	 * provider through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loggedInUserIsSavedAndReadBack() {
		Session session = Session.getInstance();
		AccountInfo account = new AccountInfo();
		account.setAccount("13800000001");
		account.setPassword("pass123");
		session.setAccountInfo(account);
		session.saveAccountInfo();
		TextRecord user = new TextRecord();
		user.setTitle("13800000001");
		user.setAuthor("王五");
		user.setCode("60001");
		session.setLoginUser(user);
		session.saveLoginUser();

		// The asserts after this call show persistence only because the reload reads back what the
		// two save calls wrote, so both saves must come before it.
		session.reloadFromStorage();
		assertEquals("pass123", session.getAccountInfo().getPassword());
		assertEquals("王五", session.getLoginUser().getAuthor());
		assertEquals("60001", session.getLoginUser().getCode());
	}

	@Test
	public void cloudContactsKeepTheirSpellings() {
		UserProfile eab = new UserProfile();
		eab.setTitle("c1");
		eab.setBody("张三");
		eab.setStreet("13800138000");
		eab.setStatus(OperationType.update);
		// Enterprise and personal contacts go through different DAOs under the same user id. Each
		// list read below must hold only its own single record.
		ContactStore.saveBatch(context, Collections.singletonList(eab), "u1", "13800000001", "01");
		OrderDetail pab = new OrderDetail();
		pab.setTitle("p1");
		pab.setSubject("李四");
		pab.setMobile("13900139000");
		pab.setStatus(OperationType.update);
		ContactDao.syncContacts(context, Collections.singletonList(pab), "u1");

		List eabs = ContactStore.listByUser(context, "u1");
		assertEquals(1, eabs.size());
		UserProfile e = (UserProfile) eabs.get(0);
		assertEquals("张三", e.getBody());
		// The spellings are not set above; they are derived from the name when saving, and the
		// test pins their exact values.
		assertEquals("ZhangSan", e.getPrimaryName());
		assertEquals("94264 726", e.getTertiaryName());
		// The street value set above comes back as the only entry of getItems.
		assertEquals(Collections.singletonList("13800138000"), e.getItems());
		List pabs = ContactDao.queryContacts(context, "u1");
		assertEquals(1, pabs.size());
		OrderDetail p = (OrderDetail) pabs.get(0);
		assertEquals("李四", p.getSubject());
		// Only the personal contact is checked for a secondary spelling, and the test pins its
		// value.
		assertEquals("ls", p.getSecondaryName());
		assertEquals(Collections.singletonList("13900139000"), p.getItems());
	}

	@Test
	public void smsRecordColumnsTakeTheirValues() {
		// The arguments are positional. The query below reads the columns back by name, which pins
		// the column each argument lands in.
		long id = RecordDao.insertRecord(context, "m", "u1", "13900139000", "李四", "你好", "0", "1");
		Cursor c = context.getContentResolver().query(EcpProvider.smsUri,
				new String[] { "user_id", "name", "phone", "message", "success" }, "_id=?",
				new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		assertEquals("u1", c.getString(0));
		assertEquals("李四", c.getString(1));
		assertEquals("13900139000", c.getString(2));
		assertEquals("你好", c.getString(3));
		assertEquals("1", c.getString(4));
		c.close();
	}
}
