/*
 * Draws the image as ImageView normally would, but into an offscreen bitmap the size of the view.
 * It then paints that bitmap through a shader onto a circle centred in the view whose radius is
 * half the shorter side.
 */
package com.talderex.ask.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talderex.ask.utils.PaintUtils;

/**
 * An ImageView whose picture is drawn inside the largest circle that fits the view.
 */
public class RoundImageView extends ImageView {

    /**
     * The picture as ImageView draws it, at the view's size; reused while the size stays.
     */
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Without a drawable there is nothing to draw, and createBitmap would throw for a zero
        // width or height.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // A new buffer is made only when the size changes; for a 200 by 120 view the circle below
        // is centred at (100, 60) with radius 60.
        if (mBuffer == null || mBuffer.getWidth() != width || mBuffer.getHeight() != height) {
            mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBuffer);
        }
        // Clears the last frame, since a partly transparent drawable would otherwise show through
        // onto old pixels.
        mBuffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(mBufferCanvas);

        Paint paint = PaintUtils.obtainPaint();
        paint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.setDrawFilter(PaintUtils.sDrawFilter);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        // The paint goes back to PaintUtils' pool once the circle is drawn, so it must not be
        // kept.
        PaintUtils.recyclePaint(paint);
    }
}
