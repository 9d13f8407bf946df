/*
 * Holds one postal address, either as separate fields or as a single preformatted string, together
 * with its type code. A Chinese display label is derived from that code at construction. toString
 * prefers the preformatted string when it is non-empty; otherwise it joins the fields that are not
 * null.
 */
package cn.dortarex.model.contacts;

public class WAddress {

	/**
	 * Type codes read by getTypeLabel; ContactAPISdk5 passes StructuredPostal's TYPE value in as a
	 * string.
	 */
	public static final int TYPE_HOME = 1; // Contacts.ContactMethods.TYPE_HOME;
	public static final int TYPE_WORK = 2; // Contacts.ContactMethods.TYPE_WORK;
	public static final int TYPE_OTHER = 3; // Contacts.ContactMethods.TYPE_OTHER;
	
	private String poBox;
	private String street;
	private String city;
	private String state;
	private String postalCode;
	private String country;
	/**
	 * Empty by default, so toString falls back to the separate fields.
	 */
	private String asString = "";
	private String type;
	private String typename;


	/**
	 * Constructs an instance with the object's properties initialised to
	 * default values.
	 */
	public WAddress() {
	}

	public WAddress(String asString, String type) {
		this.asString = asString;
		this.type = type;
		// Integer.valueOf throws when type is null or not numeric.
		this.typename = this.getTypeLabel(Integer.valueOf(type));
	}


	/**
	 * Constructs an instance with the object's properties initialised to given
	 * values.
	 */
	public WAddress(String poBox, String street, String city, String state,
			String postalCode, String country, String type) {
		setPoBox(poBox);
		setStreet(street);
		setCity(city);
		setState(state);
		setPostalCode(postalCode);
		setCountry(country);
		setType(type);
		this.typename = this.getTypeLabel(Integer.valueOf(type));
	}


	public String getAsString() {
		return asString;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Maps 1, 2 and 3 to the labels for home, work and other address; any other code gets the same
	 * label as 3.
	 */
	public String getTypeLabel(int type) {
		String name;
		switch (type) {
		case TYPE_HOME:
			name = "住宅地址";
			break;
		case TYPE_WORK:
			name = "单位地址";
			break;

		case TYPE_OTHER:
			name = "其他地址";
			break;
		default:
			name = "其他地址";
			break;
		}
		return name;
	}

	public String getPoBox() {
		return poBox;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getType() {
		return type;
	}

	public String getTypename() {
		return typename;
	}


	public void setAsString(String asString) {
		this.asString = asString;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}


	public void setPoBox(String poBox) {
		this.poBox = poBox;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}


	public void setState(String state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * Changing the type here does not recompute typename.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	/**
	 * Formats the address as a string.
	 * 
	 */
	@Override
	public String toString() {
		String formattedAddress = "";

		// Example: street "1 Main St", city "Springfield", postal code "12345" and all other
		// fields null give "1 Main St\nSpringfield, 12345 ", with a trailing space.
		if (this.asString.length() > 0) {
			formattedAddress = this.asString;
		} else {
			// Build up the address as a string
			if (getPoBox() != null) {
				// The separator is a newline.
				formattedAddress += getPoBox() + "\n";
			}
			if (getStreet() != null) {
				formattedAddress += getStreet() + "\n";
			}
			if (getCity() != null) {
				formattedAddress += getCity() + ", ";
			}
			if (getState() != null) {
				formattedAddress += getState() + " ";
			}
			if (getPostalCode() != null) {
				formattedAddress += getPostalCode() + " ";
			}
			if (getCountry() != null) {
				formattedAddress += getCountry();
			}
		}
		return formattedAddress;
	}
}
