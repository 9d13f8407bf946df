/*
 * Base for classes that keep observer objects in a list and guard it by synchronizing on the list
 * itself. Registering adds an observer once, unregistering removes the matching entry, and
 * getObservers returns either a copy or the live list.
 */
package cn.dortarex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于封装数据列表和观察者的基类.
 * 
 */
public abstract class ObservableList {

    /**
     * 保存数据观察者对象引用的{@link ArrayList}对象。
     */
    protected final ArrayList mObservers = new ArrayList();

    /**
     * 创建新的{@link ObservableList}类的实例。
     */
    public ObservableList() {

    }

    /**
     * 获取当前保存的观察者对象引用的{@link List}类对象。
     * <p>
     * <b>注意：</b>调用此方法将返回{@link List}类的实例，这也是调用<em>registerObserver()</em>
     * 和<em>unregisterObserver()</em>方法时所保存的秒速，但该方法会创建一个由原来的<em>
     * {@link ArrayList}</em>实例克隆而成的新列表，所以此方法最好只用来获取观察者列表的大小，而不应该在需要锁对象上同步等情况下用到此方法。
     * 
     * @return <em>{@link List}</em>实例。
     */
    protected List getObservers() {
        return getObservers(true);
    }

    /**
     * 获取当前保存的观察者对象引用的{@link List}类对象。
     * 
     * @param copyOfList
     *            是否需要克隆列表。若是 ，将创建新的由原来的<em>{@link ArrayList}</em>实例克
     *            隆而成的列表。
     * @return <em>{@link List}</em>实例。
     */
    protected List getObservers(boolean copyOfList) {
        if (copyOfList) {
            synchronized (mObservers) {
                // The copy is made while the lock is held, so callers can iterate it without the
                // lock while other threads register or unregister.
                List list = new ArrayList(mObservers);
                return list;
            }
        } else {
            // This is the live list: a caller must synchronize on mObservers while iterating it,
            // or a concurrent register or unregister can change it mid-iteration.
            return mObservers;
        }
    }

    /**
     * 注册一个观察者.
     * 
     * @param observer
     *            要注册的观察者。
     */
    public void registerObserver(Object observer) {
        if (observer != null) {
            synchronized (mObservers) {
                // contains uses equals, so registering an equal observer twice keeps one entry; a
                // null observer is ignored.
                if (!mObservers.contains(observer)) {
                    mObservers.add(observer);
                }
            }
        }
    }

    /**
     * 移除所有观察者.
     */
    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * 移除指定观察者.
     * 
     * @param observer
     *            要移除的观察者。
     */
    public void unregisterObserver(Object observer) {
        if (observer != null) {
            synchronized (mObservers) {
                // Because registration blocks duplicates, removing the first match by index
                // removes the only entry.
                int index = mObservers.indexOf(observer);
                if (index != -1) {
                    mObservers.remove(index);
                }
            }
        }
    }

}
