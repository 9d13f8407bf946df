/*
 * Plain serializable record of twenty string fields, most of them with get/set pairs; it stores
 * values and has no other behaviour.
 */
package cn.dortarex.model.bean.holder;

import java.io.Serializable;

public class TextRecord implements Serializable {

	private static final long serialVersionUID = 1802681483055006932L;
	/**
	 * Every field starts as the empty string, so a getter returns non-null unless a setter was
	 * handed null.
	 */
	private String title = "";
	private String subtitle = "";
	private String author = "";
	private String summary = "";
	private String code = "";
	private String status = "";
	private String category = "";
	/**
	 * tag has no getter or setter, so SerializableBean.copyProperties cannot move it: the accessor
	 * lookup throws, the stack trace is printed and the field is skipped.
	 */
	private String tag = "";
	private String remark = "";
	private String extra = "";
	private String alias = "";
	private String label = "";
	private String mark = "";
	private String note = "";
	private String owner = "";
	private String region = "";
	private String zone = "";
	/**
	 * channel, source and target have setters but no getters, so copyProperties skips them when a
	 * TextRecord is the source, because it reads values only through getters.
	 */
	private String channel = "";
	private String source = "";
	private String target = "";

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSummary() {
		return this.summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMark() {
		return this.mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getRegion() {
		return this.region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getZone() {
		return this.zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
