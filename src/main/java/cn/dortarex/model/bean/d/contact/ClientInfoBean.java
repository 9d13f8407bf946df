/*
 * Holds the fields set from a query_key reply. The key is read back through getName2 and the phone
 * through getEmail.
 */
package cn.dortarex.model.bean.d.contact;

/**
 * Reply to query_key: the key and the phone it was issued for, and its expiry.
 */
public class ClientInfoBean extends BaseMessage {
	private static final long serialVersionUID = 228086988995946456L;

	private String key;
	private String phone;
	private String expired;

	public void setKey(String key) {
		this.key = key;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getName2() {
		return key;
	}

	public String getEmail() {
		return phone;
	}

	@Override
	public int getAction() {
		return 144;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
