/*
 * Base serializable notification with a sequence id (nid) and an optional transaction id and
 * count. For both ids, -1 means unset. Subclasses define what matching a bit means.
 */
package cn.dortarex.app.cache.pinyin.notification;

import java.io.Serializable;

public abstract class Notification2 implements Serializable{
	public void setTransaction(int id,int count)
	{
		this.transactionId = id;
		this.transactionCount = count;
	}
	public abstract boolean matches(int bit);
	public Notification2() {
		this.nid = -1;
		this.transactionId = -1;
		this.transactionCount = 0;
	}
	private int nid;
	private int transactionId;
	private int transactionCount;
	public void setNid(int nid) {
		this.nid = nid;
	}
	public int getTransactionId() {
		return transactionId;
	}
	
	public int getTransactionCount() {
		return transactionCount;
	}

	public boolean hasTransaction()
	{
		// Only the transaction id decides this; the count is not checked.
		return this.transactionId != -1;
	}
	private static final long serialVersionUID = 1430983053148874073L;
	public String toString()
	{
		// Unset parts are left out, e.g. "nid#5 transaction#3/2", or an empty string when neither
		// id is set.
		return (nid != -1 ? "nid#" + nid : "") + (transactionId != -1 ? " transaction#" + transactionId + "/" + transactionCount : "");
	}
	}
