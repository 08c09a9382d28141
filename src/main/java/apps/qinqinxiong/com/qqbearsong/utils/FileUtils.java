package apps.qinqinxiong.com.qqbearsong.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileUtils {
    private static final Pattern DUPLICATE_NAME_PATTERN =
        Pattern.compile("(.*)\\(\\d+\\)(\\..{3,4})$");//匹配重复文件名

    /**
     * Get parent path of a path
     * @param path Path
     * @return Parent path, or empty string if the path has no parent
     */
    public static String getParentPath(String path) {
        int last = path.lastIndexOf(File.separator);
        return last != -1 ? path.substring(0, last) : "";
    }

    /**
     * Find all files matching given regular expressions in a directory
     * @param dir Directory path
     * @param regexPositive Positive regular expression
     * @param regexNegative Negative regular expression. Files matching it will be excluded
     * @return List of matched files, or NULL if dir is not a directory
     */
    public static File[] listFilesMatching(String dir, final String regexPositive,
            final String regexNegative) {
        File dirFile = new File(dir);
        File[] files = null;
        if (dirFile.isDirectory()) {
            files = dirFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File currentDir, String filePath) {
                    return !(filePath == null || "".equals(filePath)
                        || !filePath.matches(regexPositive)
                        || (regexNegative != null) && (regexNegative.length() != 0)
                        && filePath.matches(regexNegative));
                }
            });
        }
        return files;
    }
    
    public static File[] listFilesWithExtensions(String dir, final String[] extensions) {
        File dirFile = new File(dir);
        File[] files = null;
        if (dirFile.isDirectory()) {
            if (extensions == null) {
                files = dirFile.listFiles();
            } else {
                files = dirFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File currentDir, String filePath) {
                        if (filePath == null || "".equals(filePath)) {
                            return false;
                        }
                        for (String ext : extensions) {
                            if (filePath.toLowerCase(Locale.CHINA).endsWith(ext)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
        return files;
    }
    
    
    public static boolean fileExists(String filePath) {
        boolean result = false;
        if (!StringUtils2.isEmpty(filePath)) {
            try {
                if ((new File(filePath)).exists()) {
                    result = true;
                }
            } catch (Exception e) {
                
            }
        }
        return result;
    }
    
    public static boolean deleteRecursively(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
        	return true;
        }
        if (dirFile.isDirectory()) {
            String[] children = dirFile.list();
            for (String child : children) {
        		if (!deleteRecursively(path + File.separator + child)) {
        			return false;
        		}
            }
        }
        return dirFile.delete();
    }


    public static boolean deleteContents(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return true;
        }
        if (dirFile.isDirectory()) {
            String[] children = dirFile.list();
            for (String child : children) {
                if (!deleteRecursively(path + File.separator + child)) {
                    return false;
                }
            }
        } else {
            return dirFile.delete();
        }
        return true;
    }
    
    public static boolean ensureDirectory(String dir) {
    	File dirObj = new File(dir);
    	if (dirObj.exists() && dirObj.isDirectory()) {
    		return true;
    	} else {
    		return dirObj.mkdirs();
    	}
    }
    
    /**
     * Get a list of sub directories in a directory. Only one level of sub directories will be listed.
     * @param dir Directory
     * @return List of sub directories, or an empty list if dir does not exist or is not a directory
     */
    public static ArrayList<File> listSubDirectories(String dir) {
        ArrayList<File> result = new ArrayList<>();
        File dirFile = new File(dir);
        if (dirFile.isDirectory()) {
            File[] entries = dirFile.listFiles();
            if (entries != null) {
                for (File entry : entries) {
                    if (entry.isDirectory()) {
                        result.add(entry);
                    }
                }
            }
        }
        return result;
    }
}
