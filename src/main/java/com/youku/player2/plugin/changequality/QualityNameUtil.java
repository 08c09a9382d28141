/*
 * Deprecated alias that returns QualityTable's name for a quality value unchanged.
 */
package com.youku.player2.plugin.changequality;

import com.youku.playerservice.util.QualityTable;

@Deprecated
public class QualityNameUtil {
    @Deprecated
    public static String formatQualityName(int quality) {
        return QualityTable.getName(quality);
    }
}
