package cn.dortarex.model.contacts;

public class WIM {

	// The type of an IM account is just a custom string with no
	// particular meaning, so there are no predefined values like
	// for the other types of data. However , if the IM has a name space
	// of AIM, MSN, or XMPP, you should use the predefined protocol codes
	// listed below to supply an alternative representation to the label,
	// which may be more appropriate when displaying this data to users.

	// an IM account for AOL Instance Messenger
	public static final int PROTOCOL_AIM = 0; // Contacts.ContactMethods.PROTOCOL_AIM

	// an IM account for Microsoft Live!
	public static final int PROTOCOL_MSN = 1; // Contacts.ContactMethods.PROTOCOL_MSN;

	// an IM account for Skype
	public static final int PROTOCOL_SKYPE = 3; // Contacts.ContactMethods.PROTOCOL_SKYPE;

	// an IM account for QQ
	public static final int PROTOCOL_QQ = 4; // Contacts.ContactMethods.PROTOCOL_QQ;

	/**
	 * 类型 Contacts.ContactMethods.TYPE_HOME
	 */
	public static final int TYPE_HOME = 1; // Contacts.ContactMethods.TYPE_HOME;
	public static final int TYPE_WORK = 2; // Contacts.ContactMethods.TYPE_WORK;
	public static final int TYPE_OTHER = 3; // Contacts.ContactMethods.TYPE_OTHER;

	private String name;
	private String type;
	private String typename;

	/**
	 * Constructs an instance with passed-in details.
	 * 
	 * @param iName
	 * @param iType
	 */
	public WIM(String iName, String iType) {
		name = iName;
		type = iType;
		// The label comes from a protocol table, while the value passed is the type column data2.
		// A non-numeric value throws.
		this.typename = this.getTypeLabel(Integer.valueOf(iType));
	}

	
	public String getName() {
		return name;
	}


	public String getTypeLabel(int type) {
		String name;
		// The protocol codes are 0, 1, 3 and 4. Code 2 and every other code fall through to the
		// generic instant-message label.
		switch (type) {
		case PROTOCOL_AIM:
			name = "AIM";
			break;
		case PROTOCOL_MSN:
			name = "MSN";
			break;

		case PROTOCOL_SKYPE:
			name = "SKYPE";
			break;
		case PROTOCOL_QQ:
			name = "QQ";
			break;
		default:
			name = "即时消息";
			break;
		}
		return name;
	}


	public String getType() {
		return type;
	}


	public String getTypename() {
		return typename;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setType(String type) {
		this.type = type;
	}


	public void setTypename(String typename) {
		this.typename = typename;
	}
}
