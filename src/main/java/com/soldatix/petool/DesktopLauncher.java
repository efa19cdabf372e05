package com.soldatix.petool;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.soldatix.common.i18n.Language;

/**
 * Desktop entry point, run with android/assets as the working directory. It has no store, so
 * AppParams.purchaseManager stays null, and debug mode stays off.
 * <p>
 * Arguments: --paw-cursor, --lazy-load, --skip-load-animation, --language=PREF_KEY.
 */
public class DesktopLauncher implements ActionResolver {

    public static void main(String[] args) {
        AppParams params = new AppParams();
        // Unknown arguments are ignored. If --language is given more than once, the last one wins.
        for (String arg : args) {
            if (arg.equals("--paw-cursor")) params.showPawCursor = true;
            else if (arg.equals("--lazy-load")) params.lazyLoad = true;
            else if (arg.equals("--skip-load-animation")) params.skipLoadAnimation = true;
            else if (arg.startsWith("--language=")) params.language = Language.fromPrefKey(arg.substring(11));
        }

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Petool");
        // 1200x810 has the same ratio as the overlay's 1600x1080 viewport.
        config.setWindowedMode(1200, 810);
        // The launcher itself serves as the ActionResolver.
        new Lwjgl3Application(new App(params, new DesktopLauncher()), config);
    }

    /**
     * The desktop has no store review.
     */
    @Override
    public void handleRateUs() {
    }

    @Override
    public boolean isAppExclusiveModeSupported() {
        // Reports no support, and tryEnterAppExclusiveMode does nothing here.
        return false;
    }

    @Override
    public void tryEnterAppExclusiveMode() {
    }
}
