package cn.dortarex.app.observer;

import java.util.List;

/**
 * Class DiscardObserver forwards changes only when the period has expired and discards the rest
 *
 */
public class DiscardObserver extends PeriodObserver {

    /**
     * @param milliseconds
     */
    public DiscardObserver(int milliseconds) {
        super(milliseconds);
    }

    @Override
    protected void onPeriod(List changes, boolean timeout) {
        log("Discard", timeout ? "forward" : "discard");
        if (timeout) {
            forward(changes);
        }
    }

}
