/*
 * Holds the per-player state that plugins share: the activity, an event bus built in the
 * constructor, the layer manager, the plugin manager, the service registry and the event notifier.
 * loadPlugins, sync or async, runs initDefaults, then createLayerManager and setupPluginManager,
 * then initPluginsFromConfig, and then sets pluginsLoaded. A later call throws, and
 * setPluginCreators must come before it. setupPluginManager registers this object on the bus, so
 * the subscribed handlers below log plugin-creation timings and, on the player-destroy event, tear
 * down the layers and leave the bus.
 */
package com.youku.oneplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.EventBusBuilder;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.api.ServiceRegistry;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.layer.PluginConfigLoader;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerController;

import java.util.Map;
import java.util.concurrent.Future;

public class PlayerContext {

	private PluginCreator playerConfig;

	private PlayerController playerCallback;

	private PlayRequest playInfo;

	private PlayerEventNotifier eventNotifier;

	private Activity activity;

	Context appContext;

	/**
	 * Free-form bundle handed out by getExtras; this class never reads it.
	 */
	private Bundle extras = new Bundle();

	private EventBus eventBus;

	private ActivityCallbackManager activityCallbacks = new ActivityCallbackManager();

	private ServiceRegistry serviceProvider;

	private View contentView;

	/**
	 * Volatile because the async load assigns it on an executor thread, while other threads read
	 * it through getRootContainer and getLayerManager.
	 */
	volatile ILMLayerManager<ViewGroup> layerManager;

	/**
	 * Used as a counter. onPluginCreateBegin resets it to 0, and onPluginCreated logs it as the
	 * plugin index and then increments it.
	 */
	private long loadStartTime;

	/**
	 * Uptime at which the previous plugin was created, so each log line shows the gap since the
	 * one before it.
	 */
	private long lastPluginTime;

	private long pluginCreateBeginTime;

	PluginManager pluginManager;

	/**
	 * Read by createEventBus in the constructor, so changing it afterwards leaves the bus's
	 * logging as it was; it also gates the timing logs below.
	 */
	boolean logEnabled = true;

	/**
	 * Uptime when loadPlugins started; initPluginsFromConfig logs the elapsed time from this
	 * point.
	 */
	long initStartTime;

	/**
	 * Once set, loadPlugins and setPluginCreators throw; in the async path it is written on the
	 * executor thread.
	 */
	boolean pluginsLoaded;

	/**
	 * Passed to PluginManager.loadPluginConfig, so it must be set before loadPlugins.
	 */
	Uri configUri;

	/**
	 * Passed to PluginConfigLoader.loadLayers to build the layer manager.
	 */
	Uri loaderUri;

	/**
	 * Registered with the plugin factory in setupPluginManager, before any plugin is created from
	 * the config.
	 */
	private Map<String, PluginCreator> pluginCreators;



	public PlayerContext(Activity context) {
		this(context, null);
	}

	public PlayerContext(Activity context, PlayRequest playInfo) {
		this(context, playInfo, true);
	}

