/*
 * Broadcasts onPhoneAdd with the same set to every observer registered on the inherited
 * ObservableList; BaseObserver is an empty default.
 */
package cn.dortarex.service.contact;

import cn.dortarex.util.ObservableList;

import java.util.List;
import java.util.Set;

public class ServiceBaseObservable extends ObservableList implements ServiceBaseObserver {

    public static class BaseObserver implements ServiceBaseObserver {
        public void onPhoneAdd(Set<String> set) {
        }
    }

    public void onPhoneAdd(Set<String> previous) {
        List observers = getObservers();
        for (ServiceBaseObserver observer : (List<ServiceBaseObserver>) observers)
            observer.onPhoneAdd(previous);
    }
}
