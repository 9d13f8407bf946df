/*
 * Serializable description of a device, holding model, OS version, IMEI and brand strings plus an
 * OperationType config value, all through plain getters and setters with no defaults. toString
 * hands the whole object to StringUtil.dumpFields.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.types.OperationType;
import cn.dortarex.util.StringUtil;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 8109205354107581785L;

	private String model;

	private String osVersion;

	private String imei;

	private String brand;

	private OperationType config;

	public String getModel() {
		return model;
	}

	public void setConfig(OperationType config) {
		this.config = config;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public OperationType getConfig() {
		return config;
	}

	@Override
	public String toString() {
		// The text format comes entirely from StringUtil.dumpFields.
		return StringUtil.dumpFields(this);
	}

}
