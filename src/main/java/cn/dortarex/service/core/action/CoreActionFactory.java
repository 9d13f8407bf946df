/*
 * Maps the what code of a UI remote to one of five stateless Action singletons, and can run the
 * chosen action on a priority pool. get logs an unknown code and returns null, and
 * executeBackgroudForPriority then does nothing. Socket requests are parsed into message beans and
 * routed to login, the pre-login flow or ClientApis. HTTP requests and cancels go to
 * ConnectionManager, while local requests and menu entries end in Core.
 */
package cn.dortarex.service.core.action;

import cn.dortarex.base.action.Action;
import cn.dortarex.base.action.ActionDispatcher;
import cn.dortarex.client.ClientApis;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.ListBean;
import cn.dortarex.model.bean.d.message.ReplyBaseBean;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.service.Remote;
import cn.dortarex.service.core.Core;

import com.android.external.base.core.task.PriorityTaskExecutor;
import com.android.external.base.util.Logger;

/**
 * Core side dispatcher of the remotes the UI sends, keyed by what: 100 socket requests, 10001 /
 * 10101 HTTP GET / POST, 10000 HTTP cancel, 10 and 20000 local requests answered by Core, 300 menu
 * entries handed back to the screens.
 */
public class CoreActionFactory extends ActionDispatcher {

	/**
	 * One priority for every action posted from this dispatcher.
	 */
	private static final int PRIORITY = 1;

	/** socket请求：登录、未登录时的操作 (135/141/143/145)，其他交给 ClientApis **/
	private static final Action socketAction = new Action() {
		@Override
		public int what() {
			return 100;
		}

		@Override
		public void execute(Remote remote) {
			// The remote body is parsed back into a bean; when parsing yields null, the request is
			// dropped without a reply.
			BaseMessageBean bean = (BaseMessageBean) SerializableBean.parseObject(remote.getBody());
			if (bean == null) {
				return;
			}
			switch (bean.getAction()) {
			// 103 is cast to SessionRequest for loginAndInit, and 135/141/143/145 are cast to
			// ReplyBaseBean, so a bean's class must match its action code.
			case 103:
				ConnectionManager.getInstance().loginAndInit((SessionRequest) bean, true);
				break;
			case 135:
			case 141:
			case 143:
			case 145:
				ConnectionManager.getInstance().startLogin((ReplyBaseBean) bean, true);
				break;
			default:
				// Any other action code goes out unchanged through ClientApis.
				ClientApis.send(bean);
				break;
			}
		}
	};

	/** http请求 **/
	private static final Action httpAction = new Action() {
		@Override
		public int what() {
			return 10001;
		}

		@Override
		public void execute(Remote remote) {
			ConnectionManager.getInstance().onRemoteResponse(remote);
		}
	};

	/** 取消http请求 **/
	private static final Action cancelAction = new Action() {
		@Override
		public int what() {
			return 10000;
		}

		@Override
		public void execute(Remote remote) {
			ConnectionManager.getInstance().onRemoteFailure(remote);
		}
	};

	/** 本地请求：删除通话记录 (ListBean)，其他的应答送回界面 **/
	private static final Action localAction = new Action() {
		@Override
		public int what() {
			return 20000;
		}

		@Override
		public void execute(Remote remote) {
			// 20003 is the only local action handled here; everything else, including what 10, is
			// answered by Core.get. Example: action 12 returns the channel, network and login
			// triple, while an unknown action gives null and no reply.
			if (remote.getAction() == 20003) {
				ListBean bean = (ListBean) SerializableBean.parseObject(remote.getBody());
				// A missing bean or item list is ignored.
				if (bean != null && bean.getItems() != null) {
					Core.instance().removeRecords(bean.getItems());
				}
			} else {
				Core.instance().sendResponseRemote(Core.instance().get(remote));
			}
		}
	};

	/** 菜单项送回界面 **/
	private static final Action componentAction = new Action() {
		@Override
		public int what() {
			return 300;
		}

		@Override
		public void execute(Remote remote) {
			Core.instance().sendResponseRemote(remote);
		}
	};

	@Override
	public Action get(int what) {
		switch (what) {
		case 100:
			return socketAction;
		case 10001:
		case 10101:
			return httpAction;
		case 10000:
			return cancelAction;
		case 10:
		case 20000:
			return localAction;
		case 300:
			return componentAction;
		// Unknown codes are logged and give null, so callers must check.
		default:
			Logger.logEcp("no core action for what " + what);
			return null;
		}
	}

	/**
	 * Runs the action on the given pool; only post(Runnable, int) is safe on a priority pool.
	 */
	public void executeBackgroudForPriority(int what, final Remote remote, PriorityTaskExecutor executor) {
		// Resolved on the calling thread, so an unknown what posts nothing; only execute runs on
		// the pool.
		final Action action = get(what);
		if (action != null) {
			executor.post(new Runnable() {
				@Override
				public void run() {
					action.execute(remote);
				}
			}, PRIORITY);
		}
	}
}
