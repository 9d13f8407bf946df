package cn.dortarex.service;

public class CoreServiceConstant {
	/**
	 * Origin codes sent in EXTRA_FROM when starting or binding the service.
	 */
	public static final int FROM_UNKNOWN = 0;
	public static final int FROM_PACKAGE = 1;
	public static final int FROM_ALARM = 2;
	public static final int FROM_BOOT = 3;
	public static final int FROM_SDAVAILABLE = 4;
	public static final int FROM_CONNECTIVITY_CHANGE = 5;

	public static final String EXTRA_FROM = "EXTRA_FROM";

	/**
	 * Action string of the start, bind and stop intents, which also name CoreService itself.
	 */
	public static final String SERVICE_ACTION = "cn.dortarex.service.CoreService";
}
