/*
 * Single-method predicate that decides whether a contact is accepted.
 */
package cn.dortarex.app.cache.calllog;

import cn.dortarex.app.cache.model.Contact;

/**
 * CallFilter.java
 */
public interface CallFilter {

    boolean accept(Contact contact);

}
