/*
 * Applies contact changes to an EntitySink. ContactManager.mergeDuplicates first receives the
 * removed and updated lists along with a fresh empty list. Then removed contacts go to syncRemove,
 * updated ones to syncAdd, and the third list to syncUpdate in pairs.
 */
package cn.dortarex.app.data.cache.sync;

import android.content.Context;

import cn.dortarex.app.cache.calllog.ContactManager;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.sync.batch.EntitySink;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类将执行对通讯录的操作
 */
public class SyncHelper {

    private Context context;
    private EntitySink syncer;

    /**
     * creator
     * @param context 上下文环境
     * @param syncer 存储接口
     */
    public SyncHelper(Context context, EntitySink syncer) {
        this.context = context;
        this.syncer = syncer;
    }

    /**
     * 将更改同步到存储
     *
     * @param removed 需要删除的联系人
     * @param updated 需要新增的联系人
     */
    public void applyChanges(List removed, List updated) {

        List updating = new ArrayList();
        ContactManager operator = new ContactManager(context);
        // Runs before any sync call, so every list below is read only after it returns.
        operator.mergeDuplicates(removed, updated, updating);

        if (removed != null && !removed.isEmpty()) {
            for (Contact entity : (List<Contact>) removed) {
                syncer.syncRemove(entity);
            }
        }
        if (updated != null && !updated.isEmpty()) {
            for (Contact entity : (List<Contact>) updated) {
                syncer.syncAdd(entity);
            }
        }
        if (updating != null && !updating.isEmpty()) {
            // The list is read as pairs: the element at an even index gives its uid to the next
            // element, which is then synced as an update. With four elements, uid 0 goes to
            // element 1 and uid 2 goes to element 3. An odd count throws IndexOutOfBoundsException
            // at the last get.
            int idx1 = 0;
            int idx2;
            while (idx1 < updating.size()) {
                idx2 = idx1 + 1;
                Contact contact = (Contact) updating.get(idx1);
                Contact temp = (Contact) updating.get(idx2);
                temp.setUid(contact.getUid());
                syncer.syncUpdate(temp);
                idx1 = idx2 + 1;
            }
        }
    }
}
