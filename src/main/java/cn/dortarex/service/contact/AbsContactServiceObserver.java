/*
 * Callbacks taking an int id; ServiceBase passes the combined ready-type bitmask to onReady.
 */
package cn.dortarex.service.contact;

public interface AbsContactServiceObserver {

    public void onChange(int queryId);

    public void onReady(int queryId);
}
