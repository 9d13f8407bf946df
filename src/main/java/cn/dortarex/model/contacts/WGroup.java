package cn.dortarex.model.contacts;

/**
 * Group id and title pair. Both fields default to "" but hold whatever the two-argument
 * constructor is given.
 */
public class WGroup {

	private String groudid = "";
	private String groupname = "";

	/**
	 * Constructs a group instance with the object's properties initialised to
	 * default values.
	 */
	public WGroup() {

	}

	public WGroup(String groudid, String groupname) {
		this.groudid = groudid;
		this.groupname = groupname;
	}


	public String getGroudid() {
		return groudid;
	}

	
	public String getGroupname() {
		return groupname;
	}


	public void setGroudid(String groudid) {
		this.groudid = groudid;
	}


	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
