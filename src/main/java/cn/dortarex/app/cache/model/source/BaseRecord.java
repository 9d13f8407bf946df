/*
 * Base for cached records: holds two four-entry name arrays filled lazily through PinyinFiller,
 * plus a small slot store addressed by int keys. The bits 0x30000000 of a key pick a group and its
 * low two bits pick a slot. Group 0 lives in the transient cachedValues, group 0x10000000 lives in
 * the serialized values array, and other groups store nothing. clone makes a shallow copy and then
 * calls reset, which drops the cached key and both slot arrays, so the copy starts with no stored
 * values.
 */
package cn.dortarex.app.cache.model.source;

import android.os.SystemClock;

import cn.dortarex.app.pinyin.PinyinFiller;
import cn.dortarex.app.cache.model.Keyed;
import cn.dortarex.app.cache.model.TypedKey;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存记录基类。
 * 所有缓存条目的基类，定义了缓存记录的基本结构和行为。
 * 包含两组名称数组以及按槽位存取的值。
 */
public abstract class BaseRecord implements Keyed, Serializable, Cloneable {

    private static final long serialVersionUID = 958973025657166579L;

    private String[] names;           // 名称数组（四项）
    private String[] phoneticNames;   // 另一组名称数组（四项）
    /**
     * Transient fields are not serialized, so after deserialization cachedKey, cachedName and
     * cachedValues are null and flags is 0.
     */
    private transient TypedKey cachedKey;       // 缓存的键
    private transient String cachedName;        // 缓存的名称
    private Object[] values;          // 随对象序列化的值
    private transient byte flags;               // 状态标志
    private transient Object[] cachedValues;

    /**
     * 根据索引获取或创建 values 数组。
     */
    private Object[] resolveSlots(int type, boolean create) {
        Object[] values = null;
        switch (type) {
            case 0:
                values = this.cachedValues;
                break;

            case 0x10000000:
                values = this.values;
                break;

            default:
                break;
        }

        // Arrays are created only on write; reads pass create=false, so a missing array reads as
        // null without allocating.
        if (create && values == null) {
            switch (type) {
                case 0:
                    values = new Object[4];
                    this.cachedValues = values;
                    break;

                case 0x10000000:
                    values = new Object[4];
                    this.values = values;
                    break;

                default:
                    break;
            }
        }

        return values;
    }

    private static final int slotGroup(int type) {
        return type & 0x30000000;
    }

    /**
     * Only bits 0 and 1 count, so keys 4 and 0 address the same slot; this is why each group needs
     * four entries.
     */
    private static final int slotIndex(int type) {
        return type & 3;
    }

    // ===================== 核心方法 =====================

    /**
     * 获取显示名称（标签）。
     * @return 显示名称
     */
    public String getLabel() {
    	return this.resolveDisplayName(false);
    }

    /**
     * 标记已刷新。
     */
    public void markRefreshed() {
    	// 0x10000001 is group 0x10000000, slot 1, so the time survives serialization;
    	// elapsedRealtime counts milliseconds since boot.
    	this.putValue(0x10000001, SystemClock.elapsedRealtime());
    }

    /**
     * 获取刷新时间。
     * @return 刷新时间戳
     */
    public long getRefreshTime() {
        Object v = this.getValue(0x10000001);
        // markRefreshed stores the value as a boxed long; a record that was never refreshed, or
        // was just cloned, reads 0.
        return v == null ? 0L : ((Long) v).longValue();
    }

