/*
 * Receives a NetWorkCall post's outcome, either unwrapped success content or failure details.
 */
package com.fenredor.wubendistribution.http;

public interface ResponseCallBack
{
	/**
	 * 请求错误信息
	 */
	void onFailure(int statusCode, Throwable error, String content);
	/**
	 * 请求结果返回
	 */
	void onSuccess(int statusCode, String content);
}
