/*
 * Sets up the shared libraries a player-hosting application needs, working on the Application
 * passed to the constructor. init runs in a fixed order: AppContext first, then the image loader,
 * the preference injection, analytics with a UtAppCallback bound to this object, the stats init
 * report and finally TLog. Nothing here guards against init running twice.
 */
package com.youku.cloud.player;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.tlog.adapter.TLogInitializer;
import com.ut.mini.UTAnalytics;
import com.youku.cloud.base.StatsReporter;
import com.youku.cloud.utils.AppContext;

import java.lang.reflect.Field;

public class PlayerApplication {

  private Application application;

  public PlayerApplication(Application application) {
    this.application = application;
  }

  /**
   * Builds the image loader setup: thread priority 3, one cached size per image in memory,
   * MD5-named disk files and a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes. LIFO order loads
   * the most recently queued image first.
   */
  private static ImageLoaderConfiguration createImageLoaderConfig(Context context) {
    ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
    configBuilder.threadPriority(3);
    configBuilder.denyCacheImageMultipleSizesInMemory();
    configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    configBuilder.diskCacheSize(50 * 1024 * 1024);
    configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
    configBuilder.writeDebugLogs();
    return configBuilder.build();
  }

  /**
   * Uses reflection to fill the static fields "s" and "e" of com.youku.phone.YoukuTmp with the
   * default preferences and one editor on them. Each of the three caught failures prints a stack
   * trace and skips the rest, so if "e" is missing, "s" stays set but "e" does not.
   */
  private void injectPreferences() {
    try {
      // setup preference
      Class youkuTempclass = Class.forName("com.youku.phone.YoukuTmp");
      Field sharedPrference = youkuTempclass.getDeclaredField("s");
      sharedPrference.setAccessible(true);
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
      sharedPrference.set(null, preferences);

      // setup SharedPreferences.Editor
      Field editor = youkuTempclass.getDeclaredField("e");
      editor.setAccessible(true);
      editor.set(null, preferences.edit());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  public void init() {
    AppContext.init(application);
    ImageLoader.getInstance().init(createImageLoaderConfig(application));

    injectPreferences();

    UTAnalytics.getInstance().setAppApplicationInstance(application, new UtAppCallback(this));
    StatsReporter.sendUtInit();
    TLogInitializer.init(application);
  }
}
