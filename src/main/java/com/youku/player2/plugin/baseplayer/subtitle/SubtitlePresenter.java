/*
 * Renders timed ASS subtitle events into a SubtitleView2 placed inside a host ViewGroup. attachTo
 * must run before setSubtitle or setVisible, since those use the view without a null check. Header
 * events feed per-track style lists, and other events are shown with a style looked up from those
 * lists, laid out as one or two lines. Each shown event records its start and end position in
 * shared fields. A self-reposting handler task reads those fields every 500 ms and clears the text
 * once playback passes the end. clear() resets styles, detaches the view and stops that task.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.PlayerController;
import com.youku.upsplayer.util.LogUtil;
import com.youku.uplayer.AssSubtitle;

import java.util.ArrayList;

public class SubtitlePresenter implements SubtitleView {

    /**
     * Width-to-height ratio at or above which the video counts as a movie; for example 1920x800
     * gives 2 or more and counts, while 1920x1080 stays below.
     */
    public static float rateThreshold = 2.0f;
    private static final String TAG = "SubtitlePresenter";
    private Context context;
    private  PlayerContext player;
    private SubtitleView2 view;
    /**
     * Styles from header events, appended in arrival order and never deduplicated; null until the
     * first header or after clear().
     */
    private ArrayList<AssSubtitle.AssStyle> firstTrackStyles;
    private ArrayList<AssSubtitle.AssStyle> secondTrackStyles;
    private AssSubtitle.AssStyle firstTrackStyle;
    private AssSubtitle.AssStyle secondTrackStyle;

    Handler handler;
    private Runnable hideRunnable;
   
    PlayerController playerStatus;
    /**
     * Playback position when the current event was shown and that position plus its duration, both
     * read by hideRunnable on the handler's thread.
     */
    int endTime;
    int currentPosition;


    public SubtitlePresenter(Context context, PlayerContext player) {
        this.context = context;
        this.player = player;        
        playerStatus = player.getPlayerCallback();
        
        handler = new Handler();        
    }

    /**
     * Returns the cached per-track style if set, otherwise the first collected style whose name
     * equals or appears inside the event's styleType; a track index other than 0 or 1, or no
     * match, yields null and the view keeps its current look.
     */
    private AssSubtitle.AssStyle findStyle(AssSubtitle subtitle) {
        if (subtitle.trackIndex == 0 && firstTrackStyles != null) {
            if (firstTrackStyle != null) {
                return firstTrackStyle;
            }
            for (AssSubtitle.AssStyle style : firstTrackStyles) {
                if (subtitle.styleType.equals(style.name) || subtitle.styleType.contains(style.name)) {
                    return style;
                }
            }
        }

        if (subtitle.trackIndex == 1 && secondTrackStyles != null) {
            if (secondTrackStyle != null) {
                return secondTrackStyle;
            }
            for (AssSubtitle.AssStyle style : secondTrackStyles) {
                if (subtitle.styleType.equals(style.name) || subtitle.styleType.contains(style.name)) {
                    return style;
                }
            }
        }
        return null;
    }

    final void clearSubtitle() {
        view.clearText();
    }

    /**
     * Creates both lists lazily, then appends every style of the header to the first list for
     * track 0 and to the second list for any other index.
     */
    private void collectStyles(AssSubtitle subtitle) {
        if (firstTrackStyles == null) {
            firstTrackStyles = new ArrayList<AssSubtitle.AssStyle>(4);
        }
        if (secondTrackStyles == null) {
            secondTrackStyles = new ArrayList<AssSubtitle.AssStyle>(4);
        }
        if (subtitle.style != null) {
            for (int t = 0; t < subtitle.style.length; t++) {
                if (subtitle.trackIndex == 0) {
                    firstTrackStyles.add(subtitle.style[t]);
                } else {
                    secondTrackStyles.add(subtitle.style[t]);
                }
            }
        }
    }

    private void showSubtitle(final AssSubtitle subtitle) {
        // Zero height yields rate 0, so the division is skipped and the video is treated as not a
        // movie.
        float rate = playerStatus.getVideoHeight()>0?(playerStatus.getVideoWidth() / playerStatus.getVideoHeight()):0;
        boolean isMovie = rate >= rateThreshold;
        boolean isFullScreen = ModeManager.isFullScreen(player);
        LogUtil.d(TAG, "showSubtitle: isFullScreen=" + isFullScreen);

        currentPosition = playerStatus.getCurrentPosition();

        view.setIsMovie(isMovie);
        view.setFullScreen(isFullScreen);

        // Example: shown at position 10000 with duration 2500 gives endTime 12500, after which the
        // poller may clear it.
        endTime = currentPosition + (int)subtitle.duration;   
             
        boolean isOneLang = playerStatus.getVideoInfo().getSecondSubtitleUrl() == null;

        String text = subtitle.text;
        AssSubtitle.AssStyle style = findStyle(subtitle);

        LogUtil.d(TAG, "showSubtitle: trackIndex=" + subtitle.trackIndex + ", text=" + subtitle.text);

        if (!TextUtils.isEmpty(text)) {
            if (text.contains("\\N")) { //双语字幕
                // Text contains the separator and the -1 limit keeps trailing empty pieces, so
                // texts always has at least two entries; anything after a second separator is
                // dropped.
                String[] texts = text.split("\\\\N", -1);

                // Removes every {...} block, such as inline ASS override tags, and CRLF pairs
                // before display.
                String firstText = texts[0].replaceAll("\\{[^}]*\\}", "").replace("\r\n", "");
                view.showFirstText(firstText, style);

                String secondText = texts[1].replaceAll("\\{[^}]*\\}", "").replace("\r\n", "");
                view.showSecondText(secondText, style);
                 
            } else { //单语字幕
                String singleText = text.replaceAll("\\{[^}]*\\}", "").replace("\r\n", "");
                // With no second subtitle URL the line goes to the centred single view; otherwise
                // the track index picks the upper or lower line.
                if (isOneLang) {
                    view.showSingleText(singleText, style);
                } else { //虽然单语，但为双语字幕中的一个
                    int trackIndex = subtitle.trackIndex;
                    if (trackIndex == 0) {
                        view.showFirstText(singleText, style);
                    }
                    if (trackIndex == 1) {
                        view.showSecondText(singleText, style);
                    }
                }
            }
        }
        
        //定时检查并清除已过期的字幕
        if (hideRunnable == null) {
            // Created once and rescheduled by itself every 500 ms until clear() removes it, so
            // later events only update currentPosition and endTime. Text is cleared only when the
            // time text is non-empty and the player position is past both the start and endTime.
            hideRunnable = new Runnable() {  
                public void run() {  
                    String timeStr = playerStatus.getCurrentTimeText();
                    if (!TextUtils.isEmpty(timeStr) && currentPosition < playerStatus.getCurrentPosition() && endTime < playerStatus.getCurrentPosition()) {
                        clearSubtitle();
                    }
                    handler.postDelayed(hideRunnable, 500);
                }  
            };
            
            handler.postDelayed(hideRunnable, 500);
        }
    }

    @Override
    public void clear() {
        firstTrackStyles = null;
        secondTrackStyles = null;
        firstTrackStyle = null;
        secondTrackStyle = null;
        if (view != null) {
            view.clearText();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        view = null;
        if(hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    @Override
    public void attachTo(ViewGroup parentView) {
        view = new SubtitleView2(context);
        parentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSubtitle(AssSubtitle subtitle) {
        if (subtitle.isHeader) {
            collectStyles(subtitle);
        } else {
            showSubtitle(subtitle);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        } 
    }

    @Override
    public void setEnabled(boolean isFullScreen) {
        if(view != null) {
            view.setFullScreen(isFullScreen);
        }
    }
}
