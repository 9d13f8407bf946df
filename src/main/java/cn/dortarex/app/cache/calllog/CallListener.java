/*
 * Callback that receives contacts one at a time, plus a completion signal.
 */
package cn.dortarex.app.cache.calllog;

import cn.dortarex.app.cache.model.Contact;

/**
 * CallListener.java
 */
public interface CallListener {

    void onCall(Contact contact);

    void onComplete();

}
