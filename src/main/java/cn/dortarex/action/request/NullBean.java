/*
 * Response bean returned by NullRequestSource. It reports 0 for both action and what, so it
 * matches none of the codes the handlers switch on.
 */
package cn.dortarex.action.request;

import cn.dortarex.model.bean.d.contact.BaseMessage;

class NullBean extends BaseMessage{
    final NullRequestSource owner;

    NullBean(NullRequestSource owner){
        this.owner=owner;
    }
    
    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public int getWhat() {
        return 0;
    }

}
