/*
 * Parcelable message carried through both binder interfaces: key, what and action identify it,
 * body holds the payload bytes, and blocked and attachment stay local. from and to define the wire
 * order key, what, action, body, and CREATOR rebuilds a Remote in that order, so both must change
 * together.
 */
package cn.dortarex.service;

import android.os.Parcel;
import android.os.Parcelable;

/** 发送请求并等待的模型 **/
public class Remote implements Parcelable {

	/**
	 * This Creator has a raw type, so callers cast the created object to Remote.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Remote createFromParcel(Parcel in) {
			return new Remote(in);
		}

		@Override
		public Remote[] newArray(int size) {
			return new Remote[size];
		}
	};

	private String key;
	private int what;
	private int action;
	/** 不参与序列化 **/
	private Object attachment;
	/** 是为了堵塞等待吧 **/
	private boolean blocked;

	/** 内容在传送的时候必须转化为byte **/
	private byte[] body;

	public Remote() {

	}

	/**
	 * Fields are read in the order to() writes them, so a Remote built here has blocked false and
	 * no attachment.
	 */
	public Remote(Parcel source) {
		from(this, source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAction() {
		return action;
	}

	public Object getAttachment() {
		return attachment;
	}

	public byte[] getBody() {
		return body;
	}

	public String getKey() {
		return key;
	}

	public int getWhat() {
		return what;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		to(this, dest);
	}

	private static final void from(Remote aRemote, Parcel source) {
		aRemote.key = source.readString();
		aRemote.what = source.readInt();
		aRemote.action = source.readInt();
		// createByteArray reads back the length-prefixed array, and gives null when a null body
		// was written.
		aRemote.body = source.createByteArray();
	}

	private static final void to(Remote aRemote, Parcel dest) {
		dest.writeString(aRemote.key);
		dest.writeInt(aRemote.what);
		dest.writeInt(aRemote.action);
		dest.writeByteArray(aRemote.getBody());
	}
}
