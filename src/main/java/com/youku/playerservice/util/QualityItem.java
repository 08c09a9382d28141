/*
 * Pairs a display label with a sort level; the natural order is ascending level, so smaller levels
 * sort first.
 */
package com.youku.playerservice.util;

class QualityItem implements Comparable {

    public String label;
    public int level;

    public QualityItem(String label, int level) {
        this.level = level;
        this.label = label;
    }

    public int compareLevel(QualityItem another) {
        return level - another.level;
    }

    @Override
    public int compareTo(Object o) {
        return compareLevel((QualityItem) o);
    }
}
