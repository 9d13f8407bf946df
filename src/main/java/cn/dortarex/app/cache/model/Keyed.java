package cn.dortarex.app.cache.model;

/**
 * 可索引键值对象接口。
 * 定义了可缓存对象的标识方法。
 */
public abstract interface Keyed {

    /**
     * 获取对象的唯一标识键。
     * @return 唯一键字符串
     */
    public abstract String getKey();

    /**
     * 获取对象的类型标识。
     * @return 类型常量
     */
    public abstract int getType();
    
}
