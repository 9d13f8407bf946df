/*
 * A message bean that carries one item id string, null until set, and reports fixed codes; its
 * what code matches ExtraRequest's.
 */
package cn.dortarex.model.bean.dispatch.sync;

import cn.dortarex.model.bean.d.message.BaseMessageBean;

public class ItemRequest extends BaseMessageBean {
	private static final long serialVersionUID = 2708967658051011860L;

	private String itemId;

	public String getItemId() {
		return this.itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public int getAction() {
		return 10009;
	}

	@Override
	public int getWhat() {
		return 10001;
	}
}
