package cn.dortarex.app.cache.calllog;

import cn.dortarex.app.cache.model.Contact;

import java.util.List;

public class DefaultNameFiller implements CallFilter{

	/**
	 * Never rejects a contact; only fills the display name from the first phone when no photo id
	 * is set.
	 */
	@Override
	public boolean accept(Contact contact) {
		if (contact == null)
			return false;
		if (contact.getPhotoId() == null) {
			List phones = contact.getPhones();
			if (phones != null && phones.size() != 0) {
				contact.setDisplayName((String) phones.get(0));
			}
		}
		return false;
	}

}
