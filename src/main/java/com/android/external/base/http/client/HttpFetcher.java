/*
 * Every public call goes through open, which builds the connection and stores it in the field that
 * cancel reads. open then sends any body and returns the reply stream only for status 200, and
 * getText and postText read that stream as text. One field holds the current connection, so a
 * second exchange replaces what cancel would drop.
 */
package com.android.external.base.http.client;

import com.android.external.base.exception.CommonException;
import com.android.external.base.exception.ConnetHostException;
import com.android.external.base.exception.HttpException;
import com.android.external.base.util.Logger;
import com.android.external.base.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange at a time over HttpURLConnection (through the system proxy when one is set).
 * A failed connection throws ConnetHostException, a status other than 200 HttpException, a
 * failed read CommonException. cancel() drops the open connection. The token is the caller's
 * task token; it only names the exchange in the log.
 */
public class HttpFetcher {
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 30000;

	private volatile HttpURLConnection connection;

	public String getText(URL url, Object token) throws ConnetHostException, CommonException {
		return readText(open(url, "GET", null, null, token));
	}

	public String postText(URL url, byte[] body, Object token, HashMap headers) throws ConnetHostException, CommonException {
		return readText(open(url, "POST", body, headers, token));
	}

	/**
	 * The caller gets the raw stream and must close it.
	 */
	public InputStream openStream(URL url, Object token) throws ConnetHostException, CommonException {
		return open(url, "GET", null, null, token);
	}

	public void cancel() {
		// Read once into a local, so the null check and disconnect act on the same object even if
		// open replaces the field meanwhile.
		HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private InputStream open(URL url, String method, byte[] body, HashMap headers, Object token)
			throws ConnetHostException, CommonException {
		Logger.logNet(method + " " + url + " token==" + token);
		HttpURLConnection conn;
		try {
			Proxy proxy = NetworkUtils.getSystemProxy();
			conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
			// Stored before connecting, so a cancel during connect or write can disconnect it.
			connection = conn;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			if (headers != null) {
				// Keys and values of the raw map pass through String.valueOf, so a null value is
				// sent as the text "null".
				for (Object entry : headers.entrySet()) {
					Map.Entry header = (Map.Entry) entry;
					conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				// Must be set before getOutputStream; the exact length lets the body stream out
				// without buffering.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// After a body write the connection is already open, and this call does nothing more.
			conn.connect();
		} catch (IOException e) {
			throw new ConnetHostException(e.getMessage());
		}
		try {
			int status = conn.getResponseCode();
			// For example, 204 gives "http status 204". HttpException is not an IOException, so it
			// escapes the catch below unchanged.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException("http status " + status);
			}
			return conn.getInputStream();
		} catch (IOException e) {
			throw new CommonException(e.getMessage());
		}
	}

	private String readText(InputStream in) throws CommonException {
		try {
			return NetworkUtils.readText(in);
		} catch (IOException e) {
			throw new CommonException(e.getMessage());
		}
	}
}
