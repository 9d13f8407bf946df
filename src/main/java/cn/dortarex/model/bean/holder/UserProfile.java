/*
 * Query result record built on AbstractQueryResult, holding profile-style text fields (title,
 * subject, body, address parts, phone numbers, email, remark, timestamps), a status, an item list
 * and a tag. getKey returns the title, resolveDisplayName returns the body whatever the flag, and
 * getType reports 0x400. Only refreshItems calls refresh, which stores null under key 0 through
 * the inherited putValue; the other setters only store their value. addItem creates an ArrayList
 * on first use, so items can be appended without setting a list first.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.cache.query.AbstractQueryResult;
import cn.dortarex.app.types.OperationType;

import java.util.ArrayList;
import java.util.List;

public class UserProfile extends AbstractQueryResult {

	private static final long serialVersionUID = 2974377546716898339L;
	private String title;
	private String subject;
	private String body;
	private String sender;
	private String recipient;
	private String summary;
	private String category;
	private String region;
	private String code;
	private String street;
	private String city;
	private String province;
	private String postcode;
	private String mobile;
	private String telephone;
	private String fax;
	private String website;
	private String email;
	private String remark;
	private String createTime;
	private String updateTime;
	private String extra;
	private OperationType status;
	private List items;
	private String tag;

	/**
	 * Stores null at slot 0 through the inherited putValue; in this class only refreshItems calls
	 * it.
	 */
	private void refresh() {
		putValue(0, null);
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFax() {
		return fax;
	}

	public String getWebsite() {
		return website;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public OperationType getStatus() {
		return status;
	}

	public String getExtra() {
		return extra;
	}

	public void setStatus(OperationType status) {
		this.status = status;
	}

	/**
	 * Unlike OrderDetail.setTag, storing a tag here does not call refresh.
	 */
	public void setTag(String _tag) {
		tag = _tag;
	}

	/**
	 * The only setter for the item list; it keeps the caller's list by reference and then calls
	 * refresh.
	 */
	public void refreshItems(List _items) {
		items = _items;
		refresh();
	}

	/**
	 * The flag is ignored; the display name is the body, while the key comes from the title.
	 */
	@Override
	protected String resolveDisplayName(boolean flag) {
		return body;
	}

	/**
	 * Appends to the list that refreshItems stored, or to a new ArrayList when there is none; this
	 * path does not call refresh.
	 */
	public void addItem(String item) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
	}

	public String getTag() {
		return tag;
	}

	public void setTitle(String _title) {
		title = _title;
	}

	/**
	 * Key is the title, null until setTitle runs, so records with equal titles share a key.
	 */
	@Override
	public String getKey() {
		return title;
	}

	public void setSubject(String _subject) {
		subject = _subject;
	}

	/**
	 * Fixed type code for this class; OrderDetail uses 0x800.
	 */
	@Override
	public int getType() {
		return 0x400;
	}

	public void setBody(String _body) {
		body = _body;
	}

	public List getItems() {
		return items;
	}

	public void setSender(String _sender) {
		sender = _sender;
	}

	public void setRecipient(String _recipient) {
		recipient = _recipient;
	}

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getSender() {
		return sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
