/*
 * Checks one move along the bottom row: which pairs merge first, that a merged tile does not merge
 * twice in one move, and when a move adds a tile. Tests either drive Vars.field directly or fling
 * GameScreen and run frames, after lay has set the row.
 */
package com.zalmenix.illuminaty;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.zalmenix.illuminaty.Harness.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules that moves rest on: merges in a line, and when a move adds a tile. */
class FieldRulesTest {

    private GameScreen screen;

    @BeforeEach
    void startGame() {
        boot();
        screen = start();
    }

    /**
     * Lays the bottom row, moves it and steps the tiles as render does until they reach their
     * cells; gives the row before the field's next update adds a tile.
     */
    private float[] move(boolean right, float... row) {
        lay(row);
        if (right) Vars.field.setGoRight(true);
        else Vars.field.setGoLeft(true);
        Vars.field.update(0);
        for (int frame = 0; frame < 20; frame++)
            for (Triangle t : Vars.field.getTriangles().subList(0, 16))
                if (t.isOnScene()) t.update();
        float[] result = bottomRow();
        Vars.field.update(0);
        return result;
    }

    @Test
    void mergesTowardIndexThreeNearestPairFirst() {
        assertArrayEquals(new float[]{0, 0, 4, 8}, move(true, 2, 2, 4, 4));
        // 8,4,2,2 gives 0,8,4,4, not 0,0,8,8: the 4 just made from the 2s does not merge again
        // with the 4 beside it.
        assertArrayEquals(new float[]{0, 8, 4, 4}, move(true, 8, 4, 2, 2));
        assertArrayEquals(new float[]{0, 8, 4, 4}, move(true, 8, 2, 2, 4));
        assertArrayEquals(new float[]{0, 4, 4, 8}, move(true, 2, 2, 4, 8));
        // Of three 2s, the two nearest index 3 merge and the leftover 2 slides up beside the new
        // 4.
        assertArrayEquals(new float[]{0, 0, 2, 4}, move(true, 0, 2, 2, 2));
    }

    @Test
    void mergesTowardIndexZeroNearestPairFirst() {
        assertArrayEquals(new float[]{8, 4, 0, 0}, move(false, 4, 4, 2, 2));
        assertArrayEquals(new float[]{4, 4, 8, 0}, move(false, 2, 2, 4, 8));
        assertArrayEquals(new float[]{4, 4, 8, 0}, move(false, 4, 2, 2, 8));
        assertArrayEquals(new float[]{8, 4, 4, 0}, move(false, 8, 4, 2, 2));
        assertArrayEquals(new float[]{4, 2, 0, 0}, move(false, 2, 2, 2, 0));
    }

    @Test
    void moveThatChangesNothingAddsNoTile() {
        lay(0, 0, 2, 4);
        screen.fling(2000, 0, 0);
        frames(screen, 20);
        // Both tiles already sit at the right edge, so nothing moves and the count stays at the
        // two laid tiles.
        assertEquals(2, tiles());

        // Moving left does shift them, so this move adds one tile.
        screen.fling(-2000, 0, 0);
        frames(screen, 20);
        assertEquals(3, tiles());
    }

    @Test
    void movingTilesIgnoreFlingsAndDelayTheNewTile() {
        lay(2, 0, 0, 0);
        Triangle tile = Vars.field.getTriangles().get(0);
        screen.fling(2000, 0, 0);
        frames(screen, 5);
        // After five frames the tile is still short of column 3 (x 324 with cells of 108), and no
        // tile has been added yet.
        assertTrue(tile.getX() < 3 * CELL);
        assertEquals(1, tiles());

        // A fling during the slide is ignored: the tile still ends at column 3, and one tile is
        // added only after it lands.
        screen.fling(-2000, 0, 0);
        frames(screen, 20);
        assertEquals(3 * CELL, tile.getX());
        assertEquals(2, tiles());
    }
}
