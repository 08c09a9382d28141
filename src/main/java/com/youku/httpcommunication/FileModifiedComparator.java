/*
 * Orders File objects by last-modified time, oldest first.
 */
package com.youku.httpcommunication;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {

    /**
     * Compares instead of subtracting the long times, so large gaps cannot overflow an int result.
     */
    public int compareLastModified(File lhs, File rhs) {
        return (lhs.lastModified() > rhs.lastModified() ? 1
                : (lhs.lastModified() == rhs.lastModified() ? 0 : -1));
    }

    @Override
    public int compare(Object object, Object another) {
        return compareLastModified((File) object, (File) another);
    }
}
