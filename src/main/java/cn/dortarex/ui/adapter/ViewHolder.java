/*
 * Caches a row view's children in a SparseArray stored as the row's tag, so each id goes through
 * findViewById only once and the row's plain tag is taken.
 */
package cn.dortarex.ui.adapter;

import android.util.SparseArray;
import android.view.View;

import cn.dortarex.util.DebugHelper;

public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View childView = holder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			DebugHelper.setDebug(childView != null);
			holder.put(id, childView);
		}
		return (T) childView;
	}
}
