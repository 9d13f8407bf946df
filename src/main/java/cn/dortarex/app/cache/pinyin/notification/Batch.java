/*
 * Groups several notifications into one. A batch matches a bit when any of its items matches it,
 * and it reports a count of zero until the first item is added.
 */
package cn.dortarex.app.cache.pinyin.notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Batch extends Notification2{
	private List items;
	public Batch() {
		super();
	}
	public List getItems() {
		return items;
	}
	public void addItem(Notification2 item)
	{
		// The list is created on the first add, so getItems returns null until then.
		if(items == null)
			items = new ArrayList();
		items.add(item);
	}
	@Override
	public boolean matches(int bit) {
		if (items != null) {
			for(Iterator it = items.iterator();it.hasNext();)
			{
				// Stops at the first item that matches. Items that are batches are checked through
				// their own matches, so nesting works.
				if(((Notification2)(it.next())).matches(bit) == true)
					return true;
			}
		}
		return false;
	}
	private static final long serialVersionUID = -6311434106682072649L;

	public int getCount()
	{
		return items == null ? 0 : items.size();
	}
	public String toString()
	{
		return super.toString() + " batch#" + getCount();
	}
}
