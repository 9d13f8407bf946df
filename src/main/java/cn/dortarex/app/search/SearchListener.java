package cn.dortarex.app.search;

import java.util.List;

/**
 * 联系人搜索结果回调接口
 */
public interface SearchListener {

    /**
     * 当完成一次搜索时做的收尾操作，如更新列表显示
     *
     * @param result 搜索结果集
     */
    void onSearchResult(List result);

}
