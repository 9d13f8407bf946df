/*
 * Reduces a list of IdBatch objects to at most one batch per type and action pair. The first batch
 * seen for a pair is kept, and the ids of later ones are appended to it. Each incoming batch's ids
 * are also removed from any kept batch of the same type that has the paired action.
 */
package cn.dortarex.app.cache.pinyin.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactMerger {
	/**
	 * Null input gives null. Every element must be an IdBatch.
	 */
	public static List merge(List contactBatchs) {
		if (contactBatchs != null) {
			Map cache = new HashMap();
			for (Iterator it = contactBatchs.iterator(); it.hasNext();) {
				IdBatch batch = (IdBatch) (it.next());
				int type = batch.getType();
				int action = batch.getAction();
				// The key joins type and action, e.g. type 64 with action 302 gives "64#302".
				String cacheIdn = type + "#" + action;
				IdBatch dup = (IdBatch) cache.get(cacheIdn);
				if (dup == null) {
					cache.put(cacheIdn, batch);
				}
				
				// Actions 302 and 301 pair with each other. Any other action looks up the key with
				// action 300.
				int ca = 300;
				switch (action) {
				case 302:
					ca = 301;
					break;
				case 301:
					ca = 302;
					break;
				default:
					break;
				}
				
				String ri = type + "#" + ca;
				IdBatch ric = (IdBatch) cache.get(ri);
				if (ric != null) {
					// Runs before the combine, so for a 302 batch its ids are removed from the
					// kept "type#301" batch, if one exists.
					substractIds(ric, batch);
				}
				if (dup != null)
					combineIds(dup, batch);
			}
			// The result order follows HashMap iteration, not input order.
			return new ArrayList(cache.values());
		}
		return null;
	}
	private static void substractIds(IdBatch conBatch,IdBatch delBatch) {
		List l1 = conBatch.getIds();
		List l2 = delBatch.getIds();
		if(l1 != null && l2 != null)
			l1.removeAll(l2);
	}
	
	private static void combineIds(IdBatch batch,IdBatch cb) {
		List l1 = batch.getIds();
		List l2 = cb.getIds();
		// When the kept batch has no list, it takes the other batch's list object itself.
		if(l1 == null)
			batch.setIds(l2);
		else if(l2 != null) {
			// This changes the later batch's own list: ids already kept are removed from it first,
			// so the append adds no duplicates.
			l2.removeAll(l1);
			l1.addAll(l2);
		}
	}
}
