/*
 * Runs one request as an HTTP GET and delivers a single result bean for it. The RequestSource that
 * ActionFactory picks for the request supplies the URL, an empty result bean and the parser. On
 * success the fetched text is parsed into the bean. A missing URL or a failed fetch instead writes
 * a negative error code into the empty bean. Results are dispatched only while the task state is
 * still running, so a stopped task delivers nothing.
 */
package cn.dortarex.http.task;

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

public class HttpGetTask extends BaseTask {
    /**
     * Held in a field so that cancel() aborts the same client that execute() is using.
     */
    private HttpFetcher httpClient = new HttpFetcher();
    private BaseMessageBean request;

    @Override
    public void cancel() {
        httpClient.cancel();
    }

    public HttpGetTask(BaseMessageBean bean) {
        this.request = bean;
    }

    private String fetchString(URL url) throws ConnetHostException, CommonException {
        String result = null;

        result = httpClient.getText(url, state.token);

        return result;
    }

    /**
     * isRunning is checked again at delivery time, so a task stopped during the fetch never
     * dispatches. The request is attached before the bean is routed by its own action.
     */
    private void setTask(BaseMessage bean) {

        if (state.isRunning()) {
            Logger.logDefault("can submit");
            bean.setRequest(request);
            dispatchMessage(bean.getAction(), bean);
        }

    }

    /**
     * enabled = true marks the bean as failed, and the message text is looked up from the code.
     */
    private void setErrorResult(BaseMessage bean, int errorCode) {
        bean.enabled = true;
        bean.code = errorCode;
        bean.message = ErrorMessages.errorText(errorCode);
    }

    @Override
    public void execute() {
        Logger.logTagged("httpget", "dorun get");
        Long starttime = System.currentTimeMillis();
        if (state.isRunning()) {
            RequestSource action = ActionFactory.createAction(request);
            URL url = action.getUrl(request);
            BaseMessage res = action.createBean(request);
            // Without a URL nothing is fetched, and the empty bean from createBean is reported
            // with -1002.
            if (url == null) {
                Logger.logTagged("httpget", "url == null");
                setErrorResult(res, -1002);
                setTask(res);
            } else {
                try {
                    Long starttime2 = System.currentTimeMillis();
                    Long usetime = starttime2 - starttime;
                    Logger.logDefault("get before time ==" + usetime);
                    String s = fetchString(url);
                    Logger.logDefault("http get res ==" + s);
                    // A task stopped while waiting skips parsing. The return still runs the
                    // finally block, but setTask then sees the state is no longer running and
                    // sends nothing.
                    if (state.isRunning()) {
                        BaseMessage changeRes = action.parseResponse(s, request);
                        // A null from the parser keeps the empty bean from createBean, so the
                        // caller still gets a result of the expected type.
                        if (changeRes != null) {
                            res = changeRes;
                        }
                        Logger.logTest("res build time ==" + (System.currentTimeMillis() - usetime));
                    } else {
                        return;
                    }

                } catch (ConnetHostException e) {
                    // Each failure writes its code into res: -1003 for connection, -1004 for data
                    // format, -1008 for other errors. The finally block then dispatches it, so the
                    // returns in the later catches skip nothing.
                    Logger.logDefault("ConnetHostException：：" + e.getMessage());
                    setErrorResult(res, -1003);
                } catch (NetDatasFormatException e) {
                    Logger.logDefault("NetDatasFormatException：：" + e.getMessage());
                    setErrorResult(res, -1004);
                    return;
                } catch (CommonException e) {
                    Logger.logDefault("CommonException：：" + e.getMessage());
                    setErrorResult(res, -1008);
                    return;
                } finally {
                    // Runs on every exit from the try, so each execution dispatches at most once.
                    // The client is cancelled only after delivery.
                    setTask(res);
                    httpClient.cancel();
                }
            }
        }
    }

}
