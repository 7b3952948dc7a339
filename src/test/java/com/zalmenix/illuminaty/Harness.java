package com.zalmenix.illuminaty;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the game under libGDX's headless backend on a 480x800 screen (cells of 108) with a mocked
 * GL20, a mocked pop sound, a mocked input and a mocked ActionResolver. Preferences go to the
 * user.home that the build sets for tests.
 */
class Harness {

    static final float CELL = 108;
    static ActionResolver resolver;
    static Sound pop;
    static Input input;

    /** Sets up libGDX once, then gives each test fresh mocks and empty preferences. */
    static void boot() {
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            new HeadlessApplication(new ApplicationAdapter() {}, config);
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return 480;
                }

                @Override
                public int getHeight() {
                    return 800;
                }
            };
            GL20 gl = mock(GL20.class);
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                    .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, (int) call.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                    .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            Gdx.gl = Gdx.gl20 = gl;
        }
        prefs().clear();
        prefs().flush();
        pop = mock(Sound.class);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newSound(any())).thenReturn(pop);
        input = mock(Input.class);
        Gdx.input = input;
        resolver = mock(ActionResolver.class);
    }

    /** Starts the game as the launcher does, renders its first frame and gives its screen. */
    static GameScreen start() {
        MainGame game = new MainGame(resolver);
        game.create();
        GameScreen screen = (GameScreen) game.getScreen();
        frames(screen, 1);
        return screen;
    }

    static Preferences prefs() {
        return Gdx.app.getPreferences("preferences");
    }

    static SmallField cell(int column, int row) {
        for (SmallField cell : Vars.field.getSmallFields())
            if (cell.getX() == column * CELL && cell.getY() == row * CELL) return cell;
        throw new AssertionError("no cell " + column + "," + row);
    }

    /** Empties the board and lays tiles of these values on the bottom row from the left; 0 leaves a cell empty. */
    static void lay(float... values) {
        for (Triangle t : Vars.field.getTriangles().subList(0, 16)) {
            if (t.getAttachedTo() != null) t.getAttachedTo().attachTriangle(null);
            t.attachToSmallField(null);
        }
        for (int column = 0; column < 4; column++) {
            if (values[column] == 0) continue;
            Triangle t = Vars.field.getTriangles().get(column);
            t.setX(column * CELL);
            t.setY(0);
            t.attachToSmallField(cell(column, 0));
            t.setPowerOfTwo(values[column]);
        }
    }

    /** Values of the bottom row, 0 for an empty cell. */
    static float[] bottomRow() {
        float[] values = new float[4];
        for (int column = 0; column < 4; column++)
            if (!cell(column, 0).isEmpty()) values[column] = cell(column, 0).getAttachedTriangle().getPowerOfTwo();
        return values;
    }

    static int tiles() {
        int count = 0;
        for (SmallField cell : Vars.field.getSmallFields())
            if (!cell.isEmpty()) count++;
        return count;
    }

    static int twos() {
        int count = 0;
        for (SmallField cell : Vars.field.getSmallFields())
            if (!cell.isEmpty() && cell.getAttachedTriangle().getPowerOfTwo() == 2) count++;
        return count;
    }

    static void frames(GameScreen screen, int count) {
        for (int i = 0; i < count; i++) screen.render(0.016f);
    }

    /** Taps at x and at y counted from the top, as Gdx.input reports it; the icon row spans y 66 to 173. */
    static void tap(GameScreen screen, float x, int y) {
        when(input.getY()).thenReturn(y);
        screen.tap(x, y, 1, 0);
    }
}
