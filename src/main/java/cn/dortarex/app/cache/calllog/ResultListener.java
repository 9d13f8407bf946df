/*
 * Callback that receives call records one at a time, plus a completion signal.
 */
package cn.dortarex.app.cache.calllog;

import cn.dortarex.app.cache.model.PageRequest;

/**
 * ResultListener.java
 */
public interface ResultListener {

    void onResult(PageRequest record);

    void onComplete();

}
