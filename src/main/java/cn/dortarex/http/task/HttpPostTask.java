/*
 * Runs one request as an HTTP POST and delivers one result bean. The RequestSource that
 * ActionFactory picks supplies the URL, the empty result bean, the body, the headers and the
 * parser. The body is sent as bytes and the reply text is parsed. Failures before or during the
 * post are written as negative error codes into the empty bean. Once the post branch is entered,
 * the finally block dispatches the result if the task is still running, and always marks the state
 * finished.
 */
package cn.dortarex.http.task;

import android.text.TextUtils;

import cn.dortarex.action.ActionFactory;
import cn.dortarex.action.ErrorMessages;
import cn.dortarex.action.request.RequestSource;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;

import com.android.external.base.core.task.BaseTask;
import com.android.external.base.exception.CommonException;
import com.android.external.base.exception.ConnetHostException;
import com.android.external.base.exception.NetDatasFormatException;
import com.android.external.base.http.client.HttpFetcher;
import com.android.external.base.util.Logger;

import java.net.URL;
import java.util.HashMap;

public class HttpPostTask extends BaseTask {
    private BaseMessageBean request;
    /**
     * Created in the constructor, so cancel() can reach it even before execute() runs.
     */
    private HttpFetcher httpClient = null;

    @Override
    public void cancel() {
        httpClient.cancel();
    }

    public HttpPostTask(BaseMessageBean bean) {
        request = bean;
        httpClient = new HttpFetcher();
    }

    /**
     * Sends the body with the state's token and the source's headers, which DefaultRequestHandler
     * leaves null.
     */
    private String postData(URL url, byte[] datas, HashMap head) throws ConnetHostException, CommonException {
        String result = null;
        result = httpClient.postText(url, datas, state.token, head);

        return result;
    }

    /**
     * Dispatch happens only while the state is running, so a result produced after cancellation is
     * dropped.
     */
    private void setTask(BaseMessage res) {
        if (state.isRunning()) {
            Logger.logDefault("can submit");
            res.setRequest(request);
            dispatchMessage(res.getAction(), res);
        }

    }

    private void setErrorResult(BaseMessage bean, int errorCode) {
        bean.enabled = true;
        bean.code = errorCode;
        bean.message = ErrorMessages.errorText(errorCode);
    }

    @Override
    public void execute() {
        Logger.logTagged("httppost", "dorun post");
        Long starttime = System.currentTimeMillis();
        if (state.isRunning()) {

            RequestSource action = ActionFactory.createAction(request);
            URL url = action.getUrl(request);
            BaseMessage res = action.createBean(request);

            // A missing URL is reported with -1002 right away. This path sends its result here
            // rather than through finally, and does not call state.finish().
            if (url == null) {
                Logger.logTagged("httpget", "url == null");
                setErrorResult(res, -1002);
                setTask(res);
            } else if (state.isRunning()) {
                try {
                    // getBody must return a String or null here because of the cast. A null or
                    // empty body is never posted and ends as error -999.
                    String body = (String) action.getBody(request);
                    Logger.logNet("post body str==" + body);
                    byte[] datas = null;
                    if (!TextUtils.isEmpty(body)) {
                        // getBytes() with no argument uses the platform's default charset.
                        datas = body.getBytes();
                    } else {
                        // the result is submitted once by the finally block
                        setErrorResult(res, -999);
                        return;
                    }

                    Long startLoad = System.currentTimeMillis();

                    String s = postData(url, datas, action.getHeaders());
                    Logger.logDefault("dlpost end ==" + state.isRunning());
                    if (state.isRunning()) {
                        BaseMessage changeRes = action.parseResponse(s, request);
                        if (changeRes != null) {
                            res = changeRes;
                        } else {
                            // A null parse result swaps res for a fresh bean from createBean, so
                            // the reply is delivered as an unfilled bean rather than as an error.
                            res = action.createBean(request);
                        }
                        Logger.logDefault("doload use time ==" + (System.currentTimeMillis() - startLoad));
                        startLoad = System.currentTimeMillis();
                        Logger.logDefault("show use time ==" + (System.currentTimeMillis() - startLoad));
                        Logger.logDefault("res==" + s);
                    } else {
                        // Stopped during the post: the finally block still calls state.finish(),
                        // but setTask sends nothing.
                        return;
                    }

                } catch (ConnetHostException e) {

                    // Failures map to -1003 for connection, -1004 for data format and -1008 for
                    // other errors. Whether or not a catch returns, finally delivers res and
                    // finishes the state.
                    Logger.logDefault("ConnetHostException：：" + e.getMessage());
                    e.printStackTrace();
                    setErrorResult(res, -1003);
                } catch (NetDatasFormatException e) {

                    Logger.logDefault("NetDatasFormatException：：" + e.getMessage());
                    e.printStackTrace();

                    setErrorResult(res, -1004);
                    return;
                } catch (CommonException e) {
                    Logger.logDefault("CommonException：：" + e.getMessage());
                    setErrorResult(res, -1008);
                    return;
                } finally {
                    Logger.logDefault("====http post task end===========");
                    // Runs on every exit once the post branch is entered, including the -999 and
                    // error returns, so each execution dispatches at most one result and always
                    // ends the state.
                    setTask(res);
                    state.finish();
                }
            }
        }
    }

}
