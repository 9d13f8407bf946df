/*
 * Carries the user id and icon file name for an avatar download. It extends BaseMessageBean
 * directly, so it has its own name and value fields rather than ReplyBaseBean's.
 */
package cn.dortarex.model.bean.d.message;

/**
 * Avatar download (HTTP GET): the user id in name, the icon file name in value.
 */
public class ConfigBean extends BaseMessageBean {
	private static final long serialVersionUID = 6401862104727431805L;

	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIconName() {
		return value;
	}

	@Override
	public int getAction() {
		return 10004;
	}

	@Override
	public int getWhat() {
		return 10001;
	}
}
