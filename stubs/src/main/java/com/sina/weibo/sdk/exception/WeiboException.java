// Stand-in for the Weibo SDK com.sina.weibo.sdk (a sign-in service, not available): the error a Weibo call reports.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
