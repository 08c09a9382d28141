/*
 * Reads the SECONDARY_STORAGE environment variable and returns null when it is unset or reading it
 * throws.
 */
package apps.qinqinxiong.com.qqbearsong.utils;

public class SecondaryStorage {
    public static String getSecondaryStorage() {
        String secondaryStorage = null;
        try {
            secondaryStorage = System.getenv("SECONDARY_STORAGE");
        } catch (Exception e) {
        }
        return secondaryStorage;
    }
}
