package com.obtelin.software.model;

/**
 * java bean class for 版本更新，返回值
 */
public class ChatVersionResult {
	public String url;
	public String up_state; // 是否需要更新 (0:不更新 1:更新)
	/**
	 * up_state and must_update hold "0" or "1" as text, so compare them with equals, not as ints.
	 */
	public String must_update; // 是否必须更新(0:不用必更新 1:必须必更)
	public String up_content; // 新版本更新内容
	public String version;
}
