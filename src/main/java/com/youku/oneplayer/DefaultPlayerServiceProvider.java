/*
 * Keeps player services in a HashMap keyed by service name, and implements lookup and registration
 * for the registry.
 */
package com.youku.oneplayer;

import com.youku.kubus.Keep;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DefaultPlayerServiceProvider implements ServiceRegistry {

	/**
	 * The map to store services by name
	 */
	private Map<String, IPlayerService> mServices = new HashMap<String, IPlayerService>();

	@Override
	public IPlayerService getService(String serviceName) {
		return mServices.get(serviceName);
	}

	@Override
	public void setService(String serviceName, IPlayerService service) {
		// Registering an existing name replaces the earlier service, and an unregistered name
		// makes getService return null.
		mServices.put(serviceName, service);
	}

}
