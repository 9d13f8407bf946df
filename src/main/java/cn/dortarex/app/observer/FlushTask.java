package cn.dortarex.app.observer;

/**
 * Class FlushTask runs for timeout
 *
 */
class FlushTask implements Runnable {
    
    final DelayAccumulator owner;
    
    /**
     * @param accumulator
     */
    FlushTask(DelayAccumulator accumulator) {
        this.owner = accumulator;
    }

    /**
     * Calls flush on the handler's thread once the delay posted by DelayAccumulator has elapsed.
     */
    @Override
    public void run() {
        owner.flush();
    }

}
