/*
 * Subtitle surface that inflates a layout holding three text views: one for a single language and
 * an upper and lower one for bilingual lines. Callers set isMovie before setFullScreen, because
 * setFullScreen and setSizeLevel read it to choose bottom margins. Full screen routes through
 * setSizeLevel, which picks fonts, margins and widths by sizeLevel; windowed mode applies fixed
 * window dimensions. The show methods apply ASS colours and fonts through SubtitleFonts, then
 * full-screen text may be shrunk by adjustFontSize.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.oneplayer.core.R;
import com.youku.upsplayer.util.LogUtil;
import com.youku.uplayer.AssSubtitle;

public class SubtitleView2 extends RelativeLayout {

    private TextView singleTextView;
    private TextView firstTextView;
    private TextView secondTextView;
    /**
     * Set by the presenter from the video's aspect ratio on every event and only read during
     * layout in setFullScreen and setSizeLevel.
     */
    private boolean isMovie;//是否为电影

    /**
     * Starts at 2 and is kept across mode switches, so returning to full screen reapplies the last
     * chosen level.
     */
    private int sizeLevel = 2; //1,2,3 big,normal,small
    private boolean fullScreen;//是否为全屏

    public SubtitleView2(Context context) {
        super(context);
        initViews();
    }

    /**
     * Estimates how many characters fit on one line as the layout width divided by the current
     * text size, and drops one size step when the text is longer. Example: width 1000 px at 40 px
     * gives 25; a 30-character line at level 2 becomes small, otherwise medium. Level 3 is left as
     * setSizeLevel set it. The width is the pixel value set by setSizeLevel, and the size read is
     * whatever the previous call applied.
     */
    private void adjustFontSize(TextView textView, String text) {
        if (!fullScreen) { //非全屏模式下，字幕大小无需调整
            return;
        }

        int textViewWidth = textView.getLayoutParams().width;
        int textWidth = (int) (textViewWidth / textView.getTextSize());

        switch (sizeLevel) {
        case 1:
            if (text.length() > textWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_single_full_medium));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_single_full_big));
            }
            break;

        case 2:
            if (text.length() > textWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_single_full_small));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_single_full_medium));
            }
            break;
        }
    }

    /**
     * Inflates into this layout, so the three text views are children of this view.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View root = layoutInflater.inflate(R.layout.player_subtitle_layout, this, true);

        singleTextView = (TextView) root.findViewById(R.id.subtitle_single);
        firstTextView = (TextView) root.findViewById(R.id.subtitle_first);
        secondTextView = (TextView) root.findViewById(R.id.subtitle_second);

    }

    /**
     * Empties and hides all three lines; used both by the presenter's expiry poller and by
     * clear().
     */
    public void clearText() {
        singleTextView.setText("");
        firstTextView.setText("");
        secondTextView.setText("");

        singleTextView.setVisibility(View.GONE);
        firstTextView.setVisibility(View.GONE);
        secondTextView.setVisibility(View.GONE);
    }

    /**
     * Full screen delegates all sizing to setSizeLevel with the stored level.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            setSizeLevel(sizeLevel);
        } else {
            // Windowed layout: bottom margins depend on isMovie, and each line gets the fixed
            // window font and width; the upper line reuses the single-line dimensions, and its
            // bottom margin is not changed here.
            LayoutParams layoutParamsSingle = (LayoutParams) singleTextView.getLayoutParams();
            LayoutParams layoutParamsFirst = (LayoutParams) firstTextView.getLayoutParams();
            LayoutParams layoutParamsSecond = (LayoutParams) secondTextView.getLayoutParams();

            if (isMovie) {
                layoutParamsSecond.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_window_movie);
                layoutParamsSingle.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_window_movie);
            } else {
                layoutParamsSecond.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_window);
                layoutParamsSingle.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_window);
            }

            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_window));
            layoutParamsSingle.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_window);
            singleTextView.setLayoutParams(layoutParamsSingle);

            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_single_window));
            layoutParamsFirst.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_window);
            firstTextView.setLayoutParams(layoutParamsFirst);

            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_second_window));
            layoutParamsSecond.width = (int) getResources().getDimension(R.dimen.second_subtitle_width_window);
            secondTextView.setLayoutParams(layoutParamsSecond);
        }
    }

    public void setIsMovie(boolean isMovie) {
        this.isMovie = isMovie;
    }

    /**
     * The lower line's margin depends only on isMovie. The single line's margin is fixed for
     * non-movies and chosen per size level for movies. A level outside 1 to 3 changes no fonts,
     * but the widths below are still applied.
     */
    public void setSizeLevel(int sizeLevel) {
        this.sizeLevel = sizeLevel;

        LayoutParams layoutParamsSingle = (LayoutParams) singleTextView.getLayoutParams();
        LayoutParams layoutParamsFirst = (LayoutParams) firstTextView.getLayoutParams();
        LayoutParams layoutParamsSecond = (LayoutParams) secondTextView.getLayoutParams();
        if (isMovie) {
            layoutParamsSecond.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_full_movie);
        } else {
            layoutParamsSecond.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_second_subtitle_full);
        }

        // Non-movie single margin is fixed here because the switch below only overrides it for
        // movies.
        if (!isMovie) {
            layoutParamsSingle.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full);
        }
        switch (sizeLevel) {
        case 1: //big
            if (isMovie) {
                layoutParamsSingle.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full_big);
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_big));
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_big));
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_full_big));
            break;
        case 2: //normal
            if (isMovie) {
                layoutParamsSingle.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full_medium);
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_medium));
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_medium));
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_full_medium));
            break;
        case 3: //small
            if (isMovie) {
                layoutParamsSingle.bottomMargin = (int) getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full_small);
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_small));
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_small));
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_full_small));
            break;
        }

        // Widths are set for every level, so adjustFontSize always reads a pixel width in full
        // screen.
        layoutParamsSingle.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_full);
        layoutParamsFirst.width = (int) getResources().getDimension(R.dimen.single_subtitle_width_full);
        layoutParamsSecond.width = (int) getResources().getDimension(R.dimen.second_subtitle_width_full);

        singleTextView.setLayoutParams(layoutParamsSingle);
        firstTextView.setLayoutParams(layoutParamsFirst);
        secondTextView.setLayoutParams(layoutParamsSecond);
    }

    /**
     * Hides both bilingual lines so only the centred line remains; with a null style the previous
     * colour, shadow and typeface stay in effect.
     */
    public void showSingleText(String text, AssSubtitle.AssStyle style) {
        firstTextView.setVisibility(View.GONE);
        secondTextView.setVisibility(View.GONE);

        singleTextView.setVisibility(View.VISIBLE);

        if (style != null) {
            String primaryColor = SubtitleFonts.assColorToHex(style.primaryColor);
            String backColor = SubtitleFonts.assColorToHex(style.backColor);

            String fontPath = SubtitleFonts.getFontPath(style.font);
            // The custom typeface is used only when the font file exists; a load failure is logged
            // and the previous typeface is kept.
            if (SubtitleFonts.fontExists(fontPath)) {
                try {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    singleTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.e("SubtitleView", "SingleTextView 使用特殊字体失败，使用系统默认字体");
                }
            }

            // Shadow radius 5 with offset 5,5 in the style's back colour, larger than the 2 and
            // 3,3 used for the bilingual lines.
            singleTextView.setTextColor(Color.parseColor(primaryColor));
            singleTextView.setShadowLayer(5, 5, 5, Color.parseColor(backColor));
        }

        singleTextView.setText(text);
        adjustFontSize(singleTextView, text);

        LogUtil.d("SubtitleView", "showSingleTextView textSize=" + singleTextView.getTextSize());
    }

    /**
     * Makes the lower line visible too, so it shows whatever text it last held until
     * showSecondText replaces it or clearText empties it.
     */
    public void showFirstText(String text, AssSubtitle.AssStyle style) {

        singleTextView.setVisibility(View.GONE);
        firstTextView.setVisibility(View.VISIBLE);
        secondTextView.setVisibility(View.VISIBLE);

        if (style != null) {
            String primaryColor = SubtitleFonts.assColorToHex(style.primaryColor);
            String backColor = SubtitleFonts.assColorToHex(style.backColor);
            String file_path = SubtitleFonts.getFontPath(style.font);
            boolean file_exists = SubtitleFonts.fontExists(file_path);
            if (file_exists) {
                try {
                    Typeface typeface = Typeface.createFromFile(file_path);
                    firstTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.e("SubtitleView", "FirstTextView 使用特殊字体失败，使用默认字体 ");
                }
            }

            firstTextView.setTextColor(Color.parseColor(primaryColor));
            firstTextView.setShadowLayer(2, 3, 3, Color.parseColor(backColor));

        }

        firstTextView.setText(text);
        adjustFontSize(firstTextView, text);
    }

    /**
     * Changes neither the single nor upper line's visibility and skips adjustFontSize, so the
     * lower line keeps the size set by setSizeLevel or setFullScreen.
     */
    public void showSecondText(String text, AssSubtitle.AssStyle style) {
        if (style != null) {
            String primaryColor = SubtitleFonts.assColorToHex(style.primaryColor);
            String backColor = SubtitleFonts.assColorToHex(style.backColor);
            String file_path = SubtitleFonts.getFontPath(style.font);
            boolean file_exists = SubtitleFonts.fontExists(file_path);
            if (file_exists) {
                try {
                    Typeface typeface = Typeface.createFromFile(file_path);
                    secondTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.e("SubtitleView", "SecondTextView 使用特殊字体失败，使用系统默认字体 ");
                }
            }
            secondTextView.setTextColor(Color.parseColor(primaryColor));
            secondTextView.setShadowLayer(2, 3, 3, Color.parseColor(backColor));
        }
        secondTextView.setVisibility(View.VISIBLE);
        secondTextView.setText(text);  
    }

}
