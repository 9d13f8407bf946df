/*
 * Calls queryFor(64) on the given IndexProvider once, at construction, and keeps the resulting
 * RecordQuery in a package-visible field.
 */
package cn.dortarex.app.cache.pinyin.model.index.buffer;

import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.app.cache.model.source.RecordQuery;

public class BufferHolder{
	RecordQuery query;
	public BufferHolder(IndexProvider contentUpdater) {
		query = contentUpdater.queryFor(64);
	}
	
}
