package cn.dortarex.app.pinyin;

import android.text.TextUtils;

import cn.dortarex.app.hashing.HashIndex;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.RecordQueryFacade;
import cn.dortarex.app.cache.pinyin.model.index.buffer.BufferHolder;
import cn.dortarex.app.cache.pinyin.model.index.buffer.BufferWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Tells whether a contact with the same name and the same phone set is already found by its
 * phones.
 */
public class CandidateMatcher {
    private RecordQueryFacade smallBuffer;
    private RecordQueryFacade mediumBuffer;
    private BufferWrapper converter;
    private HashIndex registry;

    public CandidateMatcher(IndexProvider source) {
        this.smallBuffer = new RecordQueryFacade(source.queryFor(64));
        this.mediumBuffer = new RecordQueryFacade(source.queryFor(512));
        this.converter = new BufferWrapper(new BufferHolder(source));
        this.registry = source.getHashRegistry(1);
    }

    public boolean matches(Contact contact) {
        String name;
        if (contact == null) {
            return false;
        } else {
            name = contact.getDisplayName2();
            List phones = contact.getPhones();
            // A contact with no name or no phones never matches.
            if (!TextUtils.isEmpty(name) && phones != null && phones.size() != 0) {
                List list = this.smallBuffer.listFor(0, phones);
                if (list == null) {
                    return false;
                } else {
                    // Both phone lists are sorted copies, so order does not matter, but duplicates
                    // do: [a, b] matches [b, a] but not [a, a, b].
                    List source = new ArrayList(phones);
                    Collections.sort(source);

                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        Contact c = (Contact) iter.next();
                        if (name.equals(c.getDisplayName2())) {
                            List p = c.getPhones();
                            if (p != null && p.size() != 0) {
                                List target = new ArrayList(p);
                                Collections.sort(target);
                                if (target.equals(source)) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
