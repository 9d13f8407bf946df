/*
 * Wraps a notification together with a retry counter, and delegates matching to it. consumeRetry
 * reports whether any budget was left and then decrements, so a count of 20 gives true 20 times,
 * then false, as the counter keeps going below zero.
 */
package cn.dortarex.app.cache.pinyin.notification;

public class PendingNotification extends Notification2 {
	public PendingNotification(Notification2 notification,int count) {
		this.inner = notification;
		retriesLeft = count;
	}
	private int retriesLeft;
	private Notification2 inner;
	public Notification2 getInner()
	{
		return inner;
	}
	private static final long serialVersionUID = 6289815069169016574L;
	@Override
	public boolean matches(int bit) {
		return inner.matches(bit);
	}
	public boolean consumeRetry()
	{
		return retriesLeft-- > 0;
	}
	public String toString()
	{
		return super.toString() + " pending#" + retriesLeft;
	}
}
