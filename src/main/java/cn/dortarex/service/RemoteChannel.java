/*
 * Abstract transport for Remote messages: subclasses send, query and start the service, and report
 * connection changes and incoming messages to the single IExchange set through setIExchange, which
 * may be null.
 */
package cn.dortarex.service;

public abstract class RemoteChannel {

	private IExchange mIExchange;
	public IExchange getIExchange() {
		return mIExchange;
	}

	public void setIExchange(IExchange mIExchange) {
		this.mIExchange = mIExchange;
	}
	public abstract void cleanSendCache();

	public abstract Remote get(Remote remote);

	public abstract boolean send(Remote remote);

	public abstract void startService();

	public static interface IExchange {
		public void onBind(boolean isbind);

		public void onReceive(Remote remote);

		public void onReceiveForBlocked(Remote remote);
	}
}
