/*
 * Defines what a subtitle display supports: attaching to a layout, toggling visibility and
 * enablement, showing an AssSubtitle, and clearing it.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.view.ViewGroup;

import com.youku.uplayer.AssSubtitle;

public interface SubtitleView {

    void setVisible(boolean isVisibility);
    void setEnabled(boolean isEnabled);
    void clear();

    /**
     * 设置当前应该显示的字幕
     *
     * @param subtitle
     */
    void setSubtitle(AssSubtitle subtitle);

    void attachTo(ViewGroup layout);
}
