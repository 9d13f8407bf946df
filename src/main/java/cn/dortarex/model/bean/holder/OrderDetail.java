/*
 * Query result record built on AbstractQueryResult, with many free-text fields (title, subject,
 * body, address parts, phone numbers, timestamps), a status, an item list and a tag. getKey
 * returns the title, resolveDisplayName returns the subject whatever the flag, and getType reports
 * 0x800. setTag and setItems call refresh, which stores null under key 0 through the inherited
 * putValue; every other setter only stores its value. addItem creates an ArrayList on first use,
 * so callers can append without setting a list first.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.cache.query.AbstractQueryResult;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends AbstractQueryResult {

	private static final long serialVersionUID = 9095348945252537460L;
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
	private String pager;
	private String fax;
	private String website;
	private String createTime;
	private String updateTime;
	private String extra;
	private String revision;
	private OperationType status;
	private List items;
	private String tag;

	/**
	 * Stores null at slot 0 through the inherited putValue; in this class only setTag and setItems
	 * call it.
	 */
	private void refresh() {
		putValue(0, null);
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setRevision(String revision) {
		this.revision = revision;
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

	public String getPager() {
		return pager;
	}

	public String getFax() {
		return fax;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getRevision() {
		return revision;
	}

	public OperationType getStatus() {
		return status;
	}

	public void setTitle(String _title) {
		title = _title;
	}

	public void setStatus(OperationType status) {
		this.status = status;
	}

	public void setTag(String _tag) {
		tag = _tag;
		refresh();
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it show through
	 * getItems.
	 */
	public void setItems(List _items) {
		items = _items;
		refresh();
	}

	/**
	 * The flag is ignored, and a subject that was never set gives a null display name.
	 */
	@Override
	protected String resolveDisplayName(boolean flag) {
		return subject;
	}

	/**
	 * Appends to whatever list setItems stored, or to a new ArrayList when there is none; unlike
	 * setItems, it does not call refresh.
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

	/**
	 * The key is the title, so two records with the same title share a key; it is null until
	 * setTitle runs.
	 */
	@Override
	public String getKey() {
		return title;
	}

	public void setSubject(String _subject) {
		subject = _subject;
	}

	/**
	 * Fixed type code for this class; UserProfile returns 0x400.
	 */
	@Override
	public int getType() {
		return 0x800;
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

	/**
	 * The text format comes entirely from StringUtil.dumpFields.
	 */
	@Override
	public String toString() {
		return StringUtil.dumpFields(this);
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

	public void setPager(String pager) {
		this.pager = pager;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
