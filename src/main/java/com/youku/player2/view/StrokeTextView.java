/*
 * Draws outlined text by keeping a second TextView that is never attached to the hierarchy. It has
 * a stroke-style paint and is drawn before this view's normal fill text. Text, layout params,
 * measurement and layout are copied to it so both line up. The stroke width and color come from
 * resources at construction and can be replaced through setStrokeStyle.
 */
package com.youku.player2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.oneplayer.core.R;

public class StrokeTextView extends TextView {
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    public void applyStrokeStyle() {
        //设置描边画笔的样式和宽度
        TextPaint strokePaint = strokeView.getPaint();
        float strokeWidth = getResources().getDimension(R.dimen.subtitle_stroke_width);
        strokePaint.setStrokeWidth(strokeWidth); // 描边宽度
        strokePaint.setStyle(Paint.Style.STROKE);      // 画笔类型
        strokeView.setTextColor(getResources().getColor(R.color.watermark_border_text));  // 描边颜色
        // Gravity is copied only here and in setStrokeStyle, so a later gravity change on this
        // view is not passed on.
        strokeView.setGravity(getGravity());
    }

    public void setStrokeStyle(float width,int color){
        if(strokeView != null){
            TextPaint strokePaint = strokeView.getPaint();
            strokePaint.setStrokeWidth(width); // 描边宽度
            strokePaint.setStyle(Paint.Style.STROKE);      // 画笔类型
            strokeView.setTextColor(color);  // 描边颜色
            strokeView.setGravity(getGravity());
        }
    }

    protected void onDraw(Canvas canvas) {
        // The stroke is drawn first so the fill text lands on top and covers the inner half of the
        // outline.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the stroke view the same bounds this view received, so both lay out their text
        // identically.
        strokeView.layout(left, top, right, bottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence measureText = strokeView.getText();
        // The text is synced here, before measuring, because both views must measure the same
        // string; a change also triggers a redraw.
        if (measureText == null || !measureText.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
