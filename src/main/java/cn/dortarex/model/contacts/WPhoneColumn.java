/*
 * Supplies the names of the columns that hold a phone row's id, display name and number, plus a
 * contact id string.
 */
package cn.dortarex.model.contacts;

public interface WPhoneColumn
{
	/**
	 * 人员DATA_ID
	 */
	String getPhoneIdColumnName();
	/**
	 * 人员DISPLAY_NAME
	 */
	String getPhoneDisplayNameColumnName();
	/**
	 * 电话号码
	 */
	String getPhoneNumberColumnName();
	/**
	 * 人员内部ID
	 */
	String getContactId();
}
