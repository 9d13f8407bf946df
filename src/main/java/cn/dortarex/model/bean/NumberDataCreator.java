/*
 * Parcelable.Creator for ContactData.NumberData: createFromParcel and newArray delegate to typed
 * helpers that build a NumberData from the Parcel and allocate NumberData arrays of the given
 * size.
 */
package cn.dortarex.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

class NumberDataCreator implements Parcelable.Creator {

	NumberDataCreator() {
	}

	public ContactData.NumberData createNumber(Parcel parcel) {
		return new ContactData.NumberData(parcel);
	}

	public ContactData.NumberData[] newNumberArray(int size) {
		return new ContactData.NumberData[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createNumber(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return newNumberArray(i);
	}
}
