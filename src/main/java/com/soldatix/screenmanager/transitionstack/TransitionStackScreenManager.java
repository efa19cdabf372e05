/*
 * Drives a libGDX application through a current screen plus a stack of live screens beneath it.
 * Showing a screen creates and starts it at once; if another screen is current, it then starts a
 * transition. Only when TransitionManager reports completion does currentScreen change and the old
 * screen get pushed or disposed. Closing reshows the stack top and transitions back to it; with an
 * empty stack it exits, except on WebGL. While a transition runs, lifecycle calls go to
 * TransitionManager instead of currentScreen.
 */
package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenManager;
import com.soldatix.screenmanager.transitionstack.transitions.InstantTransition;

/**
 * Implementation of {@link ScreenManager} that supports screen transitions
 * and stores screens in a stack.
 */
public class TransitionStackScreenManager implements ApplicationListener, ScreenManager<TransitionScreen> {
    /**
     * Remains the outgoing screen for the whole transition; it changes only on the first show or
     * in onTransitionComplete.
     */
    private TransitionScreen currentScreen;
    private TransitionManager transitionManager;

    /**
     * Screens below the current one, top last; each is paused and hidden but not disposed.
     */
    private final Array<TransitionScreen> screenStack = new Array<TransitionScreen>();

    @Override
    public void create() {
        transitionManager = new TransitionManager(new TransitionManager.CompletionListener() {
            @Override
            public void onTransitionComplete(TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
                TransitionStackScreenManager.this.onTransitionComplete(screenOut, screenIn, userObject);
            }
        });
    }

    @Override
    public void resume() {
        // Tolerates a null transitionManager, as before create or after dispose.
        if (transitionManager != null && transitionManager.hasTransition()) {
            transitionManager.resume();
        } else {
            TransitionScreen currentScreen = this.currentScreen;
            if (currentScreen != null) currentScreen.resume();
        }

    }

    @Override
    public void resize(int width, int height) {
        // Always updates the batch projection. The current screen is resized directly only when no
        // transition runs, since TransitionManager resizes both transition screens itself.
        transitionManager.resize(width, height);
        if (!transitionManager.hasTransition()) {
            final TransitionScreen currentScreen = this.currentScreen;
            if (currentScreen != null) currentScreen.resize(width, height);
        }
    }

    @Override
    public final void render() {
        render(Gdx.graphics.getDeltaTime());
    }

    public void render(float delta) {
        if (transitionManager.hasTransition()) {
            transitionManager.render(delta);
        } else {
            final TransitionScreen currentScreen = this.currentScreen;
            if (currentScreen != null) currentScreen.render(delta);
        }
    }

    @Override
    public void pause() {
        if (transitionManager.hasTransition()) {
            transitionManager.pause();
        } else {
            final TransitionScreen currentScreen = this.currentScreen;
            if (currentScreen != null) currentScreen.pause();
        }
    }

    @Override
    public void dispose() {
        transitionManager.dispose();
        // Disposing first ends any running transition, whose callback may push or dispose the
        // outgoing screen before the cleanup below.
        transitionManager = null;

        if (currentScreen != null) {
            // Only the current screen is paused and hidden by killScreen; stacked screens are just
            // disposed.
            killScreen(currentScreen);
            currentScreen = null;
        }

        while (screenStack.size > 0) killScreen(screenStack.pop());
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public void showScreen(TransitionScreen screen) {
        showScreen(screen, false);
    }

    public void showScreen(TransitionScreen screen, boolean preserveCurrent) {
        // Defaults to InstantTransition, so the switch still finishes through the completion
        // callback, not within this call.
        showScreen(screen, preserveCurrent, new InstantTransition());
    }

    public void showScreen(TransitionScreen newScreen, boolean preserveCurrent, Transition transition) {
        //Kill current transition if it is running.
        if (transitionManager.hasTransition()) {
            // Killing fires onTransitionComplete first, so currentScreen is already the previous
            // target when the new transition starts.
            transitionManager.killTransition();
        }

        // First screen: no transition runs and it becomes current at once.
        if (currentScreen == null) {
            newScreen.create(this);
            newScreen.show();
            newScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            newScreen.resume();

            currentScreen = newScreen;
        } else {
            // The new screen is fully started so it can render into its framebuffer, yet it
            // becomes current only on completion.
            newScreen.create(this);
            newScreen.show();
            newScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            newScreen.resume();

            transitionManager.startTransition(transition, currentScreen, newScreen, TransitionParams.newScreen(preserveCurrent));
        }
    }

    @Override
    public void closeCurrentScreen() {
        closeCurrentScreen(new InstantTransition());
    }

    public void closeCurrentScreen(Transition transition) {
        if (currentScreen == null) {
            throw new IllegalStateException("There is no current screen.");
        }

        //Kill current transition if it is running.
        if (transitionManager.hasTransition()) {
            transitionManager.killTransition();
        }

        Gdx.app.log("ScreenManager", "screenStack.size = " + screenStack.size);
        Gdx.app.log("ScreenManager", "Gdx.app.getType() = " + Gdx.app.getType());

        //Special behavior for WebGL platform
        if (screenStack.size == 0 && Gdx.app.getType() == Application.ApplicationType.WebGL) {
            // With an empty stack on WebGL, the call does nothing and the screen stays shown.
            return;
        }

        if (screenStack.size > 0) {
            // Peek, not pop: the screen leaves the stack only in onTransitionComplete, which
            // checks that it is still on top.
            final TransitionScreen screen = screenStack.peek();
            screen.show();
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            screen.resume();

            transitionManager.startTransition(transition, currentScreen, screen, TransitionParams.closeScreen());
        } else {
            // Closing the bottom screen exits the app and leaves cleanup to dispose.
            Gdx.app.exit();
        }
    }

    private void onTransitionComplete(TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
        // The outgoing screen must still be current, since currentScreen changes only here after
        // the first show.
        if (currentScreen != screenOut) {
            throw new IllegalStateException("currentScreen and screenOut do not match");
        }

        // Every startTransition in this class passes a TransitionParams, so the cast holds.
        TransitionParams params = (TransitionParams) userObject;
        switch (params.getActionType()) {
            case NEW_SCREEN:
                // The old screen is paused and hidden either way; with preserveCurrent it stays
                // created on the stack for a later close.
                screenOut.pause();
                screenOut.hide();

                if (params.isPreserveCurrent()) {
                    screenStack.add(screenOut);
                } else {
                    screenOut.dispose();
                }

                currentScreen = screenIn;
                break;

            case CLOSE_SCREEN:
                // Pops the screen that closeCurrentScreen peeked and reshowed.
                if (screenStack.pop() != screenIn) {
                    throw new IllegalStateException("top stack screen and screenIn do not match");
                }

                // The closed screen is still currentScreen here, so killScreen pauses and hides it
                // before disposing.
                killScreen(screenOut);
                currentScreen = screenIn;
                break;
        }
    }

    private void killScreen(Screen screen) {
        // Only the current screen is running; stacked screens were paused and hidden when pushed.
        if (screen == currentScreen) {
            screen.pause();
            screen.hide();
        }

        screen.dispose();
    }
}
