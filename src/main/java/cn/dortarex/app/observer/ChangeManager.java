/*
 * Routes single changes from DualChange into two throttling chains. External changes pass the EX
 * chain and then the IN chain before reaching the internal terminus, while internal changes enter
 * the IN chain directly. Each change is wrapped in a one-element list before it is dispatched.
 */
package cn.dortarex.app.observer;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更管理器
 *
 */
public class ChangeManager extends DualChange {
    
    private Observer internal;
    private Observer external;

    /**
     * @param internalTerminus 终点
     * @param internalPeriod 周期
     * @param externalPeriod 周期
     * @param handler 并发下顺序执行
     */
    public ChangeManager(Observer internalTerminus, int internalPeriod,
            int externalPeriod, Handler handler) {
        internal = new ChangeChain(internalPeriod, handler, internalTerminus, "IN");
        // External is built after internal because it takes the internal chain as its next
        // observer.
        external = new ChangeChain(externalPeriod, handler, internal, "EX");
    }
    
    @Override
    protected void dispatch(boolean external, Object change) {
        Log.d("ChangeManager", "on change: external " + external + " change " + change);
        List changes = new ArrayList(1);
        changes.add(change);
        if (external) {
            if (this.external != null) {
                this.external.onChange(changes);
            }
        } else {
            if (this.internal != null) {
                this.internal.onChange(changes);
            }
        }
    }
    
    /**
     * Each chain first drops changes that arrive no more than one period after the last one let
     * through, then delays the rest by the same period on the shared handler.
     */
    private static final class ChangeChain extends ChainObserver {
        
        ChangeChain(int period, Handler handler, Observer next, String tag) {
            super(
                    new DiscardObserver(period),
                    new DelayObserver(period, handler)
            	);
            setTag(tag);
            setNext(next);
        }
        
    }

}
