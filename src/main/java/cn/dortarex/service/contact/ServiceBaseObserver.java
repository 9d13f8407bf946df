/*
 * Single callback receiving a set of strings, broadcast by ServiceBaseObservable.
 */
package cn.dortarex.service.contact;

import java.util.Set;

public interface ServiceBaseObserver {
    public void onPhoneAdd(Set<String> set);
}
