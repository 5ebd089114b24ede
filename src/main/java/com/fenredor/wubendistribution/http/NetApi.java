/*
 * Declares a single method that returns a path string for its implementers.
 */
package com.fenredor.wubendistribution.http;

/**
 * 接口地址
 */
public interface NetApi {
	String getPath();
}
