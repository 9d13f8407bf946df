package cn.dortarex.util;

/**
 * 拨号按键的按键音.
 * 
 */
public enum KeyToneType {

	/**
	 * 无按键音.
	 */
	NONE,

	/**
	 * 系统自带按键音.
	 */
	SYSTEM,
	
	FOR_ALICE
}
