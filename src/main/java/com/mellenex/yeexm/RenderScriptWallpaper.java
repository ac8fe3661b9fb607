/*
 * Wallpaper service whose engine, on every surface change, builds a new scene for the new size
 * through the subclass's createScene and draws it once; nothing here redraws between changes.
 */
package com.mellenex.yeexm;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper service whose engine asks createScene for a scene each time the surface changes
 * and has it draw on the surface.
 */
public abstract class RenderScriptWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new RenderScriptEngine();
	}

	protected abstract RenderScriptScene createScene(int width, int height);

	private class RenderScriptEngine extends Engine {
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			RenderScriptScene scene = createScene(width, height);
			// lockCanvas can give null when the surface isn't ready, and then nothing is drawn;
			// the finally posts the canvas even if draw throws, so the surface is never left
			// locked.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					scene.draw(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
