package com.zalmenix.illuminaty;

import com.badlogic.gdx.Game;

/**
 * The start: shows the GameScreen. Game hands pause() to the screen and calls its hide() on
 * dispose, which disposes the screen and stores the sound setting.
 */
public class MainGame extends Game {

    private ActionResolver actionResolver;

    public MainGame(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        // Vars reads the window size when it first loads, so nothing touches it before this.
        setScreen(new GameScreen(actionResolver));
    }
}
