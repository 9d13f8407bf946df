/*
 * Base for the request beans: each one carries a session id and a task start mode alongside the
 * action and what values its subclasses fix.
 */
package cn.dortarex.model.bean.d.message;

import cn.dortarex.model.bean.message.RemoteMessage;

import com.android.external.base.util.IdGenerator;

/**
 * Base of the request beans the UI sends to the service. Each instance gets its own session id,
 * which travels with it through serialization, so a reply can be matched to its request. status
 * is the start mode of the task that runs the request (0 joins a running task of the same
 * action, 1 always starts a new one, 2 cancels the running one first).
 */
public abstract class BaseMessageBean extends RemoteMessage {
	private static final long serialVersionUID = 3532893720312745270L;

	private String sessionId = IdGenerator.generateUuid();

	/**
	 * Default 1 starts a new task every time; set 0 or 2 before sending to join or cancel a
	 * running task.
	 */
	private int status = 1;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * True when other is this request or a copy of it (same session id).
	 */
	public boolean isSameRequest(BaseMessageBean other) {
		// A null other or a null own id gives false, so two beans whose ids were both set to null
		// never match.
		return other != null && sessionId != null && sessionId.equals(other.getSessionId());
	}
}
