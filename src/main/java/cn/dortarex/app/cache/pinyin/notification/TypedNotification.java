/*
 * A notification with a type bit mask and an action code. matches is true when the type shares any
 * set bit with the argument: type 64 matches 576, which is 64 or 512, but not 1.
 */
package cn.dortarex.app.cache.pinyin.notification;

public abstract class TypedNotification extends Notification2 {
	private int type;
	private int action;
	/**
	 * Leaves type and action at 0, so such an instance matches no bit.
	 */
	public TypedNotification() {
		super();
	}
	public TypedNotification(int type,int action) {
		super();
		this.type = type;
		this.action = action;
	}
	@Override
	public boolean matches(int bit) {
		return (type & bit) != 0;
	}
	public int getType()
	{
		return this.type;
	}
	public int getAction()
	{
		return action;
	}
	private static final long serialVersionUID = -5876088104686091804L;
	public String toString()
	{
		return super.toString() + " type#" + type + " action#" + action;
	}
}
