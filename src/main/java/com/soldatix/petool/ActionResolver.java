/*
 * Platform callbacks the game calls: the rating prompt and app pinning.
 */
package com.soldatix.petool;

public interface ActionResolver {

    void handleRateUs();

    boolean isAppExclusiveModeSupported();

    void tryEnterAppExclusiveMode();
}
