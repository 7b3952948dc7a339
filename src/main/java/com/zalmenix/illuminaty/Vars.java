/*
 * Holds screen-derived layout sizes and shared game state as static globals.
 */
package com.zalmenix.illuminaty;

import com.badlogic.gdx.Gdx;

public class Vars {


    /**
     * Read once when the class loads, so Gdx must be initialised before Vars is first used, and
     * later resizes leave these values unchanged.
     */
    public final static float WIDTH = Gdx.graphics.getWidth();
    public final static float HEIGHT = Gdx.graphics.getHeight();

    public static float FIELD_WIDTH = WIDTH*0.9f;
    
    /**
     * Casts truncate to whole pixels; e.g. width 1000 gives FIELD_WIDTH 900, STEP 56, SMALL_WIDTH
     * 225, TRIANGLE_STEP 11, HIGHEST_WIDTH 258.
     */
    public final static float STEP = (int)(FIELD_WIDTH/4/4);
    public final static float SMALL_WIDTH = (int)(FIELD_WIDTH/4);
    public final static float TRIANGLE_STEP = (int)(FIELD_WIDTH/4/20);
    public final static float HIGHEST_WIDTH = (int)(SMALL_WIDTH + TRIANGLE_STEP * 3);


    public static Field field;
    public static GameScreen gameScreen;

    public static float score = 0;


    public final static String AD_UNIT_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
    public final static String AD_UNIT_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
