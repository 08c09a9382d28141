/*
 * Holds a call type and a timeout value as package-visible fields.
 */
package com.youku.network.request;

import com.youku.network.config.YKNetworkConfig$CallType;

class CallInfo {
	YKNetworkConfig$CallType callType;
	double timeout;
}
