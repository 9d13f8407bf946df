package cn.dortarex.app.cache.model.source;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 记录查询接口。
 * 定义了对缓存中记录进行查询的标准方法。
 * 支持按键查询、列表查询、Map查询、观察者注册等。
 * 通过 RecordQueryFacade 转发调用。
 */
public abstract interface RecordQuery {

    /**
     * 根据键获取记录。
     * @param key 记录键
     * @return 记录对象
     */
    public abstract BaseRecord getRecord(String key);

    /**
     * 列出所有记录。
     * @return 记录列表
     */
    public abstract List listAll();

    /**
     * 根据键列表获取记录。
     * @param type 类型
     * @param keys 键列表
     * @return 记录列表
     */
    public abstract List listFor(int type, List keys);

    /**
     * 获取指定类型的Map。
     * @param type 记录类型
     * @return Map
     */
    public abstract Map getMapForType(int type);

    /**
     * 按类型数组和标志列出记录。
     * @param type 类型数组
     * @param flag 标志
     * @return 记录列表
     */
    public abstract List listByFlags(int[] type, int flag);

    /**
     * 检查记录是否存在。
     * @param type 记录类型
     * @param key 记录键
     * @return 是否存在
     */
    public abstract boolean hasEntry(int type, String key);

    /**
     * 注册游标观察者。
     * @param observer 观察者
     * @param keyType 附加开关
     */
    public abstract void registerObserver2(CursorObserver observer, boolean keyType);

    /**
     * 获取指定类型的键集合。
     * @param type 记录类型
     * @return 键集合
     */
    public abstract Set keysForType(int type);
    
}
