/*
 * Scene that clears the whole surface to black and, when it holds a bitmap, draws it stretched to
 * exactly mWidth by mHeight, so the picture's aspect ratio is not kept.
 */
package com.mellenex.yeexm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Stand-in for the RenderScript renderer of the live wallpaper: it is not rebuilt, it draws the
 * picture plainly, scaled over the whole surface (black when there is no picture).
 */
public class FallRS extends RenderScriptScene {
	private Bitmap mBitmap;

	public FallRS(int width, int height, Bitmap bitmap) {
		super(width, height);
		mBitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, new Rect(0, 0, mWidth, mHeight), null);
		}
	}
}
