/*
 * Integer result codes from 0 to 10; NetExecuter reports SUCCESSFUL, UNAUHORIZED, NETWORK_ERROR,
 * NO_DATA or DATA_ERROR, and starts from STATUS_MAX, 11, until one is chosen.
 */
package com.pelneren.status;

public class StatusCode {
	public static final int SUCCESSFUL = 0;
	public static final int FAILED = 1;
	public static final int NO_DATA = 2;
	public static final int NETWORK_ERROR = 3;
	public static final int TIME_OUT = 4;
	public static final int DATA_ERROR = 5;
	public static final int SERVER_ERROR = 6;
	public static final int FILE_ERROR = 7;
	public static final int OUT_OF_MEMORY = 8;
	public static final int UNAUHORIZED = 9;
	public static final int DOING = 10;//doing a task
	public static final int STATUS_MAX = 11;
}
