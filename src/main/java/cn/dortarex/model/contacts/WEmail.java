package cn.dortarex.model.contacts;

/**
 * Email entry. typename is derived from the numeric type code when the type is given.
 */
public class WEmail {

	public static final int TYPE_HOME = 1; // Contacts.ContactMethods.TYPE_HOME;
	public static final int TYPE_WORK = 2; // Contacts.ContactMethods.TYPE_WORK;
	public static final int TYPE_OTHER = 3; // Contacts.ContactMethods.TYPE_OTHER;

	private String type;
	private String address;
	private String typename;


	/**
	 * Constructs an instance with the object's properties initialised to
	 * default values.
	 */
	public WEmail() {
	}

	/**
	 * Constructs an instance with passed in address string.
	 * 
	 * @param address
	 * @param iType
	 */
	public WEmail(String address, String iType) {
		this.address = address;
		this.type = iType;
		// iType must parse as an integer, or this throws NumberFormatException.
		this.typename = this.getTypeLabel(Integer.valueOf(iType));
	}

	/**
	 * @return Returns the address.
	 */
	public String getAddress() {
		return this.address;
	}


	public String getTypeLabel(int type) {
		String name;
		switch (type) {
		case TYPE_HOME:
			name = "个人邮箱";
			break;
		case TYPE_WORK:
			name = "工作邮箱";
			break;
		case TYPE_OTHER:
			name = "其他邮箱";
			break;
		// Unknown codes get the same label as TYPE_OTHER.
		default:
			name = "其他邮箱";
			break;
		}
		return name;
	}


	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}


	public String getTypename() {
		return typename;
	}


	public void setAddress(String address) {
		this.address = address;
	}

	public void setType(String i) {
		this.type = i;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
