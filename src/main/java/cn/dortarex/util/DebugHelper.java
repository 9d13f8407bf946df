/*
 * Offers one static setDebug method that can be called without an instance.
 */
package cn.dortarex.util;

/**
 * 
 * App调试辅助类
 * 
 */
public class DebugHelper {

	public static void setDebug(boolean debug) {
	}
}
