package cn.dortarex.app.observer;

import java.util.List;

/**
 * Receives batches of changes.
 */
public interface Observer {
    
    /**
     * Called with the changes to handle.
     * 
     * @param changes
     */
    void onChange(List changes);
    
}
