/*
 * Gets the result of opening a URL: onSuccess once an activity starts, and onFailure otherwise.
 */
package com.youku.cloud.base;

public interface OpenCallback {
	void onSuccess();

	void onFailure();
}
