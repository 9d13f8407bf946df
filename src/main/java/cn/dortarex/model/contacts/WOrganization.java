/*
 * Holds a contact's organization: organization and orgpsot carry the company name and job title
 * that ContactAPISdk5 fills in, both empty by default. company and post start as Chinese label
 * text for company and position, and only their setters change them.
 */
package cn.dortarex.model.contacts;

public class WOrganization {

	private String company = "公司";
	private String post = "职位";
	private String organization = "";
	private String orgpsot = "";

	/**  
	 * Creates a new instance of WOrganization with the object's properties
	 * initialised to default values.
	 */
	public WOrganization() {

	}

	public WOrganization(String organization, String orgpsot) {
		this.organization = organization;
		this.orgpsot = orgpsot;
	}

	public String getCompany() {
		return this.company;
	}


	public String getOrganization() {
		return this.organization;
	}


	public String getOrgpsot() {
		return this.orgpsot;
	}


	public String getPost() {
		return this.post;
	}


	public void setCompany(String company) {
		this.company = company;
	}


	public void setOrganization(String organization) {
		this.organization = organization;
	}


	public void setOrgpsot(String orgpsot) {
		this.orgpsot = orgpsot;
	}


	public void setPost(String post) {
		this.post = post;
	}
}
