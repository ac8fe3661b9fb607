/*
 * Base for wallpaper scenes: it keeps the surface size given at construction in protected fields,
 * and subclasses paint with draw.
 */
package com.mellenex.yeexm;

import android.graphics.Canvas;

/**
 * What a RenderScriptWallpaper shows: a scene of the surface's size that draws itself on the
 * surface's canvas.
 */
public abstract class RenderScriptScene {
	protected int mWidth;
	protected int mHeight;

	public RenderScriptScene(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public abstract void draw(Canvas canvas);
}
