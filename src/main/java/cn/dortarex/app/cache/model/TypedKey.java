/*
 * Wraps a type index and an array of values and renders them as TYPE{FIELD=value,...}, looking up
 * the type and field names in two parallel tables. forId always builds a type-4 key, and the
 * static block keeps one such key for 64 in SPECIAL_KEYS.
 */
package cn.dortarex.app.cache.model;

import android.util.SparseArray;

/**
 * 类型化键对象。
 * 封装缓存中不同类型记录的键（如 CP、FILE、URL 等）。
 */
public class TypedKey {

    /** 类型名称映射 */
    private static final String[] TYPES = new String[]{"CP", "FILE", "URL", "RES", "DEF", "PHOTOS"};
    
    /** 字段名映射（每种类型的字段名） */
    private static final String[][] FIELD_NAMES = new String[][]{{"ID", "VER"}, {"PATH"}, {"URL", "FILE"}, {"ID"}, {"TYPE"}, {"ID"}};
    
    /** 特殊键缓存 */
    private static final SparseArray SPECIAL_KEYS = new SparseArray();

    static {
        SPECIAL_KEYS.put(64, forId(64));
    }

    private int type;        // 键类型
    private Object[] values; // 键值数组


    public final static TypedKey forId(int type) {
        TypedKey key = new TypedKey();
        // The argument is stored as the only value while the type index is fixed at 4, so
        // forId(64) prints as DEF{TYPE=64}.
        key.type = 4;
        key.values = new Object[]{type};
        return key;
    }

    /**
     * 获取字段名称。
     * @param type 类型
     * @param field 字段索引
     * @return 字段名称
     */
    private final static String fieldName(int type, int field) {
        String[] fieldNames = null;
        if (type >= 0 && type < FIELD_NAMES.length)
            fieldNames = FIELD_NAMES[type];
        // An out-of-range type or field gives "UNKNOWN", e.g. type 1 with two values prints
        // FILE{PATH=a,UNKNOWN=b}.
        if (fieldNames != null && field >= 0 && field < fieldNames.length)
            return fieldNames[field];
        else
            return "UNKNOWN";
    }

    /**
     * 生成描述字符串，形如 TYPE{FIELD=value,...}。
     * @param type 类型
     * @param values 键值数组
     * @return 描述字符串
     */
    private final static String describe(int type, Object[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append(typeName(type)).append("{");
        // A null values array prints only the braces, e.g. URL{}.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(fieldName(type, i)).append('=').append(value);
            }
        }
        return sb.append("}").toString();
    }

    private final static String typeName(int type) {
        return type >= 0 && type < TYPES.length ? TYPES[type] : "UNKNOWN";
    }

    @Override
    public String toString() {
        return describe(this.type, this.values);
    }

}
