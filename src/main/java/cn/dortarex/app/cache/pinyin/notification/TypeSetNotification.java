/*
 * A notification that names a set of types. It matches a bit when any value that
 * BitFlags.toFlagArray returns for that bit is in the set, which is kept as the caller's Set, not
 * a copy.
 */
package cn.dortarex.app.cache.pinyin.notification;

import cn.dortarex.app.cache.model.BitFlags;

import java.util.Set;

public class TypeSetNotification extends Notification2 {
	public TypeSetNotification(Set collected) {
		types = collected;
	}
	private Set types;
	public boolean matches(int bit) {
		for (int i : BitFlags.toFlagArray(bit)) {
			if (types.contains(i))
				return true;
		}
		return false;
	}

	private static final long serialVersionUID = 7755747410308167049L;
	public String toString()
	{
		return "types#" + types;
	}
}
