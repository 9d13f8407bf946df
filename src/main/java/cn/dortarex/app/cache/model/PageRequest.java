/*
 * Describes one paged request and derives its cache value from subtitle, lookupKey, timestamp and
 * rank. The first time getValue(0) finds slot 0 empty, it joins those fields with '#' and stores
 * the result there. getKey returns the sessionToken created at construction, and getType returns
 * pageSize.
 */
package cn.dortarex.app.cache.model;

import android.text.TextUtils;

import cn.dortarex.app.cache.query.AbstractQueryResult;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分页请求描述对象。
 * 通过 getValue(0) 将各字段用"#"拼接后生成并缓存键值。
 */
public class PageRequest extends AbstractQueryResult {

    private static final long serialVersionUID = -8722896764049571091L;

    private String lookupKey;
    private String title;
    private String subtitle;
    private long timestamp;
    private int pageSize = 512;//默认 512，同时作为 getType 的返回值
    private int rank;
    private int count;
    private String sessionToken = StringUtil.generateUuid();//创建时生成，作为 getKey 的返回值

    /**
     * 将字符串列表用"#"分隔符拼接。
     * @param parts 要拼接的字符串列表
     * @return 拼接后的字符串，空列表返回 null
     */
    private static String joinWithHash(List parts) {
        // Example: ["a", null, "5"] gives "a#5", because null and empty parts add no separator.
        if (parts == null || parts.size() == 0)
            return null;
        StringBuilder sb = new StringBuilder();
        Iterator iterator = parts.iterator();
        while (true) {
            if (!iterator.hasNext())
                return sb.toString();
            String part = (String) iterator.next();
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0)
                    sb.append('#');
                sb.append(part);
            }
        }
    }

    /**
     * 构建键的组成部分列表。
     * 依次为 subtitle（非空时）、lookupKey、timestamp、rank。
     * @return 组成部分列表
     */
    private List buildKeyParts() {
        ArrayList result = new ArrayList();

        if (this.subtitle != null) {
            result.add(this.subtitle);
        }

        // lookupKey is added even when null, and joinWithHash then skips it. timestamp and rank
        // are always added, e.g. subtitle null, lookupKey "k", timestamp 100 and rank 2 give
        // "k#100#2".
        result.add(this.lookupKey);
        result.add(String.valueOf(this.timestamp));
        result.add(String.valueOf(this.rank));
        if (result.size() == 0) {
            return null;
        } else {
            return result;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 根据类型返回对应的字符串。
     * @param type 为 2 时返回路由标签，其余返回 null
     * @return 对应类型的值
     */
    @Override
    protected String getTypeBits(int type) {
        return type == 2 ? buildRouteLabel() : null;
    }
    @Override
    protected String resolveDisplayName(boolean refresh) {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    /**
     * 获取键。
     * @return sessionToken
     */
    @Override
    public String getKey() {
        // The token is generated once per object; setSessionToken replaces it and so changes the
        // key.
        return this.getSessionToken();
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getType() {
        // The type follows pageSize, so changing pageSize also changes what getType reports; the
        // default 512 is the value in BitFlags.photoFlags.
        return this.getPageSize();
    }

    public void setCount(int count) {
        this.count = count;
    }
    public String getTitle() {
        return this.title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * 获取值（type 为 0 时按需生成并缓存）。
     * @param type 值类型
     * @return 对应值
     */
    @Override
    public Object getValue(int type) {
        Object result = super.getValue(type);
        // None of the setters here clear slot 0, so once built, the value keeps the fields as they
        // were at the first read until something else clears the slot.
        if (type == 0 && result == null) {
            String keyStr = joinWithHash(this.buildKeyParts());
            if (!TextUtils.isEmpty(keyStr)) {
                result = StringUtil.wrapValue(keyStr);
            }
            if (result != null) {
                this.putValue(0, result);
            }
        }
        return result;
    }

    /**
     * 获取显示名称。
     * @return 显示名称
     */
    @Override
    public String getDisplayName() {
        // Returns the same value as resolveDisplayName; title and count enter neither the key nor
        // the display name.
        return this.subtitle;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getCount() {
        return this.count;
    }

    public String getLookupKey() {
        return this.lookupKey;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public int getRank() {
        return this.rank;
    }

    /**
     * 构建路由标签。
     * @return 路由标签
     */
    public String buildRouteLabel() {
        String clue = this.getLookupKey();
        // Example: lookupKey "k" gives "@R+k@L"; an empty or null lookupKey gives null.
        return TextUtils.isEmpty(clue) ? null : "@R+" + clue + "@L";
    }

}
