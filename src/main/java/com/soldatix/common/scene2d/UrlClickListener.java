package com.soldatix.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the url in the system browser when the actor is clicked.
 */
public class UrlClickListener extends ClickListener {
    private final String url;

    public UrlClickListener(String url) {
        this.url = url;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Runs on a full click, a press and a release over the actor. The url is passed on
        // unchanged.
        Gdx.net.openURI(url);
    }
}
