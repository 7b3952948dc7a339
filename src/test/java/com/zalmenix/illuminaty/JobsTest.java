/*
 * Checks each job the game offers as a user would reach it: flings that slide and merge, the four
 * icons on the icon row, and the best score kept in preferences. Each test starts from a fresh
 * boot and start, so mocks and stored settings begin empty.
 */
package com.zalmenix.illuminaty;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.zalmenix.illuminaty.Harness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;

/** One test a job, driven as a user drives the game: flings, taps on the icon row, frames. */
class JobsTest {

    /**
     * X positions of the four icons, and a y inside the icon row's span of 66 to 173.
     */
    private static final float RATE = 80, NEW_GAME = 180, SOUND = 290, SHARE = 400;
    private static final int ICON_ROW = 120;
    private GameScreen screen;

    @BeforeEach
    void startGame() {
        boot();
        screen = start();
    }

    /** Lays a bottom row holding one pair of 2s, flings left and lets the tiles settle. */
    private void mergeTwos() {
        lay(0, 8, 2, 2);
        screen.fling(-2000, 0, 0);
        frames(screen, 20);
    }

    @Test
    void flingSlidesMergesScoresAndThenAddsATileOfTwo() {
        mergeTwos();
        // From 0,8,2,2 flung left, the 2s merge into a 4, the tiles pack to 8,4, the score gains
        // the merged 4, and the added tile is the only 2.
        assertEquals(8, cell(0, 0).getAttachedTriangle().getPowerOfTwo());
        assertEquals(4, cell(1, 0).getAttachedTriangle().getPowerOfTwo());
        assertEquals(4, Vars.score);
        assertEquals(3, tiles());
        assertEquals(1, twos());
    }

    @Test
    void slowFlingsMoveTheWayTheyPoint() {
        Triangle tile = Vars.field.getTriangles().get(0);
        for (float velocityX : new float[]{300, 100}) {
            lay(2, 0, 0, 0);
            screen.fling(velocityX, 0, 0);
            frames(screen, 20);
            assertEquals(3 * CELL, tile.getX());
        }
        lay(2, 0, 0, 0);
        // In screen coordinates an upward fling has negative velocityY; it moves the tile to row
        // 3, and a positive one moves it back down.
        screen.fling(0, -2000, 0);
        frames(screen, 20);
        assertEquals(3 * CELL, tile.getY());
        screen.fling(0, 100, 0);
        frames(screen, 20);
        assertTrue(tile.getY() < 3 * CELL);
    }

    @Test
    void newGameLeavesTwoTilesOfTwoAndAsksInterstitialEverySecondGame() {
        mergeTwos();
        tap(screen, NEW_GAME, ICON_ROW);

        assertEquals(0, Vars.score);
        assertEquals(2, tiles());
        assertEquals(2, twos());
        // The start already made one call; the first new game adds none and the second adds one.
        verify(resolver, times(1)).showOrLoadInterstitial();
        tap(screen, NEW_GAME, ICON_ROW);
        verify(resolver, times(2)).showOrLoadInterstitial();

        lay(2, 0, 0, 0);
        screen.fling(2000, 0, 0);
        // Three frames leave the tile mid-slide; the new game still ends with exactly two tiles.
        frames(screen, 3);
        tap(screen, NEW_GAME, ICON_ROW);
        frames(screen, 20);
        assertEquals(2, tiles());
    }

    @Test
    void soundIconTogglesThePopAndTheSettingIsStoredOnHide() {
        tap(screen, SOUND, ICON_ROW);
        assertTrue(screen.soundIsOff);
        mergeTwos();
        verify(pop, never()).play();

        tap(screen, SOUND, ICON_ROW);
        mergeTwos();
        verify(pop).play();

        tap(screen, SOUND, ICON_ROW);
        screen.hide();
        // The key holds soundIsOff, so true means muted, and the next start reads it back.
        assertTrue(prefs().getBoolean("sound"));
        assertTrue(start().soundIsOff);
    }

    @Test
    void rateIconAsksRate() {
        tap(screen, RATE, ICON_ROW);
        verify(resolver).rate();
    }

    @Test
    void shareIconAsksShare() {
        tap(screen, SHARE, ICON_ROW);
        verify(resolver).share();
    }

    @Test
    void tapsAboveOrBelowTheIconRowChangeNothing() {
        // Y 20 and 400 lie outside the icon row, so the only resolver call remains the start's
        // interstitial.
        tap(screen, SOUND, 20);
        tap(screen, NEW_GAME, 400);

        assertFalse(screen.soundIsOff);
        assertEquals(0, screen.howMuchPlayed);
        verify(resolver).showOrLoadInterstitial();
        verifyNoMoreInteractions(resolver);
    }

    @Test
    void bestIsStoredOnlyWhenBeatenAndReadAtTheNextStart() {
        mergeTwos();
        screen.pause();
        assertEquals(4, prefs().getInteger("best"));

        Vars.score = 12;
        tap(screen, NEW_GAME, ICON_ROW);
        // The new game stores the beaten best before resetting the score.
        assertEquals(12, prefs().getInteger("best"));

        screen = start();
        mergeTwos();
        screen.pause();
        // The next game's 4 is below the stored 12, so best stays 12.
        assertEquals(12, prefs().getInteger("best"));
    }
}
