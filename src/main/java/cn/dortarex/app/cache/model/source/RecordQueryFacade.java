/*
 * Exposes four RecordQuery lookups by forwarding each call to the query given at construction;
 * observer registration, flag listing and existence checks are not offered here.
 */
package cn.dortarex.app.cache.model.source;

import java.util.List;
import java.util.Map;

/**
 * 记录查询外观类。
 * 内部持有 RecordQuery 并将调用转发给它。
 */
public class RecordQueryFacade {

    private RecordQuery query;

    public RecordQueryFacade(RecordQuery query) {
        // Stored without a null check; a null query makes every forwarded call throw
        // NullPointerException.
        this.query = query;
    }

    /**
     * 根据键获取记录。
     * @param key 记录键
     * @return 记录对象
     */
    public BaseRecord getRecord(String key) {
        return this.query.getRecord(key);
    }

    /**
     * 列出所有记录。
     * @return 所有记录列表
     */
    public List listAll() {
        return this.query.listAll();
    }

    /**
     * 根据键列表获取记录。
     * @param index 要查询的索引
     * @param keys 键列表
     * @return 记录列表
     */
    public List listFor(int index, List keys) {
    	return this.query.listFor(index, keys);
    }

    /**
     * 获取查询对应的Map数据。
     * @param index 要查询的索引
     * @return Map数据
     */
    public Map getMapForType(int index) {
        return this.query.getMapForType(index);
    }

}
