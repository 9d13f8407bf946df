/*
 * Holds one contact's name, phones, photo and lookup fields and derives cache values from them on
 * demand. getValue(0) joins the name, phones, photoId and photoVersion with '#' and stores the
 * result in slot 0; most setters of those inputs clear that slot, so the next read rebuilds it.
 * The sort key is built lazily from the primary, secondary or display name and is cleared by
 * setDisplayName. getKey returns uid, which is generated at construction, and getTypeBits chooses
 * between the sort key and the route label.
 */
package cn.dortarex.app.cache.model;

import android.text.TextUtils;

import cn.dortarex.app.cache.query.AbstractQueryResult;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人实体模型。
 * 继承自 AbstractQueryResult，包含姓名、电话、昵称、照片、ID等。
 * uid 用作主键。
 */
public class Contact extends AbstractQueryResult {

    private static final long serialVersionUID = -4024314257470801408L;

    private String displayName;    // 显示名称
    private List phones;           // 电话号码列表
    private String accountName;    // 账户名称
    private String rowId;          // 行ID
    private String sectionLabel;   // 分组字母
    private String photoVersion;   // 照片版本号
    private String photoId;        // 照片ID
    private List nicknames;        // 昵称列表
    private String lookup;         // 查找键
    private String sortKey;        // 排序键
    private String uid;            // 唯一标识（缓存主键）

    /**
     * Every new contact gets a fresh uid from StringUtil.generateUuid; setUid replaces it, and
     * getKey returns it.
     */
    public Contact() {
        this.uid = StringUtil.generateUuid();
    }

    /**
     * 清除缓存的键值。
     */
    private void clearCachedValue() {
        // Emptying slot 0 makes the next getValue(0) rebuild the '#'-joined value.
        this.putValue(0, null);
    }

    /**
     * 清除排序键缓存。
     */
    private void clearSortKey() {
        this.sortKey = null;
    }

    /**
     * 计算排序键。
     * 基于联系人名称生成可用于排序的键值。
     * @return 排序键字符串
     */
    private String computeSortKey() {
        // The result is cached, and only setDisplayName clears it, so changes to the names array
        // alone keep the old sort key.
        if (TextUtils.isEmpty(this.sortKey)) {
            this.sortKey = makeSortKey(this.getPrimaryName(), this.getSecondaryName(), this.getDisplayName());
        }

        return this.sortKey;
    }

    /**
     * 构建键的组成部分列表。
     * 用于生成缓存键的多个维度（姓名、电话、照片等）。
     * @return 键组件列表
     */
    private List buildKeyParts() {
        ArrayList result = new ArrayList();
        if (this.displayName != null) {
            result.add(this.displayName);
        }

        // When there is more than one phone, the numbers are sorted in a copy, so the same set
        // gives the same key in any order and this.phones is not reordered; e.g. ["222","111"]
        // contributes 111 then 222.
        if (this.phones != null && this.phones.size() > 0) {
            if (this.phones.size() == 1) {
                result.addAll(this.phones);
            } else {
                ArrayList copy = new ArrayList(this.phones);
                Collections.sort(copy);
                result.addAll(copy);
            }
        }

        if (this.photoId != null) {
            result.add(this.photoId);
        }

        if (this.photoVersion != null) {
            result.add(this.photoVersion);
        }

        // Returning null lets getValue(0) leave slot 0 empty when none of these fields is set.
        if (result.size() == 0) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * 生成联系人的文本描述。
     * @param contact 联系人对象
     * @param flags 标志位
     * @return 联系人文本描述
     */
    public static String describe(Contact contact, int flags) {
        String base = " uid " + contact.getUid() + " rowId " + contact.getRowId() + " lookup " + contact.getLookup();
        String photo = " photoId " + contact.getPhotoId() + " photoVersion " + contact.getPhotoVersion();
        String info = " name " + contact.getDisplayName() + " phones " + contact.getPhones();
        // Bit 1 adds the photo fields and bit 2 adds the name and phones; toString passes -1,
        // which has both bits set.
        return base + ((flags & 1) == 0 ? "" : photo) + ((flags & 2) == 0 ? "" : info);
    }

    /**
     * 生成排序键。
     * 优先使用主名称，其次辅名称，最后显示名称。
     * @param primary 主名称
     * @param secondary 辅名称
     * @param display 显示名称
     * @return 排序键
     */
    private static String makeSortKey(String primary, String secondary, String display) {
        // Example: an empty primary with secondary "9ab" gives "z9AB"; primary "li" gives "LI";
        // both empty with display "bob" gives "BOB"; all empty gives "Z". The lower-case 'z'
        // prefix makes keys that do not start with a letter compare after upper-case ASCII
        // letters.
        String s;
        if (TextUtils.isEmpty(primary))
            s = secondary;
        else
            s = primary;
        
        if (!TextUtils.isEmpty(s)) {
            if (!StringUtil.isAllLetters(s.substring(0, 1)))
                return "z" + s.toUpperCase();
            else
                return s.toUpperCase();
        }
        if (!TextUtils.isEmpty(display))
            return display.toUpperCase();
        else
            return "Z";
    }

    /**
     * 将列表用"#"分隔符连接。
     * @param parts 列表
     * @return 连接后的字符串
     */
    private static String joinWithHash(List parts) {
        if (parts == null || parts.size() == 0) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            Iterator iterator = parts.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    String part = (String)iterator.next();
                    // Empty parts are skipped without adding a separator, e.g. ["Ann", "", "3"]
                    // gives "Ann#3".
                    if (!TextUtils.isEmpty(part)) {
                        if (sb.length() > 0) {
                            sb.append('#');
                        }

                        sb.append(part);
                    }
                }

                return sb.toString();
            }
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 设置联系人照片信息。
     * @param photoId 照片ID
     * @param photoVersion 照片版本
     */
    public void setPhoto(String photoId, String photoVersion) {
        this.photoId = photoId;
        this.photoVersion = photoVersion;
        // The photo fields feed the slot-0 value, so that slot is cleared; the cached key is
        // cleared as well.
        this.clearCachedValue();
        this.clearCachedKey();
    }

