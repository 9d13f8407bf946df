/*
 * Serializable holder for three ChannelEvent values, first, second and third, with plain
 * accessors; GroupMessage carries one as its group. Java serialization of a holder succeeds only
 * if each non-null ChannelEvent is itself serializable.
 */
package cn.dortarex.model.bean.holder;

import java.io.Serializable;

import cn.dortarex.app.types.ChannelEvent;

public class TripleHolder implements Serializable {

	private static final long serialVersionUID = -6454422999583746028L;
	private ChannelEvent first;
	private ChannelEvent second;
	private ChannelEvent third;

	public ChannelEvent getFirst() {
		return first;
	}

	public void setFirst(ChannelEvent first) {
		this.first = first;
	}

	public ChannelEvent getSecond() {
		return second;
	}

	public void setSecond(ChannelEvent second) {
		this.second = second;
	}

	public ChannelEvent getThird() {
		return third;
	}

	public void setThird(ChannelEvent third) {
		this.third = third;
	}
}
