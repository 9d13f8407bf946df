/*
 * Contract for one kind of request: build the URL, headers and body from a command, supply an
 * empty response bean, and convert the raw response into a bean, possibly failing with
 * HttpException.
 */
package cn.dortarex.action.request;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;

import com.android.external.base.exception.HttpException;

import java.net.URL;
import java.util.HashMap;

public interface RequestSource {
    BaseMessage  parseResponse(Object o,BaseMessageBean cmd) throws HttpException;
    URL getUrl(BaseMessageBean bean);
    HashMap getHeaders();
    Object getBody(BaseMessageBean bean);
    BaseMessage createBean(BaseMessageBean cmd);
}
