/*
 * Android service that logs each lifecycle callback and forwards it to the Core singleton. Binding
 * clients get a RemoteConn binder, and all four of its calls also go to Core: get and send pass a
 * Remote through, while register and unregister add or remove a client callback in Core's
 * callbacks.
 */
package cn.dortarex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.dortarex.service.core.Core;

import com.android.external.base.util.Logger;

public class CoreService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		Logger.logEcp("onBind");
		Core.instance().onBind(intent);
		// Each onBind returns a new binder, but RemoteConn has no fields, so every instance
		// behaves the same by reading Core.instance().
		return new RemoteConn();
	}

	@Override
	public void onCreate() {
		Logger.logEcp("onCreate");
		Core.instance().onCreate(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Logger.logEcp("onDestroy");
		Core.instance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.logEcp("onRebind");
		Core.instance().onRebind(intent);
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logEcp("onStartCommand");
		Core.instance().onStartCommand(intent, flags, startId);
		// Core's onStartCommand has no return value, so the restart mode is the one the base
		// Service returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.logEcp("onUnbind");
		Core.instance().onUnbind(intent);
		return super.onUnbind(intent);
	}

	private final class RemoteConn extends IRemoteConn.Stub {

		@Override
		public Remote get(Remote aRemote) {
			return Core.instance().get(aRemote);
		}

		@Override
		public void register(IRemoteConnCall callback) {
			Logger.logEcp("register remote callback " + callback);
			Core.instance().callbacks.register(callback);
		}

		@Override
		public void send(Remote aRemote) {
			Logger.logEcp("send");
			Core.instance().doReceiveRemote(aRemote);
		}

		@Override
		public void unregister(IRemoteConnCall callback) {
			Logger.logEcp("unregister remote callback " + callback);
			Core.instance().callbacks.unregister(callback);
		}
	}
}
