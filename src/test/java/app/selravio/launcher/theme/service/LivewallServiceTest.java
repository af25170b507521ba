/*
 * Checks that the app reports its own LivewallService as the wallpaper component. It then builds
 * that service under Robolectric and gives its engine a holder whose canvas draws into a 100x160
 * bitmap. Making the engine visible should draw and post exactly one frame. The engine is driven
 * by hand through onCreate and onVisibilityChanged, and the holder is set on it before either
 * call.
 */
package app.selravio.launcher.theme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import app.selravio.launcher.util.AppUtils;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivewallServiceTest {

    /** The surface the system would hand the engine: here a canvas over a bitmap. */
    static final class BitmapSurfaceHolder extends BaseSurfaceHolder {
        final Bitmap screen = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        /**
         * Counts unlockCanvasAndPost calls, so the test can tell how many frames were posted.
         */
        int posted;

        @Override public void onUpdateSurface() {}
        @Override public void onRelayoutContainer() {}
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) {}
        /**
         * Each lock returns a new Canvas over the same bitmap, so whatever the engine draws ends
         * up in screen.
         */
        @Override public Canvas lockCanvas() { return new Canvas(screen); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
    }

    @Test
    public void isTheAppsWallpaperAndDrawsTheBundledPicture() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(new ComponentName(app, LivewallService.class), AppUtils.getWallpaperComponent(app));

        WallpaperService.Engine engine = Robolectric.buildService(LivewallService.class).create().get().onCreateEngine();
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder();
        // Engine.getSurfaceHolder() returns this field; under Robolectric it never gets a drawable surface.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        // The holder is already in place when onCreate runs, so anything the engine draws from
        // here on lands in the bitmap.
        engine.onCreate(holder);
        // The test expects becoming visible to trigger a single draw and post.
        engine.onVisibilityChanged(true);

        assertEquals(1, holder.posted);
        // (50, 80) is the centre pixel of the 100x160 bitmap, where the test expects this ARGB
        // value.
        assertEquals(0xFF0D47A1, holder.screen.getPixel(50, 80));
    }
}
