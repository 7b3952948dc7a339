package com.zalmenix.illuminaty.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zalmenix.illuminaty.MainGame;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        // The desktop backend decodes only ogg, wav and mp3, so pop.flac would throw; without audio
        // libGDX hands a silent sound and the game's own path to Sound.play() still runs.
        config.disableAudio(true);
        new Lwjgl3Application(new MainGame(new ActionResolverStub()), config);
    }
}
