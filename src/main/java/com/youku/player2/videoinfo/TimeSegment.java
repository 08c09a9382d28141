/*
 * Passes its text and two ints straight to QualityOption's constructor and adds nothing of its
 * own.
 */
package com.youku.player2.videoinfo;

import com.youku.playerservice.data.QualityOption;

public class TimeSegment extends QualityOption {
    public TimeSegment(String text, int from, int duration) {
        super(text, from, duration);
    }
}
