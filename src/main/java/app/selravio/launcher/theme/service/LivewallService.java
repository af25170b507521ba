package app.selravio.launcher.theme.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.selravio.launcher.theme.util.ResourceLookup;

/**
 * Live wallpaper service that paints one bundled drawable, looked up by the name "wallpaper" at
 * run time.
 */
public class LivewallService extends WallpaperService
{

    public LivewallService(){}

    @Override
    public Engine onCreateEngine()
    {
        return new LivewallEngine();
    }

    /**
     * Each onCreateEngine call gets its own engine, which decodes its own copy of the bitmap and
     * recycles it on destroy.
     */
    class LivewallEngine extends Engine
    {

        private Paint paint;
        Handler handler;
        private final Runnable drawRunnable = new WallpaperDrawRunnable(this);
        private boolean visible;
        Bitmap wallpaper;

        public LivewallEngine()
        {
            paint = new Paint();
            handler = new Handler();
            // Decoded eagerly. If the lookup or decode gives null, drawFrame tries again on each
            // frame.
            wallpaper = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    ResourceLookup.getResourceId(getApplicationContext(), "drawable", "wallpaper"));
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            paint.setColor(0xffffffff);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2.0f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Pending redraws are cancelled before the bitmap is recycled, so no queued draw can
            // touch a recycled bitmap.
            handler.removeCallbacks(drawRunnable);
            if(wallpaper!=null&&!wallpaper.isRecycled()) {
                wallpaper.recycle();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            this.visible = visible;
            // Draws once when the wallpaper is shown. While hidden, queued redraws are dropped.
            if(visible)
            {
                drawFrame();
                return;
            } else
            {
                handler.removeCallbacks(drawRunnable);
                return;
            }
        }

        final void drawFrame()
        {
            SurfaceHolder surfaceholder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = surfaceholder.lockCanvas();
                // lockCanvas returns null when the surface is not ready. The frame is then skipped
                // and nothing is posted.
                if (canvas != null) {
                    canvas.save();
                    if (wallpaper == null)
                        wallpaper = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                ResourceLookup.getResourceId(getApplicationContext(), "drawable", "wallpaper"));
                    // The bitmap is drawn unscaled from the top-left corner.
                    if(wallpaper!=null)
                        canvas.drawBitmap(wallpaper,0,0,paint);
                    canvas.restore();
                }
            } finally {
                // Only a canvas that was actually locked may be posted.
                if(canvas != null)
                surfaceholder.unlockCanvasAndPost(canvas);
            }
            // Clears any queued redraw, so each visibility change produces one static frame rather
            // than a loop.
            handler.removeCallbacks(drawRunnable);
        }
    }
}
