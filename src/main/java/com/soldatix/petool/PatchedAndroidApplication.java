package com.soldatix.petool;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The libGDX AndroidApplication that AndroidLauncher extends. It adds nothing of its own:
 * AndroidLauncher uses only what AndroidApplication and Activity already give.
 */
public class PatchedAndroidApplication extends AndroidApplication {
}
