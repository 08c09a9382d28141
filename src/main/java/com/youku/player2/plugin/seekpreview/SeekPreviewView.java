/*
 * View interface for the seek preview that adds nothing to BaseView.
 */
package com.youku.player2.plugin.seekpreview;

import com.youku.oneplayer.view.BaseView;

public interface SeekPreviewView extends BaseView {

}
