package app.selravio.launcher.theme;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.selravio.launcher.TestSupport;
import app.selravio.launcher.theme.lib.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.LauncherStandIn;

/**
 * The start command (see README), not a test: launches the app as the home screen would, with the
 * stand-in servers, prints what the screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (Boolean.getBoolean("launcher")) {
            LauncherStandIn.install(app);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving the launcher intent the way the home screen does checks that the manifest
        // declares a launcher entry. A NullPointerException here means no activity matched.
        launch.setComponent(app.getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
        // Integer.getInteger reads the system property, and falls back to 0 when it is unset or
        // not a number.
        launch.putExtra("currenttab", Integer.getInteger("currenttab", 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        ThemePageState themes = new ThemePageState(activity, pager, 1);
        ThemePageState icons = new ThemePageState(activity, pager, 2);
        // Each page counts as done once its flipper has left child 1, the loading view.
        TestSupport.idleUntil(() -> themes.done() && icons.done());
        long previewsDue = System.currentTimeMillis() + 1000;
        // Waits one more second, by the clock, so that preview images fetched after the lists
        // arrive can load before the screenshot.
        TestSupport.idleUntil(() -> System.currentTimeMillis() > previewsDue);

        System.out.println("== screen: tab " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        Button apply = activity.findViewById(R.id.apply_setter_theme);
        TextView needHome = activity.findViewById(R.id.apply_need_home);
        // The need-home text is added only while it is shown, which is when no launcher is
        // present.
        System.out.println("beautify button: " + apply.getText() + (needHome.isShown() ? " / " + needHome.getText() : ""));
        themes.print("themes");
        icons.print("icons");

        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels matches the configured w360dp-h640dp at xhdpi, twice the density: 360
        // times 2 is 720, and 640 times 2 is 1280. An explicit measure and layout is needed before
        // drawing outside a real window.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png").getAbsoluteFile();
        // Creates target/screenshots when it does not yet exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out);
    }

    /**
     * Wraps the list fragment that the pager adapter already holds at one position;
     * instantiateItem returns that existing fragment rather than a second one.
     */
    private static final class ThemePageState {
        final ThemeListFragment fragment;

        ThemePageState(MainActivity activity, ViewPager pager, int position) {
            fragment = (ThemeListFragment) pager.getAdapter().instantiateItem(pager, position);
        }

        /**
         * Before the view is created the flipper is null, which counts as not done. Child 0, the
         * list, and child 2, the retry view, both count as done.
         */
        boolean done() {
            return fragment.viewFlipper != null && fragment.viewFlipper.getDisplayedChild() != 1;
        }

        void print(String name) {
            ViewFlipper flipper = fragment.viewFlipper;
            if (flipper.getDisplayedChild() == 2) {
                System.out.println(name + ": failed to load (retry view shown)");
                return;
            }
            System.out.println(name + ": " + fragment.themes.size() + " items");
            for (Object item : fragment.themes) {
                ThemeObj.ThemeData data = (ThemeObj.ThemeData) item;
                // Prints each item's n, then d in parentheses when it is not null, then t, and NEW
                // when the new flag is 1.
                System.out.println("  " + data.n + (data.d != null ? " (" + data.d + ")" : "") + " dated " + data.t
                        + (data.getNewFlag() == 1 ? " NEW" : ""));
            }
        }
    }
}
