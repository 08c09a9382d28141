/*
 * Sets up the application process and holds static state that the rest of the app reads through
 * getters. onCreate installs a crash handler in every process. Only in the main process does it
 * publish the instance, apply the server config cached from the last run, start analytics, the
 * database and the downloader, record screen size and version name, and post a request whose reply
 * replaces both the cache and the live config. The image loader and the player library are set up
 * in every process, and setAutoSaveEnabled schedules or cancels a one-shot pause of the shared
 * audio player.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.config.SettingsStore;
import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.database.DaoMaster;
import apps.qinqinxiong.com.qqbearsong.database.DaoSession;
import apps.qinqinxiong.com.qqbearsong.utils.DeviceUtils;
import apps.qinqinxiong.com.qqbearsong.utils.HttpHelper;
import apps.qinqinxiong.com.qqbearsong.utils.ProcessUtils;
import apps.qinqinxiong.com.qqbearsong.utils.StringUtils2;

import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cz.msebera.android.httpclient.Header;
import com.solmetec.apps.qqbearsong.R;
import com.umeng.commonsdk.UMConfigure;
import com.youku.cloud.player.PlayerApplication;
import com.youku.cloud.player.YoukuProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class App extends MultiDexApplication {
	/**
	 * These are filled only by the main process in onCreate; in other processes they keep their
	 * default of 0.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static int screenDensity;
	/**
	 * Null in any process but the main one, and an empty string when the package lookup fails.
	 */
	private static String versionName;

	public static String getVersionName() {
		return versionName;
	}

	/**
	 * Kept so that the next call can cancel the pending pause before it schedules a new one or
	 * clears the timer.
	 */
	private static Timer timer;
	/**
	 * false cancels and drops the timer. true replaces it with a single pause after the delay for the
	 * current audioPlayMode.
	 */
	public static void setAutoSaveEnabled(boolean status) {
		if (!status) {
			if (timer != null)
				timer.cancel();
			timer = null;
		} else {
			if (timer != null)
				timer.cancel();
			timer = new Timer();
			// The task runs on the Timer's own background thread, not on the main thread.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					AudioPlayer.getInstance(App.getAppInstance()).pause();
				}
			};
			// Modes other than the three below leave delay at 0, so the pause fires almost at
			// once; E_20M, for example, gives 20 * 60 * 1000 = 1,200,000 ms.
			long delay = 0;
			switch (AppConfig.audioPlayMode) {
				case E_10M: delay = 10 * 60 * 1000; break;
				case E_20M: delay = 20 * 60 * 1000; break;
				case E_40M: delay = 40 * 60 * 1000; break;
			}

			timer.schedule(task, delay);
		}
	}


	/**
	 * new Handler() takes the looper of the thread that initialises this class, so messages posted
	 * to it run on that thread.
	 */
	private static Handler mainHandler = new Handler();

	public static Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * Captured once, when the class is initialised, from whichever thread does that.
	 */
	private static long mainThreadId = Thread.currentThread().getId();

	private static DisplayImageOptions imageOptions;

	public static DisplayImageOptions getImageOptions() {
		return imageOptions;
	}


	/**
	 * Singleton
	 */
	public static App getInstance() {
		// Returns the same field as getAppInstance; both stay null in any process but the main
		// one, because only the main-process branch of onCreate assigns it.
		return instance;
	}

	private static App instance = null;

	public static App getAppInstance() {
		return instance;
	}

	/**
	 *  DAO
	 */
	private static DaoMaster databaseHelper;
	private static DaoSession database;

	public static DaoSession getDatabase() {
		return database;
	}


	private void initUmeng() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				// metaData.get returns null for a missing key, and the NullPointerException from
				// toString is not caught by the NameNotFoundException handler.
				String channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
				String appKey = appInfo.metaData.get("UMENG_APPKEY").toString();
				UMConfigure.init(this, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);

			}
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
	}

	private void initDatabase() {
		String name = "qqxbear-song-db";
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, name, null);
		SQLiteDatabase database = helper.getWritableDatabase();
		databaseHelper = new DaoMaster(database);
		// The local variable named database shadows the static field, so this. is needed to store
		// the session in the field that getDatabase returns.
		this.database = databaseHelper.createSession();
	}


	private void initYouku() {
		// initYouku runs in every process, so the image loader is configured in every process as
		// well, not only in the main one.
		initImageLoader();
		new PlayerApplication(this).init();
		// The client id and secret are assigned after init() returns, so they are not yet set
		// while init itself runs.
		YoukuProfile.CLIENT_ID = AppConfig.clientId;
		YoukuProfile.CLIENT_SECRET = AppConfig.clientSecret;
	}

	private void initImageLoader() {
		// Uses three loader threads and a memory cache of 50*1024*1024 = 52,428,800 bytes, keeps
		// one size per image in memory, and names disk cache files by the MD5 of the image URI.
		ImageLoaderConfiguration imageOptions = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCacheSize(50 *1024*1024)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		ImageLoader.getInstance().init(imageOptions);

		// this. reaches the static field, since the local ImageLoaderConfiguration variable has the same name.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.vc_default)
				.showImageOnLoading(R.mipmap.vc_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Installed before the process check, so a crash in any process reaches CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		if (ProcessUtils.isMainProcess(this)) {
			instance = this;

			// Applying the cached config first gives this launch the settings fetched on an
			// earlier run, before the network reply below arrives.
			String ret = SettingsStore.getInstance().getPreference("StrQQXConfigGroup", "StrQQXConfigKEY");
			if (!StringUtils2.isEmpty(ret))
				SettingsStore.getInstance().loadServerConfig(ret);

			initUmeng();
			initDatabase();

			FileDownloader.setup(getApplicationContext());

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
			screenDensity = DeviceUtils.getDensity(this);

			// Stays empty if the package lookup throws.
			String ver = "";
			try {
				ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// ignore
			}
			versionName = ver;


			// get() is called right away, while this is still strongly referenced, so it yields
			// this App.
			WeakReference<App> _this = new WeakReference<App>(this);

			HttpHelper.postEncrypted(_this.get(), UrlFactory.buildUrl(URL_TYPE.E_CONFIG, 0, 0), null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] data) {
					// Decodes the body with the platform default charset; an empty body leaves
					// both the stored config and the live config unchanged.
					String ret = new String(data);
					if (!StringUtils2.isEmpty(ret)) {
						// Saved under the same group and key that startup reads, so the next
						// launch starts from this reply.
						SettingsStore.getInstance().savePreference("StrQQXConfigGroup", "StrQQXConfigKEY", ret);
						SettingsStore.getInstance().loadServerConfig(ret);
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					// On failure, the config loaded from the cache, if any, stays in effect.
					System.out.println("get data fail!!!");
				}

			});

		}

		initYouku();

	}

	@Override
	public void onTrimMemory(int level) {
		// System.gc only asks the VM for a collection before the superclass callback runs;
		// onLowMemory does the same.
		System.gc();
		super.onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private class CrashHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// The previous default handler is not chained; this one prints the trace, writes a log
			// file, waits one second and then ends the process itself.
			ex.printStackTrace();

			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			saveCrashLog(writer.toString());

			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}

		private void saveCrashLog(String log) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> actProcList = am.getRunningAppProcesses();
			// A comma is added only between names, so two processes named p and q give "p,q".
			String procNames = "";
			for (ActivityManager.RunningAppProcessInfo proc : actProcList) {
				if (!TextUtils.isEmpty(procNames))
					procNames += ",";
				procNames += proc.processName;
			}

			StringBuilder sb = new StringBuilder();
			// The file holds the OS release and the full stack trace, each after its own label.
			sb.append("\nSYSVER:").append(Build.VERSION.RELEASE);
			sb.append("\nEXCEPTION:\n").append(log);

			File dir = new File(AppConfig.logDir);
			// mkdirs also creates any missing parent directories.
			if (!dir.exists())
				dir.mkdirs();

			// The file is named by the current time in milliseconds, so successive crashes write
			// separate files.
			File file = new File(dir, System.currentTimeMillis() + ".txt");

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(sb.toString().getBytes());
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally, so it is released even when write or flush
				// throws.
				if (null != fos) {
					try{
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}


}
