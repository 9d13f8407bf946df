/*
 * Leaves every record unchanged on write; deletes and refreshes keep the base class's empty
 * behaviour.
 */
package cn.dortarex.app.cache.model.source;

/**
 * 透传更新实现（不做任何处理）。
 * 继承自 BaseRecordUpdate，所有记录操作直接返回记录，不做持久化和同步。
 */
public class PassThroughUpdate extends BaseRecordUpdate {

    /**
     * 持久化记录（不处理）。
     * @param r 记录
     * @return 原记录
     */
    @Override
    public BaseRecord persistRecord(BaseRecord r) {
        return r;
    }
    
}
