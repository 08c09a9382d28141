/*
 * ImageView that shows a blurred copy of any bitmap it is given. setImageBitmap shrinks the bitmap
 * to 1/24 of the view's measured size and blurs that small copy with the radius from the layout
 * attribute. If no blurred copy comes back, it shows the original bitmap instead.
 */
package com.solmetec.apps.qqxbook.utils.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solmetec.apps.qqxbook.R;

public class BlurImageView extends ImageView {
	private int blurRadius;
	
    public BlurImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlurImageView);
        // The radius is the first attribute of the BlurImageView styleable and defaults to 8 when
        // the layout leaves it out.
        blurRadius = ta.getInt(0, 8);
        ta.recycle();
    }

    @Override
	public void setImageBitmap(Bitmap bitmap){
		Bitmap blurBitmap = blur(bitmap);
		if (blurBitmap != null)
			bitmap = blurBitmap;
		super.setImageBitmap(bitmap);
	}
	
	@Override
	public void setImageResource(int resId){
		super.setImageResource(resId);
	}
    
    //模糊处理
    private Bitmap blur(Bitmap bitmap){
    	//将图片缩放到1/24大小然后进行模糊处理即可
    	final float scaleFactor = 24;
    	// Sizes come from the view, not the bitmap: a 480x240 view gives a 20x10 overlay. Before
    	// layout, or for a side under 24 pixels, that side is 0 and blur returns null.
    	int width = (int) (getMeasuredWidth()/scaleFactor);
    	int height = (int) (getMeasuredHeight()/scaleFactor);
    	if (bitmap == null || 0==width || 0==height)
    		return null;

    	//将图片缩放到指定大小
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(overlay);  
        Paint paint = new Paint();  
        // Filtering smooths the downscale instead of picking single source pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);  
        Rect rcSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rcDest = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rcSrc, rcDest, paint);  
        return BitmapBlur.blurBitmap(overlay, blurRadius);  
    }
}
