/*
 * Network helpers for reading streams, finding the system proxy and handling WAP connections. When
 * a connection fails with ECONNREFUSED on a non-Wi-Fi WAP network, handleConnectionError sets the
 * shared wapFallback flag. Other code can read that flag through isWapFallback. Within this class,
 * only setWapFallback(false) clears it.
 */
package com.android.external.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

public class NetworkUtils {
	private static boolean wapFallback = false;
	
	public static String readText(InputStream inp) throws IOException {
		BufferedReader reader = null;

		// Decodes the stream as UTF-8 and reads it in 2048-character chunks until the end; closing
		// the reader also closes the stream.
		reader = new BufferedReader(new InputStreamReader(inp, "UTF-8"), 1024);

		StringBuffer result = new StringBuffer();
		result.setLength(0);
		char[] intbuf = new char[2048];
		while (true) {
			int numread = reader.read(intbuf);
			if (numread == -1)
				break;
			result.append(intbuf, 0, numread);
		}

		String ret = null;
		ret = result.toString();

		reader.close();
		reader = null;
		return ret;
	}

	public static void handleConnectionError(Exception exception, Context ctx) {
		if (isConnectionRefused(exception, ctx)) {
			setWapFallback(true);
		}
	}
	
	public static void setWapFallback(boolean v) {
		wapFallback = v;
	}

	public static boolean isWapFallback() {
		return wapFallback;
	}
	
	public static boolean isWapNetwork(Context ctx) {
		// Wi-Fi never counts as WAP here, and neither do the device models that isModelAllowed
		// rejects.
		if (!NetworkInfoUtils.isWifiConnected(ctx) && isModelAllowed() && NetworkInfoUtils.isWapNetwork(ctx)) {
			return true;
		}

		return false;
	}
	
	public static Proxy getSystemProxy() {
		String proxyHost = android.net.Proxy.getDefaultHost();
		Logger.logDefault("proxyhost ==" + proxyHost);

		int proxyPort = android.net.Proxy.getDefaultPort();
		Logger.logDefault("port ==" + proxyPort);

		Proxy proxy = null;

		// Returns null when no default proxy host is set; otherwise returns an HTTP proxy at that
		// host and port.
		if (proxyHost != null) {
			SocketAddress sockaddr = new InetSocketAddress(proxyHost, proxyPort);
			proxy = new Proxy(Proxy.Type.HTTP, sockaddr);
		}
		return proxy;
	}
	
	public static boolean isConnectionRefused(Exception ex, Context ctx) {
		if (ex != null && ex.getMessage() != null && isWapNetwork(ctx)) {

			// The refused-connection check looks for the text ECONNREFUSED in the exception
			// message, and it applies only while isWapNetwork holds.
			if (ex.getMessage().indexOf("ECONNREFUSED") != -1) { return true; }
		}

		return false;
	}
	
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[100];
		int l;
		// Reads in 100-byte chunks until read returns -1 or 0 and keeps everything in memory.
		while ((l = in.read(b, 0, b.length)) > 0) {
			baos.write(b, 0, l);
		}
		byte[] ret = baos.toByteArray();

		return ret;

	}
	
	private static boolean isModelAllowed()
    {
        // The listed device models never count as WAP networks.
        if(android.os.Build.MODEL.equals("SCH-N719"))
            return false;
        if(android.os.Build.MODEL.equals("SCH-I939D"))
            return false;
        if(android.os.Build.MODEL.equals("SCH-I759"))
            return false;
        return true;
    }
}
