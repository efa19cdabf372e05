package com.soldatix.petool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, so libGDX's check for OpenGL ES 2.0 is answered here. No GL surface is
 * ever made, so the game never draws.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        // Returning true lets the launcher start, where it would otherwise fail for lack of OpenGL
        // ES 2.0.
        return true;
    }
}
