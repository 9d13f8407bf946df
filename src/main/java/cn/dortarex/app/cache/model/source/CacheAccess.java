package cn.dortarex.app.cache.model.source;

import cn.dortarex.app.hashing.HashIndex;

/**
 * 缓存访问接口。
 * 定义了缓存层对外暴露的标准访问方法。
 */
public abstract interface CacheAccess {

    /**
     * 获取查询接口。
     * @param source 第一个标识
     * @param table 第二个标识
     * @return 查询接口
     */
    public RecordQuery getQuery(int source, int table);

    /**
     * 获取更新接口。
     * @param source 第一个标识
     * @param table 第二个标识
     * @return 更新接口
     */
    public RecordUpdate getUpdate(int source, int table);

    /**
     * 获取哈希索引。
     * @param table 标识
     * @return 哈希索引
     */
    public HashIndex getHashRegistry(int table);

    /**
     * 重置缓存。
     * @param all 是否全部重置
     * @param source 第一个标识
     * @param table 第二个标识
     */
    public void reset(boolean all, int source, int table);
    
}
