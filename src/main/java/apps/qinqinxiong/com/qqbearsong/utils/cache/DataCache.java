package apps.qinqinxiong.com.qqbearsong.utils.cache;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.utils.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Disk cache under <cache dir>/DataCache/<group>/<md5 of key>. Each file holds the expiry time
 * (milliseconds since the epoch), the version, then the data. An expired entry is still returned
 * by get; callers ask isExpired.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();

    private DataCache() {
    }

    public static DataCache getInstance() {
        return INSTANCE;
    }

    private File root() {
        return new File(App.getAppInstance().getCacheDir(), "DataCache");
    }

    private File file(String group, String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(new File(root(), group), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Null when there is no entry.
     */
    public byte[] get(String group, String key) {
        File f = file(group, key);
        if (!f.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readLong();
            in.readInt();
            byte[] data = new byte[(int) f.length() - 12];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True also when there is no entry.
     */
    public boolean isExpired(String group, String key) {
        File f = file(group, key);
        if (!f.exists()) {
            return true;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            return System.currentTimeMillis() >= in.readLong();
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Keeps data for ttlSeconds, replacing any entry with the same group and key.
     */
    public void put(String group, int ttlSeconds, int version, String key, byte[] data) {
        File f = file(group, key);
        f.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeLong(System.currentTimeMillis() + ttlSeconds * 1000L);
            out.writeInt(version);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        FileUtils.deleteContents(root().getPath());
    }
}
