/*
 * Keeps a private reference to the one BufferHolder passed in at construction.
 */
package cn.dortarex.app.cache.pinyin.model.index.buffer;

public class BufferWrapper{
	private BufferHolder holder;
	public BufferWrapper(BufferHolder holder) {
		this.holder = holder;
	}
}
