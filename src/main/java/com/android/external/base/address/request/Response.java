/*
 * Abstract packet whose id is all NioTaskManager needs to route it.
 */
package com.android.external.base.address.request;

/**
 * 长连接上收到的数据包；id 对应发出请求的 id（服务器推送的包没有对应的请求）。
 */
public abstract class Response {

	public abstract String getId();
}
