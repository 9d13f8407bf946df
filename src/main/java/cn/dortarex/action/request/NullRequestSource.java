/*
 * No-op RequestSource used for null or unrecognized commands. It gives no URL, headers, body or
 * parsed result. Its only non-null output is a NullBean from createBean, so callers still receive
 * a bean, whose action and what are both 0.
 */
package cn.dortarex.action.request;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;

import java.net.URL;
import java.util.HashMap;

public class NullRequestSource  implements RequestSource{

    @Override
    public BaseMessage parseResponse(Object o, BaseMessageBean cmd) {
        return null;
    }

    @Override
    public URL getUrl(BaseMessageBean cmd) {
        
        return null;
    }

    @Override
    public HashMap getHeaders() {
        
        return null;
    }

    @Override
    public Object getBody(BaseMessageBean cmd) {
        
        return null;
    }

    @Override
    public BaseMessage createBean(BaseMessageBean cmd) {
        return new NullBean(this);
    }

}
