/*
 * Distinct int codes for the locating, failed and succeeded location states.
 */
package com.obtelin.software.ui.activity.address.citypicker.model;

public class LocateState {

	public final static int LOCATING = 111;	// 定位中

	public final static int FAILED = 666;	// 定位失败

	public final static int SUCCESS = 888;	// 定位成功
}
