/*
 * Adapts contact read callbacks to a ContactSync. A contact whose key is pending is updated under
 * its stored uid and any other contact is saved. onComplete passes the leftover uids to
 * loadContacts and then flushes.
 */
package cn.dortarex.app.data.cache.sync;

import cn.dortarex.app.cache.calllog.CallListener;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.data.cache.sync.syncer.ContactSync;

import java.util.ArrayList;
import java.util.Map;

/**
 * 适配器，将通讯录读取功能的回调适配进数据库存储接口
 */
public class SyncResultWrapper implements CallListener {

    ContactSync searchHandler;
    /**
     * Filled once from getCounts. Each contact key that is found gets removed, so the entries left
     * after reading belong to no contact that was read.
     */
    Map countMap;

    /**
     * creator
     * @param searchHandler 数据库接口
     */
    SyncResultWrapper(ContactSync searchHandler) {
        this.searchHandler = searchHandler;
        countMap = searchHandler.getCounts();
    }

    /**
     * 当完成一次读取时做的收尾操作，如将剩余未同步的联系人全部同步到数据库
     */
    @Override
    public void onComplete() {
        if (countMap != null && !countMap.isEmpty()) {
            searchHandler.loadContacts(new ArrayList(countMap.values()));
        }
        // flush is called even when nothing was left over.
        searchHandler.flush();
    }

    @Override
    public void onCall(Contact call) {
        if (call != null) {
            String key = searchHandler.getContactKey(call);
            String uid = null;
            if (countMap != null) {
                uid = (String) countMap.remove(key);
            }
            if (uid != null) {
                searchHandler.updateContact(uid, call);
            } else {
                searchHandler.saveContact(
                        countMap == null || countMap.isEmpty(), call);
            }
        }
    }
}
