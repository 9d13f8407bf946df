/*
 * Wraps one contact note's text with a display label that defaults to the Chinese word for note
 * and can be replaced.
 */
package cn.dortarex.model.contacts;

public class WNote {

	private String note;
	private String typename = "备注";

	public WNote(String note) {
		this.note = note;
	}

	
	public String getNote() {
		return note;
	}

	
	public String getTypename() {
		return typename;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public void setTypename(String typename) {
		this.typename = typename;
	}
}
