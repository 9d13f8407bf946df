/*
 * Client end of the CoreService link: the constructor starts and binds the service, and
 * onConnected registers the incoming callback binder so Remote messages the service pushes reach
 * the IExchange listener. send writes through the IRemoteConn proxy while connected. If it is not
 * connected, or the call fails, the message joins pendings and a rebind is tried, and onConnected
 * sends that queue in order. outgoing and isBinded hold the connection state and are cleared
 * together on any disconnect.
 */
package cn.dortarex.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.external.base.util.Logger;
import com.android.external.base.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CoreServiceChannel extends RemoteChannel {
	private static final String BINDSERVICE = CoreService.class.getName();
	private static final String TAG = "CoreServiceChannel";
	private boolean isBinded = false;
	private List pendings;
	/**
	 * A framework disconnect reaches onDisconnected with died false; only a DeadObjectException in
	 * get or send passes true.
	 */
	private ServiceConnection serviceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			onConnected(IRemoteConn.Stub.asInterface(service));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			onDisconnected(false);
		}
	};
	/**
	 * Messages the service pushes are dropped when no IExchange is set.
	 */
	private IRemoteConnCall incoming = new IRemoteConnCall.Stub() {
		@Override
		public void receive(Remote aRemote) {
			if(getIExchange() != null ){
				getIExchange().onReceive(aRemote);
			}
		}

		@Override
		public void receiveBlocked(Remote aRemote) {
			if(getIExchange() != null ){
				getIExchange().onReceiveForBlocked(aRemote);
			}
		}
	};
	Handler mHandler = new Handler() {
	};
	private Context context;
	private IRemoteConn outgoing;

	public CoreServiceChannel(Context context) {
		super();
		this.context = context;
		Log.i("CoreServiceChannel", "initchannel============================");
		// fromType is reached from here before any subclass constructor body runs, so it must not
		// rely on subclass fields.
		bindService();
	}

	private boolean _bindService(Context context, ServiceConnection serviceConnection) {
		Logger.logDebug(TAG, "bind service");
		Context ctx = context.getApplicationContext();
		Intent i = new Intent(CoreServiceConstant.SERVICE_ACTION).setClass(ctx, CoreService.class);
		i.putExtra(CoreServiceConstant.EXTRA_FROM, fromType());
		// The return value only means the bind was accepted; the connection itself arrives later
		// through onServiceConnected.
		return ctx.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private boolean _isServiceRun() {
		return ServiceUtil.isServiceRunning(context, BINDSERVICE);
	}

	private void _startService(Context context, final int from) {
		Logger.logDebug(TAG, "start service from " + from);
		Context ctx = context.getApplicationContext();
		ctx.startService(new Intent(CoreServiceConstant.SERVICE_ACTION).setClass(ctx, CoreService.class).putExtra(
				CoreServiceConstant.EXTRA_FROM, from));
	}

	private void _stopService(Context context) {
		Logger.logDebug(TAG, "stop service");
		Context ctx = context.getApplicationContext();
		ctx.stopService(new Intent(CoreServiceConstant.SERVICE_ACTION).setClass(ctx, CoreService.class));
	}

	/** 服务连接 **/
	private boolean bindServiceInner() {
		boolean result = bindService(context, serviceConn);
		Logger.logError(TAG, "bindService: result#" + result);
		return result;
	}

	/** 当连接通道后 **/
	final void onConnected(IRemoteConn out) {
		Logger.logDebug(TAG, "bind onConnected");
		if (null != out) {
			try {
				// If register throws, outgoing and isBinded stay unset and pendings is kept for
				// the next connection.
				out.register(incoming);
				this.outgoing = out;
				isBinded = true;
				this.onPending();
				if(getIExchange()!=null){
					getIExchange().onBind(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当通道断掉后
	 * @param died
	 */
	final void onDisconnected(boolean died) {
		Logger.logDebug(TAG, "onDisconnected: dead#" + died);
		this.outgoing = null;
		isBinded = false;
		if(getIExchange()!=null){
			getIExchange().onBind(false);
		}
	}

	/** 连接后发送队列中的信息 **/
	private void onPending() {
		List ps;
		// The queue is swapped out under the lock and sent outside it; a message that fails again
		// is queued afresh by send.
		synchronized (this) {
			ps = pendings;
			pendings = null;
		}
		if (null != ps) {
			Logger.logError(TAG, "onPending: count#" + ps.size());
			for (Iterator iter = ps.iterator(); iter.hasNext();) {
				Remote r = (Remote) iter.next();
				send(r);
			}
		}
	}

	/** 发送信息时 通道没有连接 进入队列 **/
	private void pending(Remote aRemote) {
		synchronized (this) {
			if (null == pendings) {
				pendings = new ArrayList();
			}
			pendings.add(aRemote);
		}
		Logger.logTagged(TAG, "bind again");
		this.bindService();
	}

	/** 检测通道并且连接 **/
	public boolean bindService() {
		// Returns false without binding when already bound. Otherwise a refused bind stops the
		// service and tries once more, so at most two attempts are made per call.
		this.startService();
		boolean bind = false;
		if (!isBinded) {
			Logger.logTagged(TAG, "start");
			bind = bindServiceInner();
			if (!bind) {
				Logger.logError(TAG, "bindService: retry");
				this.stopService();
				bind = bindServiceInner();
			}
			Logger.logTagged(TAG, "end");
		}
		return bind;
	}

	public boolean bindService(Context context, ServiceConnection serviceConnection) {
		return _bindService(context, serviceConnection);
	}

	public abstract int fromType();

	public boolean isBinded() {
		return isBinded;
	}

	@Override
	public void startService() {
		// The start intent is sent only when the service is not already running, and it carries
		// fromType as EXTRA_FROM.
		if (!_isServiceRun()) {
			_startService(context, fromType());
		}
	}

	public void stopService() {
		_stopService(context);
	}

	@Override
	public void cleanSendCache() {
		if (null != pendings) {
			pendings.clear();
		}
	}

	@Override
	public Remote get(Remote aRemote) {
		Remote remote = null;
		if (null != outgoing) {
			try {
				remote = outgoing.get(aRemote);
			} catch (DeadObjectException e) {
				e.printStackTrace();
				// Returns null with no retry after clearing the connection state.
				this.onDisconnected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.logTagged("wendy", "outgoing end");
		return remote;
	}

	@Override
	public boolean send(Remote aRemote) {
		// A false result means the message was queued for the next connection, not dropped, unless
		// cleanSendCache clears the queue first.
		boolean result = false;
		if (null != outgoing) {
			try {
				outgoing.send(aRemote);
				result = true;
			} catch (DeadObjectException e) {
				e.printStackTrace();
				this.onDisconnected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!result) {
			this.pending(aRemote);
		}
		return result;
	}

}
