/*
 * Serializable, mutable pair of two Objects with value equality: equals compares first and second
 * with their own equals, and hashCode combines their hashes as (527 + h1) * 31 + h2. Both values
 * must be non-null for either call to succeed, and a subclass such as PermissionSlot compares
 * equal to a Pair2 with the same values.
 */
package cn.dortarex.model.bean.pair;

import java.io.Serializable;

public class Pair2 implements Serializable {

	private static final long serialVersionUID = 2391395149853055307L;
	public Object first;
	public Object second;

	public Pair2(Object one, Object another) {
		super();
		first = one;
		second = another;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Pair2)) {
			return false;
		}
		Pair2 pair2;
		try {
			pair2 = (Pair2) obj;
		} catch (ClassCastException classcastexception) {
			return false;
		}
		return first.equals(pair2.first) && second.equals(pair2.second);
	}

	@Override
	public int hashCode() {
		return (527 + first.hashCode()) * 31 + second.hashCode();
	}
}
