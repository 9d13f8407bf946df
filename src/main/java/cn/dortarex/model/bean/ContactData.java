/*
 * Contact record that can pass through an Android Parcel, with a nested NumberData type for
 * labelled numbers. writeToParcel writes name, phone, email, address and the typed number list in
 * that order, and the Parcel constructor reads them back in the same order. Department, priority,
 * company and title are never written, so a copy rebuilt from a Parcel has them null and priority
 * -1. Each public constructor fills a different subset of fields and sets the rest to null or -1.
 */
package cn.dortarex.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class ContactData implements Parcelable {

	public static class NumberData implements Parcelable {

		public static final Creator CREATOR = new NumberDataCreator();
		public final String number;
		public final String label;

		public NumberData(Parcel parcel) {
			super();
			// The read order must match writeToParcel: number first, then label, even though the
			// two-string constructor takes the label first.
			number = parcel.readString();
			label = parcel.readString();
		}

		public NumberData(String type, String value) {
			super();
			label = type;
			number = value;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(number);
			dest.writeString(label);
		}
	} // end of number data

	public static final Creator CREATOR = new ContactDataCreator();
	public final String name;
	public final String phone;
	public final String email;
	public final String address;
	public final List numbers;
	public final String department;
	public final int priority;
	public final String company;
	public final String title;

	/**
	 * Package-private and reached through ContactDataCreator. numbers always starts as a new empty
	 * LinkedList, which readTypedList then fills with NumberData built by its creator.
	 */
	ContactData(Parcel parcel) {
		super();
		name = parcel.readString();
		phone = parcel.readString();
		email = parcel.readString();
		address = parcel.readString();
		numbers = new LinkedList();
		parcel.readTypedList(numbers, NumberData.CREATOR);
		department = null;
		priority = -1;
		company = null;
		title = null;
	}

	public ContactData(String name, String phone, String email, String address) {
		super();
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		// Here numbers stays null, unlike the Parcel constructor, which always creates a list.
		numbers = null;
		department = null;
		priority = -1;
		company = null;
		title = null;
	}

	public ContactData(String name, String phone, String email, String department, int priority, String company,
			List numbers) {
		super();
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = null;
		this.numbers = numbers;
		this.department = department;
		this.priority = priority;
		this.company = company;
		title = null;
	}

	public ContactData(String title, String name, String phone, String email, String department, int priority, String company,
			List numbers) {
		super();
		this.title = title;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = null;
		this.numbers = numbers;
		this.department = department;
		this.priority = priority;
		this.company = company;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(address);
		// Only these five values are written, so department, priority, company and title do not
		// survive a Parcel round trip.
		dest.writeTypedList(numbers);
	}
}
