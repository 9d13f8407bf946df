/*
 * Abstract base for long-connection send tasks: a TimedRequest built around the request object
 * that logs each creation.
 */
package com.android.external.base.connection.api;

import com.android.external.base.address.request.TimedRequest;
import com.android.external.base.util.Logger;

//Nio长连接请求任务的抽象定义
public abstract class NioSendTask extends TimedRequest {

    public NioSendTask(Object request) {
        super(request);
        Logger.logTagged("NioSendRequestTask", "create Nio request task");
    }
}
