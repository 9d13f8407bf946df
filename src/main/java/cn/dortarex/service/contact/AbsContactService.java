/*
 * Contract for the contact service that CoreContactService implements. Callers start and stop
 * query types by id, wait for readiness through observeReady, request batched results, push single
 * records, and reach the cache through access.
 */
package cn.dortarex.service.contact;

import cn.dortarex.app.pinyin.BufferCache;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.util.ObservableList;

import java.util.List;

public interface AbsContactService {

    public BufferCache access();

    public List exportLocal(Contact contact, int what);

    public ObservableList observable();

    public boolean observeReady(int queryId, AbsContactServiceObserver observer);

    public void push(BaseRecord record);

    public void request(int[] queryIds);

    public void shutdown(int[] queryIds);

    public void startup(int[] queryIds);

    public void syncLocal();
}
