/*
 * A typed notification that carries a list of ids. The constructor and setIds store the given list
 * itself, which ContactMerger later edits in place.
 */
package cn.dortarex.app.cache.pinyin.notification;

import java.util.List;
import java.util.Set;

public class IdBatch extends TypedNotification{
	private List ids;
	private Set cachedSet;
	public List getIds() {
		return ids;
	}

	public void setIds(List ids) {
		this.ids = ids;
		// Replacing the list also resets cachedSet to null.
		this.cachedSet = null;
	}
	public IdBatch() {
		super();
	}
	public IdBatch(List objects,int type,int action) {
		super(type,action);
		ids = objects;
	}
	
	private static final long serialVersionUID = 1495670147053990269L;
	public String toString()
	{
		return super.toString() + " ids#" + (ids == null ? 0 : ids.size());
	}
}
