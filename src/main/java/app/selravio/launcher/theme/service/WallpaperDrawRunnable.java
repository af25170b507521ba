package app.selravio.launcher.theme.service;

/**
 * Redraws one frame of the engine it holds when run on the engine's handler.
 */
class WallpaperDrawRunnable implements Runnable {
    final LivewallService.LivewallEngine engine;

    WallpaperDrawRunnable(LivewallService.LivewallEngine engine) {
        this.engine = engine;
    }

    public void run() {
        engine.drawFrame();
    }
}
