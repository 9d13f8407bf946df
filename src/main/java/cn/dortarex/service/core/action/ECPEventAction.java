/*
 * Forwards every remote it is given, unchanged and unfiltered, to all registered UI channels
 * through Core.sendResponseRemote.
 */
package cn.dortarex.service.core.action;

import cn.dortarex.service.Remote;
import cn.dortarex.service.core.Core;

/**
 * Server pushes (the login notice, received IM) go to the screens like any reply.
 */
public class ECPEventAction {

	public void execute(Remote remote) {
		Core.instance().sendResponseRemote(remote);
	}
}