	/**
	 * logEnabled is assigned before createEventBus because the bus builder reads it.
	 */
	public PlayerContext(Activity context, PlayRequest playInfo, boolean logEnabled) {
		this.activity = context;
		this.appContext = activity.getApplicationContext();
		this.playInfo = playInfo;
		this.logEnabled = logEnabled;

		createEventBus();
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getAppContext() {
		return appContext;
	}


	public Bundle getExtras() {
		return extras;
	}

	public void setConfigUri(Uri configUri) {
		this.configUri = configUri;
	}

	public View setContentView(View contentView) {
		this.contentView = contentView;
		return this.contentView;
	}

	/**
	 * Returns null until createLayerManager has run.
	 */
	public ViewGroup getRootContainer() {
		return layerManager != null ? layerManager.getRootUIContainer() : null;
	}

	public ILMLayerManager getLayerManager() {
		return layerManager;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public ActivityCallbackManager getActivityCallbacks() {
		return activityCallbacks;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * serviceProvider is created only in initDefaults, so this method and setService need
	 * loadPlugins to have been called first.
	 */
	public IPlayerService getService(String serviceName) {
		return serviceProvider.getService(serviceName);
	}
	public PluginCreator getPlayerConfig() {
		return playerConfig;
	}

	public PlayerEventNotifier getEventNotifier() {
		return eventNotifier;
	}
	public PlayerController getPlayerCallback() {
		return playerCallback;
	}
	public PlayRequest getPlayInfo() {
		return playInfo;
	}

	public void loadPlugins() {
		loadPlugins(false);
	}

	public void setPlayerConfig(PluginCreator playerConfig) {
		this.playerConfig = playerConfig;
	}

	public void setPlayerCallback(PlayerController playerCallback) {
		this.playerCallback = playerCallback;

	}
	public void setPlayInfo(PlayRequest playInfo) {
		this.playInfo = playInfo;
	}

	public void setService(String serviceName, IPlayerService service) {
		this.serviceProvider.setService(serviceName, service);
	}

	/**
	 * Only the reference is stored; registerPluginCreators iterates this same map during loading.
	 */
	public void setPluginCreators(Map<String, PluginCreator> pluginCreators) {
		if (pluginsLoaded) {
			throw new IllegalStateException("setPluginCreators only can be called before loadPlugins!!!");
		}
		this.pluginCreators = pluginCreators;
	}

	public void loadPlugins(boolean async) {
		if (async) {
			loadPluginsAsync();
		} else {
			loadPluginsSync();
		}
	}

	/**
	 * initDefaults runs on the calling thread, so its checks throw to the caller; the remaining
	 * steps run on the bus's executor.
	 */
	private void loadPluginsAsync() {
		if (pluginsLoaded) {
			throw new IllegalStateException("plugins has been inited, don't reload again");
		}
		initStartTime = SystemClock.uptimeMillis();
		initDefaults();
		// The Future's result value is not used; the second task only waits for it to complete.
		Future async = eventBus.getExecutorService().submit(new Runnable() {
			@Override
			public void run() {

				try {
					createLayerManager();
					setupPluginManager();
					initPluginsFromConfig();
					// Exceptions are caught here, so the Future completes normally and the
					// created-plugins event below is still posted after a failure.
					pluginsLoaded = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, layerManager);

		// This task blocks on the first one, so ON_PLAYER_PLUGINS_CREATED is posted only after
		// loading has ended.
		eventBus.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					async.get();
					eventBus.post(new Event(EventType.ON_PLAYER_PLUGINS_CREATED));
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Runs the same steps as the async path, all on the calling thread, and lets their exceptions
	 * reach the caller.
	 */
	private void loadPluginsSync() {
		if (pluginsLoaded) {
			throw new IllegalStateException("plugins has been inited, don't reload again");
		}
		initStartTime = SystemClock.uptimeMillis();
		initComponents();
		initPluginsFromConfig();
		pluginsLoaded = true;
	}

	private void initComponents() {
		initDefaults();
		createLayerManager();
		setupPluginManager();
	}

	/**
	 * Both log lines measure from initStartTime, so the second figure includes the time spent
	 * loading the config.
	 */
	private void initPluginsFromConfig() {
		if(pluginManager!=null){
			pluginManager.loadPluginConfig(configUri);
			Log.v("PlayerContext", "loadPluginConfig cost loadTime " +
					(SystemClock.uptimeMillis() -initStartTime) + " ms in "+ Thread.currentThread());
			pluginManager.createRealPlugin();
			Log.v("PlayerContext", "initPluginsFromConfig cost loadTime " +
					(SystemClock.uptimeMillis() -initStartTime) + " ms in "+ Thread.currentThread());
		}
	}

	private void createLayerManager() {
		layerManager = new PluginConfigLoader(appContext).loadLayers(loaderUri);

	}

	/**
	 * Order matters: the notifier and this object's subscriptions exist before the creators are
	 * registered and before plugins are created.
	 */
	final void setupPluginManager() {
		pluginManager = new PluginManager(this);
		eventNotifier = new PlayerEventNotifier(eventBus);

		// The notifier receives the activity lifecycle callbacks and turns them into activity
		// events on the bus.
		if (activityCallbacks != null) {
			activityCallbacks.addActivityLifeCycleListener(eventNotifier);
		}
		// Subscribes this class's annotated handlers; onDestroy later unregisters them.
		eventBus.register(this);
		registerPluginCreators();
	}

	private void registerPluginCreators() {
		if (pluginCreators != null && pluginCreators.size() > 0){
			for (Map.Entry<String, PluginCreator> entry : pluginCreators.entrySet()) {
				pluginManager.getPluginFactory().registerCreator(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Creates the callback manager and the service registry only if they are missing;
	 * checkComponents then throws IllegalStateException if the activity or the callback manager is
	 * null.
	 */
	private void initDefaults() {
		if (activityCallbacks == null) {
			activityCallbacks = new ActivityCallbackManager();
		}

		if (serviceProvider == null) {
			serviceProvider = new DefaultPlayerServiceProvider();
		}

		checkComponents();
	}

	private void createEventBus() {
		EventBusBuilder eventBusBuilder = new EventBusBuilder();
		eventBus = eventBusBuilder.loggable(logEnabled).build();
	}

	private void checkNotNull(Object obj, String msg) {
		if (obj == null) {
			throw new IllegalStateException(msg);
		}
	}

	private boolean checkComponents() {
		checkNotNull(activity, "mActivity should not be null");
		checkNotNull(activityCallbacks, "mActivityCallbackManager should not be null");

		return false;
	}

	/**
	 * Assumes layerManager was created by loadPlugins. Sticky events, including the sticky
	 * new-request event from PlayerEventNotifier, are cleared before this object leaves the bus.
	 */
	@Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 0)
	public void onDestroy(Event event) {
		layerManager.removeAllLayers();
		layerManager.release();
		// 清除粘性事件
		eventBus.removeAllStickyEvents();
		eventBus.unregister(this);
	}

	/**
	 * Resets the timing baseline and the plugin counter for a new round of plugin creation.
	 */
	@Subscribe(eventType = "kubus://player/notification/on_plugins_create_begin", threadMode = ThreadMode.BACKGROUND, priority = 2)
	public void onPluginCreateBegin(Event event){
		pluginCreateBeginTime = SystemClock.uptimeMillis();
		lastPluginTime = pluginCreateBeginTime;
		loadStartTime = 0;
	}

	@Subscribe(eventType = "kubus://player/notification/on_plugins_create_finish", threadMode = ThreadMode.BACKGROUND, priority = 2)
	public void onPluginCreateFinish(Event event){
		if(logEnabled) {
			Log.v("PlayerContext",String.format("cost %6d ms for create plugins",SystemClock.uptimeMillis() - pluginCreateBeginTime));
		}
	}

	/**
	 * Expects event.data to be a map with "plugin" and "config" entries. A missing plugin, or one
	 * with an empty name, throws IllegalStateException.
	 */
	@Subscribe(eventType = "kubus://player/notification/on_plugin_created", threadMode = ThreadMode.BACKGROUND, priority = 1)
	public void onPluginCreated(Event event){
		if(event ==null || event.data == null){
			return;
		}

		Map<String, Object> eventData = (Map<String, Object>)event.data;
		if(eventData == null){
			return;
		}
		Plugin plugin = (Plugin)eventData.get("plugin");
		PluginConfig config = (PluginConfig)eventData.get("config");
		if(plugin == null){
			if(config != null){
				throw new IllegalStateException("plugin ["+ config.getPluginName()+"] create failed, plugin is null");
			}else{
				throw new IllegalStateException("plugin create failed, plugin and config is null");
			}
		}else{
			if(TextUtils.isEmpty(plugin.getName())){
				throw new IllegalStateException("must be some thing wrong, the plugin has no name");
			}else if(logEnabled){
				// E.g. if creation began at uptime 1000 and the first plugin arrives at 1030, this
				// logs a cost of 30 ms at index 0.
				Log.v("PlayerContext",String.format("cost %5d ms for create plugin [%2d:%s] ",
						SystemClock.uptimeMillis() - lastPluginTime ,loadStartTime++, plugin.getName()));
			}
		}

		// Taken after logging, so the next plugin's cost is measured from this point.
		lastPluginTime = SystemClock.uptimeMillis();

	}

}
