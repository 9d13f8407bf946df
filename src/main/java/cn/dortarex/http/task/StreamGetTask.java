/*
 * Runs one request as an HTTP GET but hands the parser the open response stream instead of text.
 * The RequestSource from ActionFactory supplies the URL, the empty result bean and the parser. A
 * successful parse is marked enabled = false. A null parse result, a missing URL or a fetch
 * failure leaves the empty bean holding a negative error code. The finally block delivers the
 * result while the task is still running, then cancels the client and finishes the state.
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

import java.io.InputStream;
import java.net.URL;

public class StreamGetTask extends BaseTask {
    /**
     * Held in a field so that cancel() aborts the client that execute() is reading from.
     */
    private HttpFetcher httpClient = new HttpFetcher();
    private BaseMessageBean request;

    @Override
    public void cancel() {
        httpClient.cancel();
    }

    public StreamGetTask(BaseMessageBean bean) {
        this.request = bean;
    }

    /**
     * Returns the open stream rather than its content. Reading it is left to parseResponse, which
     * runs before the finally block cancels the client.
     */
    private InputStream fetchStream(URL url) throws ConnetHostException, CommonException {
        InputStream result = null;

        result = httpClient.openStream(url, state.token);
        return result;
    }

    /**
     * Only a running state dispatches, and the request is attached before the bean is routed by
     * its action.
     */
    private void setTask(BaseMessage bean) {

        if (state.isRunning()) {
            Logger.logDefault("can submit");
            bean.setRequest(request);
            dispatchMessage(bean.getAction(), bean);
        }

    }

    private void setErrorResult(BaseMessage bean, int errorCode) {
        bean.enabled = true;
        bean.code = errorCode;
        bean.message = ErrorMessages.errorText(errorCode);
    }

    @Override
    public void execute() {
        Logger.logTagged("HttpDownIconTask", "dorun get");
        Long starttime = System.currentTimeMillis();
        if (state.isRunning()) {
            RequestSource action = ActionFactory.createAction(request);
            URL url = action.getUrl(request);
            BaseMessage res = action.createBean(request);
            // No URL means no fetch: -1002 is delivered here without state.finish(), since this
            // branch never reaches the finally block.
            if (url == null) {
                Logger.logTagged("httpget", "url == null");
                setErrorResult(res, -1002);
                setTask(res);
            } else {
                try {
                    Long starttime2 = System.currentTimeMillis();
                    Long usetime = starttime2 - starttime;
                    Logger.logDefault("get before time ==" + usetime);
                    InputStream is = fetchStream(url);
                    Logger.logDefault("http get res ==" + is);
                    // A stream that arrives after the task stopped is not parsed. The return still
                    // passes through finally, which dispatches nothing but still cancels and
                    // finishes.
                    if (state.isRunning()) {
                        BaseMessage parsed = action.parseResponse(is, request);
                        // Unlike the text GET task, a null parse result counts as an error here
                        // (-1004) rather than an empty result. A non-null result is forced to
                        // enabled = false, marking success whatever the parser set.
                        if (parsed != null) {
                            res = parsed;
                            res.enabled = false;
                        } else {
                            setErrorResult(res, -1004);
                        }
                        Logger.logTest("res build time ==" + (System.currentTimeMillis() - usetime));

                    } else {
                        return;
                    }

                } catch (ConnetHostException e) {
                    // Connection failure gives -1003, data format -1004 and other errors -1008,
                    // and finally delivers res in every case.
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
                    // Delivery comes before the client is cancelled and the state is finished, and
                    // this order holds on every exit from the try.
                    setTask(res);
                    httpClient.cancel();
                    state.finish();
                }
            }
        }
    }

}