    public void setPhones(List phones) {
        this.phones = phones;
        this.clearCachedValue();
    }

    
    @Override
    protected String getTypeBits(int type) {
        switch (type) {
            case 1:
                return this.computeSortKey();
            case 2:
                return this.buildRouteLabel();
            default:
                return null;
        }
    }
    @Override
    protected String resolveDisplayName(boolean fallback) {
        return this.displayName;
    }
    /**
     * 重置对象状态。
     */
    @Override
    protected void reset() {
        // Gives this object its own copy of the phones list, so in-place edits such as
        // replacePhones no longer reach another object that held the same list.
        super.reset();
        if (this.phones != null) {
            this.phones = new ArrayList(this.phones);
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNicknames(List nicknames) {
        this.nicknames = nicknames;
        this.clearCachedValue();
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * 获取下级索引。
     * @param type 类型，为 0 时返回电话号码列表
     * @return 下级索引内容
     */
    @Override
    protected List getSubIndex(int type) {
        return type == 0 ? this.getPhones() : null;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * 将全部电话号码加入列表。
     * @param list 要添加的列表
     */
    @Override
    public void addDisplayName(List list) {
 
        // Throws NullPointerException when phones has never been set, because addAll then receives
        // null.
        list.addAll(this.getPhones());
    }
    /**
     * 获取唯一键（即 uid）。
     * @return 唯一键
     */
    @Override
    public String getKey() {
        return this.getUid();
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    /**
     * 返回实体类型（固定为 64）。
     * @return 64
     */
    @Override
    public int getType() {
    	// 64 matches the value in BitFlags.contactFlags and thumbnailFlags.
    	return 64;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        this.clearSortKey();
        this.clearCachedValue();
    }

    public String getSectionLabel() {
        if (StringUtil.isBlank(this.sectionLabel)) {
            // Needs a non-empty secondary name, because substring(0, 1) throws on an empty string;
            // once computed, the letter is kept while it is not blank.
            this.sectionLabel = this.getSecondaryName().substring(0, 1).toUpperCase();
        }

        return this.sectionLabel;
    }

    public void setDisplayNameOnly(String newName) {
        // Unlike setDisplayName, this leaves the sort key and slot 0 untouched, so they keep
        // describing the previous name until another setter clears them.
        this.displayName = newName;
    }

    /**
     * 获取值，包括键（type=0）的懒加载。
     * @param type 类型
     * @return 对应的值
     */
    @Override
    public Object getValue(int type) {
        Object value = super.getValue(type);
        // Only slot 0 is built on demand; a null result (no fields set) is not stored, so it is
        // recomputed on every call.
        if (type == 0 && value == null) {
            String result = joinWithHash(this.buildKeyParts());
            if (!TextUtils.isEmpty(result)) {
                value = StringUtil.wrapValue(result);
            }

            if (value != null) {
                this.putValue(0, value);
            }
        }

        return value;
    }

    public void replacePhones(String newPhone) {
        // Needs a non-null, modifiable phones list, because the list is changed in place rather
        // than replaced.
        this.phones.clear();
        this.phones.add(newPhone);
        this.clearCachedValue();
    }

    public String getUid() {
        return this.uid;
    }

    public String getRowId() {
        return rowId;
    }

    public String getLookup() {
        return lookup;
    }

    /**
     * 构建路由签名。
     * @return 路由签名（rowId@R+lookup@L 格式）
     */
    public String buildRouteLabel() {
        // Both lookup and rowId must be non-empty, e.g. rowId "12" and lookup "ab" give
        // "12@R+ab@L"; otherwise the result is null.
        String clue = this.getLookup();
        if (!TextUtils.isEmpty(clue)) {
            String index = this.getRowId();
            if (!TextUtils.isEmpty(index)) {
                clue = index + "@R" + "+" + clue + "@L";
            } else {
                clue = null;
            }
        } else {
            clue = null;
        }

        return clue;
    }

    public String getDisplayName2() {
        return this.displayName;
    }

    public List getPhones() {
        return this.phones;
    }

    public List getNicknames() {
        return this.nicknames;
    }

    public String getPhotoId() {
        return this.photoId;
    }

    public String getPhotoVersion() {
        return this.photoVersion;
    }

    @Override
    public String toString() {
        return describe(this, -1);
    }

}
