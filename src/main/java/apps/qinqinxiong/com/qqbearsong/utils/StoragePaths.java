/*
 * Maps integer directory-type constants to filesystem paths and creates the directory as a side
 * effect of looking it up. Most paths join the external storage root, captured at class load, with
 * the app folder. The secondary-storage types build on the environment variable read by
 * SecondaryStorage. The extra SD card path is parsed once from the system vold.fstab file and then
 * cached.
 */
package apps.qinqinxiong.com.qqbearsong.utils;

import android.os.Environment;

import apps.qinqinxiong.com.qqbearsong.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Get a path for storage
 */
public class StoragePaths {
    //storage paths
    public static final int ROOT = 0;//root
    public static final int APP_DIR = 1;//App路径,会自动创建
    public static final int DOWNLOAD = 2;//下载
    public static final int DATA = 3;//数据
    public static final int LYRIC = 4;//歌词
    public static final int DB_PLAYLIST = 5;//数据库文件
    public static final int SKIN = 10;//皮肤
    public static final int COVER = 11;//专辑封面
    public static final int AD = 12;//广告文件
    private static final int EXTERNAL_SDCARD = 9;//扩展存储
    private static final int SDCARD = 13;//组合存储SDCARD
    private static final int ANDROID_DATA_DOWNLOAD = 15;//Android data download
    private static final int ANDROID_DATA_DIR = 14;//Android data
    private static final int CRASH=8;
    private static final int PLAYDATA=7;

    /**
     * Leading and trailing separators let the paths be joined directly; with root
     * /storage/emulated/0, DOWNLOAD gives /storage/emulated/0/QqBearSong/Download/.
     */
    private static String appDirName = File.separator+"QqBearSong" + File.separator;
    private static String audioDirName=File.separator+"Audio"+File.separator;
    /**
     * Read once when the class loads, so later changes to the storage location are not picked up.
     */
    private static String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String secondaryStorage=SecondaryStorage.getSecondaryStorage();
    private static String dataDirName=File.separator+"Android"+File.separator+"data"+File.separator+"com.solmetec.qqbearsong"+File.separator;
    /**
     * Null means the path is not yet resolved; after the first EXTERNAL_SDCARD lookup it holds the
     * parsed path or "".
     */
    private static String extraStoragePath = null;
    private static File voldFstabFile = new File(Environment.getRootDirectory().getAbsoluteFile()
        + File.separator + "etc" + File.separator + "vold.fstab");
    /**
     * Holds only the dev_mount lines from the most recent read of the fstab file.
     */
    private static ArrayList<String> mountEntries = new ArrayList<>();

    /**
     * Get directory corresponding to a type
     * @param dirType Type of the directory
     * @return Directory path for the type on success, empty string if directory type is currently
     * not supported
     */
    public static String getDirectory(int dirType) {
        // A type that matches no case keeps this empty string, which is what the caller gets back.
        String dir = "";
        switch (dirType) {
            case ROOT:                dir = externalStorageRoot; break;
            case APP_DIR:             dir = externalStorageRoot+appDirName; break;
            case DOWNLOAD:            dir = externalStorageRoot+appDirName+"Download"+File.separator; break;
            case DATA:                dir = externalStorageRoot+appDirName+"Data"+File.separator; break;
            case LYRIC:               dir = externalStorageRoot+appDirName+"Lyrics"+File.separator; break;
            // This points at the database file rather than a folder, so the creation step below
            // targets its parent directory.
            case DB_PLAYLIST:         dir = App.getInstance().getApplicationContext()
                    .getDatabasePath("playlist").getPath(); break;
            case EXTERNAL_SDCARD: {
                if (extraStoragePath == null) {
                    // Setting "" before parsing caches a failed or empty parse as well, so the
                    // file is never read again.
                    extraStoragePath = ""; // Prevent multiple calls
                    try {
                        readMountEntries();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "";
                    }
                    // Uses the second dev_mount entry and splits it on tabs; the third field, at
                    // index 2, becomes the path, so fields dev_mount, name, /mnt/x give /mnt/x.
                    if (mountEntries.size() > 1) {
                        String[] sdcardEntryItems = mountEntries.get(1).split("\t");
                        if (sdcardEntryItems.length > 2) {
                            extraStoragePath = sdcardEntryItems[2];
                        }
                    }
                }
                // Returns before the directory-creation step, so this path is never created here.
                return extraStoragePath;
            }
            case SKIN:                dir = externalStorageRoot+appDirName+"Skin"+File.separator; break;
            case COVER:               dir = externalStorageRoot+appDirName+"Cover"+File.separator; break;
            case AD:        					dir = externalStorageRoot+appDirName+"AD"+File.separator; break;
            // secondaryStorage is null when the variable is unset; the null check below then skips
            // creation.
            case SDCARD: 				dir = secondaryStorage; break;
            case ANDROID_DATA_DIR:	dir = secondaryStorage+dataDirName; break;
            case ANDROID_DATA_DOWNLOAD:	dir = secondaryStorage+dataDirName+"Download"+File.separator; break;
            case CRASH:     				dir = externalStorageRoot+appDirName+"Crash"+File.separator; break;
            case PLAYDATA:     				dir = externalStorageRoot+appDirName+"PlayData"+File.separator; break;
        }
        // The result of mkdirs is ignored, so the returned path may still not exist.
        if (dir != null) {
            File dirFile = dirType == DB_PLAYLIST ? new File(dir).getParentFile() : new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        return dir;
    }
    
    
    private static void readMountEntries() throws IOException {
        // Clearing first stops entries from an earlier read from piling up.
        mountEntries.clear();
        BufferedReader reader = new BufferedReader(new FileReader(voldFstabFile));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("dev_mount")) {
                mountEntries.add(line);
            }
        }
        reader.close();
        mountEntries.trimToSize();
    }
}
