/*
 * Builds a log tag by appending the simple class name of NetworkRequest to a fixed prefix.
 */
package com.youku.network.util;

import com.youku.network.NetworkRequest;

public class HttpCommunicationConstants {
	public static final String TAG = "HttpCommunication."
			+ NetworkRequest.class.getSimpleName();
}
