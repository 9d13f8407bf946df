/*
 * Fans each onChange and onReady call out to every observer registered on the inherited
 * ObservableList, so one instance is both an observer and a broadcaster. BaseObserver gives empty
 * defaults.
 */
package cn.dortarex.service.contact;

import cn.dortarex.util.ObservableList;

import java.util.List;

public class AbsContactServiceObservable extends ObservableList implements AbsContactServiceObserver {
    public static class BaseObserver implements AbsContactServiceObserver {
        public void onChange(int queryId) {
        }

        public void onReady(int queryId) {
        }
    }

    public void onChange(int queryId) {
        // The unchecked cast means a registered object of any other type throws ClassCastException
        // partway through the loop.
        List observers = getObservers();
        for (AbsContactServiceObserver observer : (List<AbsContactServiceObserver>) observers)
            observer.onChange(queryId);
    }

    public void onReady(int queryId) {
        List observers = getObservers();
        for (AbsContactServiceObserver observer : (List<AbsContactServiceObserver>) observers)
            observer.onReady(queryId);
    }
}
