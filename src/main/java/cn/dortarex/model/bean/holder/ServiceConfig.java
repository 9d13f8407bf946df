/*
 * Serializable pair of settings: an int level that is zero until set and a ChannelEvent policy
 * that is null until set, each with a plain getter and setter.
 */
package cn.dortarex.model.bean.holder;

import cn.dortarex.app.types.ChannelEvent;

import java.io.Serializable;

public class ServiceConfig implements Serializable {

	private static final long serialVersionUID = -265342416262321486L;
	private int level;
	private ChannelEvent policy;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPolicy(ChannelEvent policy) {
		this.policy = policy;
	}

	public ChannelEvent getPolicy() {
		return policy;
	}
}
