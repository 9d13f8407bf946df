package cn.dortarex.app.cache.calllog;

import android.text.TextUtils;

import cn.dortarex.app.cache.model.Contact;

import java.util.List;

public class DefaultNameFiller implements CallFilter{

	/**
	 * Never rejects a contact; only fills the display name from the first phone when it has none.
	 */
	@Override
	public boolean accept(Contact contact) {
		if (contact == null)
			return false;
		if (TextUtils.isEmpty(contact.getDisplayName2())) {
			List phones = contact.getPhones();
			if (phones != null && phones.size() != 0) {
				contact.setDisplayName((String) phones.get(0));
			}
		}
		return false;
	}

}