    /**
     * 获取索引。
     * @return 索引
     */
    public int getIndex() {
        Object v = this.getValue(3);
        // Key 3 is group 0, slot 3, a transient slot, so the index reads 0 after deserialization
        // or cloning.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    /**
     * 加载名称数组。
     */
    protected void loadNames() {
        PinyinFiller.fillPinyin(this);
    }

    /**
     * 加载另一组名称数组。
     */
    protected void loadPhoneticNames() {
    	PinyinFiller.fillAlternate(this);
    }

    /**
     * 清除缓存的键。
     */
    protected void clearCachedKey() {
        this.cachedKey = null;
    }

    /**
     * 存储值。
     * @param key 键（包含类型和索引）
     * @param value 值
     * @return 旧值
     */
    public Object putValue(int key, Object value) {
        int type = slotGroup(key);
        int index = slotIndex(key);
        Object[] values = this.resolveSlots(type, true);
        Object old;
        // Groups without an array (0x20000000, 0x30000000) discard the value and report null as
        // the old one.
        if (values == null) {
            old = null;
        } else {
            old = values[index];
            values[index] = value;
        }

        return old;
    }

    // ===================== setter 方法 =====================

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setPhoneticNames(String[] phoneticNames) {
        this.phoneticNames = phoneticNames;
    }

    /**
     * 解析显示名称（子类实现）。
     * @param fallback 是否使用降级名称
     * @return 显示名称
     */
    protected abstract String resolveDisplayName(boolean fallback);

    /**
     * 重置对象状态。
     */
    protected void reset() {
        // Dropping values also drops the refresh time, and dropping cachedValues drops the index
        // and any slot-0 value.
        this.clearCachedKey();
        this.values = null;
        this.cachedValues = null;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void addDisplayName(List list) {

        list.add(this.getKey());
    }


    /**
     * 克隆对象。
     * 浅拷贝 + 重置状态，确保克隆后是干净的。
     * @return 克隆对象
     */
    @Override
    public Object clone() {
    	Object o = null;
        try {
            // BaseRecord implements Cloneable, so super.clone does not throw here; the copy shares
            // names, phoneticNames and every other referenced object with this record.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

       if (o != null)
       {
      	 ((BaseRecord)o).reset();
       }
       return o;
         
   }

    /**
     * 获取值。
     * @param key 键
     * @return 值
     */
    public Object getValue(int key) {
        int type = slotGroup(key);
        int index = slotIndex(key);
        Object[] values = this.resolveSlots(type, false);
        return values == null ? null : values[index];
    }

    public String getDisplayName() {
        // Asks for the fallback name and turns null into an empty string; getLabel asks without
        // the fallback and may return null.
        String name = this.resolveDisplayName(true);
        return name == null ? "" : name;
    }

    // ===================== setter 方法 =====================

    public void setIndex(int index) {
         this.putValue(3, Integer.valueOf(index));
    }

    public void setCachedName(String name) {
        this.cachedName = name;
    }

    public void setPrimaryName(String newName) {
        if (newName != null) {
            // The first call to any of these setters creates four empty strings; after that the
            // getters no longer call loadNames, and unset entries read as "". A null name is
            // ignored. Because clones share this array, setting a name on one also changes the
            // other.
            if (this.names == null) {
                this.names = new String[]{"", "", "", ""};
            }
            this.names[0] = newName;
        }
    }

    public void setSecondaryName(String newName) {
        if (newName != null) {
            if (this.names == null) {
                this.names = new String[]{"", "", "", ""};
            }
            this.names[1] = newName;
        }
    }

    public void setTertiaryName(String newName) {
        if (newName != null) {
            if (this.names == null) {
                this.names = new String[]{"", "", "", ""};
            }
            this.names[2] = newName;
        }
    }

    public void setQuaternaryName(String newName) {
        if (newName != null) {
            if (this.names == null) {
                this.names = new String[]{"", "", "", ""};
            }
            this.names[3] = newName;
        }
    }

    // ===================== getter 方法 =====================

    public byte getFlags() {
        return this.flags;
    }

    public String getCachedName() {
        // Falls back to names[0] without calling loadNames, so it stays null while names is unset.
        if (this.cachedName == null && this.names != null) {
            this.cachedName = this.names[0];
        }
        return this.cachedName;
    }

    public String getPrimaryName() {
        // Relies on PinyinFiller.fillPinyin leaving names non-null with enough entries; otherwise
        // the index below throws.
        if (this.names == null) {
            this.loadNames();
        }
        return this.names[0];
    }

    public String getSecondaryName() {
        if (this.names == null) {
            this.loadNames();
        }
        return this.names[1];
    }

    public String getTertiaryName() {
        if (this.names == null) {
            this.loadNames();
        }
        return this.names[2];
    }

    public String getQuaternaryName() {
        if (this.names == null) {
            this.loadNames();
        }
        return this.names[3];
    }

    public String getPhoneticPrimaryName() {
        // Follows the same lazy pattern for the phonetic array, through
        // PinyinFiller.fillAlternate.
        if (this.phoneticNames == null) {
            this.loadPhoneticNames();
        }
        return this.phoneticNames[0];
    }

    public String getPhoneticSecondaryName() {
        if (this.phoneticNames == null) {
            this.loadPhoneticNames();
        }
        return this.phoneticNames[1];
    }

    public String getPhoneticTertiaryName() {
        if (this.phoneticNames == null) {
            this.loadPhoneticNames();
        }
        return this.phoneticNames[2];
    }

    public String getPhoneticQuaternaryName() {
        if (this.phoneticNames == null) {
            this.loadPhoneticNames();
        }
        return this.phoneticNames[3];
    }
}
