/*
 * Wraps a message in a Remote envelope stamped with the subclass's what and action codes, so each
 * subclass only has to supply those two numbers.
 */
package cn.dortarex.model.bean.message;

import cn.dortarex.service.Remote;

public abstract class RemoteMessage extends SerializableBean {

	private static final long serialVersionUID = -7500306044372122233L;

	private Remote makeRemote() {
		Remote remote = new Remote();
		remote.setWhat(getWhat());
		remote.setAction(getAction());
		return remote;
	}

	public abstract int getAction();

	public abstract int getWhat();

	/**
	 * Attaches the object itself to the envelope with no serialization, so the receiver gets the
	 * same instance.
	 */
	public Remote toLocal() {
		Remote remote = makeRemote();
		remote.setAttachment(this);
		return remote;
	}

	/**
	 * Puts the serialized bytes in the body. If serialization fails, toBytes yields null and the
	 * body is null.
	 */
	public Remote toRemote() {
		Remote remote = makeRemote();
		remote.setBody(toBytes());
		return remote;
	}
}
