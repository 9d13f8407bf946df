/*
 * Carries the receiver numbers as a typed ArrayList and the text as one string, both stored by
 * reference.
 */
package cn.dortarex.model.bean.d.message;

import java.util.ArrayList;

/**
 * SMS to a list of numbers (send): the numbers in items, the text in text.
 */
public class TextListBean extends ReplyBaseBean {
	private static final long serialVersionUID = 5650448657940169229L;

	/**
	 * Null until setItems is called; an empty list is stored as given, with no check here.
	 */
	private ArrayList<String> items;
	private String text;

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	public String getText() {
		return text;
	}

	@Override
	public int getAction() {
		return 121;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
