/*
 * Carries a raw list and a page number to the service; the same bean type serves both deleting
 * records and requesting a page.
 */
package cn.dortarex.model.bean.d.message;

import java.util.List;

/**
 * Call records for the service: the records to delete, or with page 1 the page request after
 * login.
 */
public class ListBean extends BaseMessageBean {
	private static final long serialVersionUID = 295188082207860829L;

	private List items;
	/**
	 * Defaults to 0; set it to 1 for the page request after login.
	 */
	private int page;

	public void setItems(List items) {
		this.items = items;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List getItems() {
		return items;
	}

	public int getPage() {
		return page;
	}

	@Override
	public int getAction() {
		return 20003;
	}

	@Override
	public int getWhat() {
		return 20000;
	}
}
