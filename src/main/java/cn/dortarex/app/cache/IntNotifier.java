package cn.dortarex.app.cache;

import cn.dortarex.util.ObservableList;

import java.util.List;

/**
 * Fans one int value out to every registered IntObserver.
 */
public class IntNotifier extends ObservableList implements IntObserver {

    @Override
    public void onValue(int value) {
        for (IntObserver o : (List<IntObserver>) this.getObservers(false)) {
            o.onValue(value);
        }
    }
}
