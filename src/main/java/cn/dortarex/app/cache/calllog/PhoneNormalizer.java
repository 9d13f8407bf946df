/*
 * Acts as a listing filter that replaces a contact's phones with their normalized forms, dropping
 * empty and duplicate results while keeping first-seen order. It rejects the contact by returning
 * true when no usable number remains; for example, phones normalizing to [a, a, empty] become [a].
 */
package cn.dortarex.app.cache.calllog;

import android.text.TextUtils;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneNormalizer implements CallFilter{

	@Override
	public boolean accept(Contact contact) {
		if (contact == null)
			return false;
		List phones = contact.getPhones();
		if (phones == null || phones.size() == 0) 
			return true;
		List elided = null;
		for (Iterator i = phones.iterator(); i.hasNext();) {
			final String number = (String) i.next();
			final String elidedNumber = normalize(number);
			if (TextUtils.isEmpty(elidedNumber))
				continue;
			if (elided == null)
				elided = new ArrayList();
			if (elided.contains(elidedNumber)) {
				continue;
			}
			elided.add(elidedNumber);
		}
		if (elided == null || elided.size() == 0) {
			//empty phones should be filtered.
			return true;
		} else {
			contact.setPhones(elided);
		}
		return false;
	}
	public static String normalize(String number) {
		return StringUtil.normalizePhone(number);
	}


}
