/*
 * Holds only a nested callback with one method for each dialog button, OK and cancel.
 */
package com.fenredor.wubendistribution.utils;

public class DialogUtil {

	/**
	 * 对话框按钮回调
	 */
	public interface DialogCallback {
		void callbackOk();

		void callbackCancel();
	}
}
