package cn.dortarex.app.observer;

import android.util.Log;

import java.util.List;

/**
 * Base link of a singly linked chain; each observer hands changes to next, and the chain ends
 * where next is null.
 */
public class ChangeObserver implements Observer {
    
    private Observer next;
    private String tag;

    public ChangeObserver() {
    }

    /**
     * @param next the next to set
     */
    public void setNext(Observer next) {
        this.next = next;
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    /**
     * Writes a debug line prefixed with this observer's tag.
     * 
     * @param tag
     * @param msg
     */
    public void log(String tag, String msg) {
        // The message reads "tag@ownTag: msg", so observers sharing one tag can be told apart by
        // role.
        Log.d("ChangeObserver", tag + "@" + this.tag + ": " + msg);
    }

    @Override
    public void onChange(List changes) {
        // With no next observer the changes are dropped without error.
        if (next != null) {
            next.onChange(changes);
        }
    }

}
