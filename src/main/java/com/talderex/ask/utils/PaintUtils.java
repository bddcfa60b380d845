/*
 * Pools Paint objects on a static stack. obtainPaint pops one or builds a new one, and
 * recyclePaint resets a paint and pushes it back. Both give left-aligned, anti-aliased,
 * subpixel-text paints with hinting on where supported. sDrawFilter is a shared canvas filter that
 * adds anti-alias, bitmap-filter and dither flags.
 */
package com.talderex.ask.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Stack;

public class PaintUtils {

	private static Stack<Paint> sPaintCache = new Stack<Paint>();
	public static final PaintFlagsDrawFilter sDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);


	public static Paint obtainPaint() {
		Paint p;
		try {
			// Popping an empty Stack throws EmptyStackException, which sends control to the
			// fresh-Paint branch.
			p = sPaintCache.pop();
		} catch (Exception e) {
			p = new Paint();
			p.setTextAlign(Paint.Align.LEFT);
			p.setAntiAlias(true);
			p.setSubpixelText(true);
			setHinting(p);
		}
		return p;
	}

	public static Paint obtainPaint(float size) {
		Paint p = obtainPaint();
		p.setTextSize(size);
		return p;
	}

	public static void recyclePaint(Paint p) {
		try {
			// reset clears every setting, so the pool defaults are applied again. A null paint
			// lands in the catch and is not pooled.
			p.reset();
			p.setTextAlign(Paint.Align.LEFT);
			p.setAntiAlias(true);
			p.setSubpixelText(true);
			p.setShader(null);
			setHinting(p);
			sPaintCache.push(p);
		} catch (Exception e) {
			//do nothing
		}
	}

	@SuppressLint("NewApi")
	public static void setHinting(Paint paint) {
		try {
			paint.setHinting(Paint.HINTING_ON);
		} catch (NoSuchMethodError e) {
			//do nothing
		}
	}

}
