package com.zalmenix.illuminaty.desktop;

import com.badlogic.gdx.Gdx;
import com.zalmenix.illuminaty.ActionResolver;
import com.zalmenix.illuminaty.Vars;

/**
 * Stand-in for the phone's services (interstitial ads, the store's rate page, the share sheet),
 * which are not rebuilt on the desktop: it only logs what it was asked to do.
 */
public class ActionResolverStub implements ActionResolver {

    @Override
    public void showOrLoadInterstitial() {
        Gdx.app.log("ActionResolver", "show or load interstitial " + Vars.AD_UNIT_ID_INTERSTITIAL);
    }

    @Override
    public void rate() {
        Gdx.app.log("ActionResolver", "open the store's rate page");
    }

    @Override
    public void share() {
        Gdx.app.log("ActionResolver", "open the share sheet");
    }
}
