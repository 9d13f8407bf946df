/*
 * Carries an SMS request in fields whose names do not describe their content: model, brand,
 * osVersion and sim hold the account, sender, receivers and text, as the class comment maps them.
 * Each field has a plain setter and getter, and device is typed as a StorageType.
 */
package cn.dortarex.model.bean.d.message;

import cn.dortarex.app.types.StorageType;

/**
 * SMS request (sms): the account in model, the sender in brand, the receivers in osVersion, the
 * text in sim.
 */
public class DeviceDetailBean extends ReplyBaseBean {
	private static final long serialVersionUID = 3816592163934933671L;

	private String model;
	private String brand;
	private String osVersion;
	/**
	 * Has no place in the mapping above; it is stored and returned unchanged.
	 */
	private String imei;
	private String sim;
	/**
	 * A StorageType rather than a string; null until setDevice is called.
	 */
	private StorageType device;

	public void setModel(String model) {
		this.model = model;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setDevice(StorageType device) {
		this.device = device;
	}

	public String getModel() {
		return model;
	}

	public String getBrand() {
		return brand;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getImei() {
		return imei;
	}

	public String getSim() {
		return sim;
	}

	public StorageType getDevice() {
		return device;
	}

	@Override
	public int getAction() {
		return 130;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
