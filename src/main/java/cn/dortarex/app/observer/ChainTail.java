package cn.dortarex.app.observer;

import java.util.List;

/**
 * Class ChainTail defines tail Observer of ChainObserver
 *
 */
class ChainTail implements Observer {
    
    /**
     * Connects the last member back to its chain, so the chain's setNext still decides where
     * output goes after construction.
     */
    final ChainObserver chain;
    
    /**
     * @param chain
     */
    ChainTail(ChainObserver chain) {
        this.chain = chain;
    }

    @Override
    public void onChange(List changes) {
        chain.dispatch(false, changes);
    }

}
