/*
 * Links a sequence of observers into one pipeline: each member's next points to the following
 * member, and the last member points to a ChainTail that calls back into this chain. onChange
 * enters at the head. Changes that reach the tail re-enter through dispatch(false) and leave
 * through this chain's own next observer. Setting the tag on the chain also sets it on every
 * member.
 */
package cn.dortarex.app.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ChainObserver defines observer chain implementation
 *
 */
public class ChainObserver extends ChangeObserver {

    private List observers;
    private ChangeObserver head;
    private ChangeObserver tail;
    

    /**
     * @param observers
     */
    public ChainObserver(ChangeObserver... observers) {
        // With no observers given, the list stays null and head stays null, so onChange drops
        // every change.
        if (observers != null && observers.length > 0) {
            this.observers = new ArrayList(observers.length);
            for (ChangeObserver observer : observers) {
                this.observers.add(observer);
            }
        }
        link();
    }
    
    private void link() {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        
        ChangeObserver observer, prev = null;
        for (Object obj : observers) {
            observer = (ChangeObserver) obj;
            if (prev != null) {
                prev.setNext(observer);
            }
            
            if (head == null) {
                head = observer;
            }
            tail = observer;
            prev = observer;
        }
        
        // This tail hook lets the chain's own next observer receive whatever gets through the last
        // member.
        if (tail != null) {
            ChainTail chainTail = new ChainTail(this);
            tail.setNext(chainTail);
        }
    }
    
    /**
     * Sends changes to the head of the chain, or past its end.
     * 
     * @param toHead
     * @param changes
     */
    void dispatch(boolean toHead, List changes) {
        if (toHead) {
            if (head != null) {
                head.onChange(changes);
            }
        } else {
            super.onChange(changes);
        }
    }

    @Override
    public void setTag(String tag) {
        super.setTag(tag);
        if (observers != null) {
            for (Object obj : observers) {
                ((ChangeObserver)obj).setTag(tag);
            }
        }
    }

    @Override
    public void onChange(List changes) {
        dispatch(true, changes);
    }

}
