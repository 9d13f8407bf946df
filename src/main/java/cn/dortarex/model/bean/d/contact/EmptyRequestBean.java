/*
 * Adds no fields to BaseMessage; it only fixes the action and what values that identify this
 * reply.
 */
package cn.dortarex.model.bean.d.contact;

/**
 * Reply with only a result code and text.
 */
public class EmptyRequestBean extends BaseMessage {
	private static final long serialVersionUID = 3444470090680190298L;

	@Override
	public int getAction() {
		return 147;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
