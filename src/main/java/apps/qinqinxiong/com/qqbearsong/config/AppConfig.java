package apps.qinqinxiong.com.qqbearsong.config;

import android.os.Environment;

import java.io.File;

/**
 * Process-wide settings. clientId and clientSecret come from the server config
 * (SettingsStore.loadServerConfig); the directories are under <external storage>/QqBearSong.
 */
public class AppConfig {
    public static AudioPlayMode audioPlayMode = AudioPlayMode.E_NO_RULE;
    /*已播放的歌曲数*/
    public static int playedCount = 0;

    public static String clientId;
    public static String clientSecret;

    private static String appDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "QqBearSong" + File.separator;
    public static String logDir = appDir + "Crash";
    public static String audioDownloadDir = appDir + "Download";
    public static String audioCacheDir = appDir + "Cache";
}
