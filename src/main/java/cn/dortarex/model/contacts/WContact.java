/*
 * Models one contact: id, display name, an organization, and lists of phone, email, note, address,
 * IM and group entries, filled by ContactAPISdk5. List fields start as empty lists, but the
 * setters replace them with whatever list is passed. The add methods append to whichever list is
 * current at that moment. The implemented Contacts column interfaces contribute only their
 * column-name constants, which no method here uses.
 */
package cn.dortarex.model.contacts;

import android.graphics.Bitmap;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class WContact implements BaseColumns, Contacts.PeopleColumns,
		Contacts.PhonesColumns, Contacts.PresenceColumns {

	/**
	 * Getters return these live lists, so changes a caller makes to them show up in the contact.
	 */
	private ArrayList addresses = new ArrayList();
	private String displayName;
	private ArrayList email = new ArrayList();
	private ArrayList group = new ArrayList();
	private String id;
	private ArrayList imAddresses = new ArrayList();
	private String index;
	private String jianpin;
	private ArrayList notes = new ArrayList();
	private String num_jianpin;
	/**
	 * Null until set; ContactAPISdk5 stores null here for contacts with no organization row.
	 */
	private WOrganization organization;

	public String ecpAccount;

	public boolean isEcpuser;

	/**
	 * Contact's photo as a bitmap.
	 */
	private Bitmap photoBitmap = null;

	/**
	 * Contact's phone numbers.
	 */
	private ArrayList phone = new ArrayList();

	private String quanpin;
	
	//这里是构造函数
	public WContact() {
	}
	
	/**
	 * Appends to the list currently held, which after setAddresses is the list the caller passed
	 * in.
	 */
	public void addAddress(WAddress contact) {
		addresses.add(contact);
	}

	
	public void addEmail(WEmail contact) {
		email.add(contact);
	}

	
	public void addImAddresses(WIM contact) {
		imAddresses.add(contact);
	}

	
	public void addNote(WNote contact) {
		notes.add(contact);
	}

	
	public void addPhone(WPhone contact) {
		phone.add(contact);
	}


	public ArrayList getAddresses() {
		return addresses;
	}


	public String getDisplayName() {
		return displayName;
	}



	public ArrayList getEmail() {
		return email;
	}


	public ArrayList getGroup() {
		return group;
	}


	public String getId() {
		return id;
	}



	public ArrayList getImAddresses() {
		return imAddresses;
	}


	public String getIndex() {
		return index;
	}

	
	public String getJianpin() {
		return jianpin;
	}

	
	public ArrayList getNotes() {
		return notes;
	}


	public String getNum_jianpin() {
		return num_jianpin;
	}


	public WOrganization getOrganization() {
		return organization;
	}


	public ArrayList getPhone() {
		return phone;
	}


	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}


	public String getQuanpin() {
		return quanpin;
	}



	public void setAddresses(ArrayList addresses) {
		this.addresses = addresses;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}



	public void setEmail(ArrayList email) {
		this.email = email;
	}

	
	public void setGroup(ArrayList group) {
		this.group = group;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setImAddresses(ArrayList imAddresses) {
		this.imAddresses = imAddresses;
	}


	public void setIndex(String index) {
		this.index = index;
	}


	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}

	
	public void setNotes(ArrayList notes) {
		this.notes = notes;
	}


	public void setNum_jianpin(String num_jianpin) {
		this.num_jianpin = num_jianpin;
	}

	
	public void setOrganization(WOrganization organization) {
		this.organization = organization;
	}

	
	public void setPhone(ArrayList phone) {
		this.phone = phone;
	}

	
	public void setPhotoBitmap(Bitmap photoBitmap) {
		this.photoBitmap = photoBitmap;
	}

	
	public void setQuanpin(String quanpin) {
		this.quanpin = quanpin;
	}



	/**
	 * 扩展信息
	 */
    // The desired columns to be projected
    public static final String PROJECT_ID = "_id";
    /**
     * Not checked by getContactList, which fills the display name for every contact regardless.
     */
    public static final String PROJECT_DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    /**
     * This and the keys below are matched by ContactAPISdk5.getContactList; each one present turns
     * on one extra query per contact.
     */
    public static final String PROJECT_NUMBER = "NUMBER";
    public static final String PROJECT_EMAIL = "EMAIL";
    public static final String PROJECT_NOTE = "NOTE";
    public static final String PROJECT_ADDRESS = "ADDRESS";
    public static final String PROJECT_IM = "IM";
    public static final String PROJECT_ORG="ORG";


}
