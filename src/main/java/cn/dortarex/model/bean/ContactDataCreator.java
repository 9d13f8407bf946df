/*
 * Parcelable.Creator for ContactData: createFromParcel and newArray delegate to typed helpers that
 * call the package-private Parcel constructor and allocate ContactData arrays of the given size.
 */
package cn.dortarex.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ContactDataCreator implements Parcelable.Creator {

	ContactDataCreator() {
	}

	public ContactData createContact(Parcel parcel) {
		return new ContactData(parcel);
	}

	public ContactData[] newContactArray(int size) {
		return new ContactData[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createContact(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return newContactArray(i);
	}
}
