/*
 * Runs one game screen: the constructor loads assets sized for the screen, the font and saved
 * preferences, builds the Field and keeps its cell and tile lists. Each frame, render draws the
 * background, header, icon bar, grid and tiles, then lets the Field advance. Gestures drive play:
 * a fling that wins on one axis sets a direction flag on the Field, and a tap in the icon row
 * rates, restarts, toggles sound or shares. The best score shown follows the live score every
 * frame, while the stored best is written only when a new game starts or the app pauses.
 */
package com.zalmenix.illuminaty;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class GameScreen implements Screen, GestureDetector.GestureListener {
    /**
     * Plain square texture tinted per tile value with batch.setColor, forming each tile's coloured
     * base under its cupcake picture.
     */
    private TextureRegion white;


    private Preferences prefs;
    private ActionResolver actionResolver;
    /**
     * Best score as last saved to preferences; bestScore may run ahead of it during play, and
     * writeNewBest compares against this value so a save happens only for a real improvement.
     */
    private int trueBest;


    /**
     * Counts new games started from the icon bar; every second one shows an interstitial.
     */
    public short howMuchPlayed;

    private SpriteBatch batch;


    private Texture score;
    private Texture best;
    private Texture cupcakes;
    /**
     * Cupcake sheet cut into square cells a quarter of the sheet width across, indexed
     * [row][column] by dealWithBatch.
     */
    private TextureRegion[][] regions;
    private TextureRegion cakeForWall;
    private Texture pattern, iconsTexture;
    /**
     * Single row of square icons cut at the sheet height; columns 0 to 3 are drawn in the icon row
     * above the grid.
     */
    private TextureRegion[][] icons;
    /**
     * Left margin that centres the field horizontally; all grid and tile x coordinates are offset
     * by it.
     */
    private float additionToX = (Vars.WIDTH - Vars.FIELD_WIDTH) / 2;
    /**
     * Bottom margin under the field, 0.8 of one cell width; the grid, header and tap band are
     * placed relative to it.
     */
    private float additionToY = Vars.SMALL_WIDTH * 0.8f;

    private FreeTypeFontGenerator generator;
    private FreeTypeFontGenerator.FreeTypeFontParameter parameter;
    private BitmapFont font;

    private Field field;
    private Sound popSound;

    private ArrayList<SmallField> smallFields;
    private ArrayList<Triangle> triangles;

    private GestureDetector gestureDetector;
    /**
     * Seconds accumulated by render since the last accepted fling; fling acts only while it is
     * above zero, and then resets it.
     */
    private float timePassed = 0;
    private boolean addToTimePassed = false, theyAllAreNotEmpty = false;

    /**
     * Rotation angle of the two background cakes, grown by a fixed amount each frame, so spin
     * speed follows frame rate.
     */
    private float degreesForCake = 0;

    /**
     * Best score as displayed; raised to the live score each frame.
     */
    private int bestScore = 0;

    /**
     * Tint table: indices 0 to 16 pair with tile values 2 to 131072 in dealWithBatch, and index 17
     * is the clear colour.
     */
    private ArrayList<Color> colors = new ArrayList<>();

    /**
     * Loop index shared by the two render loops and reset to 0 afterwards.
     */
    public int iter = 0;

    /**
     * True mutes merge pops; Triangle reads it through Vars.gameScreen, and hide saves it under
     * "sound".
     */
    public boolean soundIsOff;

    public GameScreen(ActionResolver actionResolver) {
        Vars.score = 0;

        this.actionResolver = actionResolver;

        // load must run before the Field is built, because the Field is handed popSound, which
        // load creates.
        prefs = Gdx.app.getPreferences("preferences");
        load();
        if(prefs.contains("best"))
            bestScore = prefs.getInteger("best");
        else bestScore = 0;
        trueBest = bestScore;

        // On first run the key is created as false and soundIsOff keeps its default false;
        // otherwise the stored flag is used.
        if(!prefs.contains("sound")){
            prefs.putBoolean("sound", false);
            prefs.flush();
        } else soundIsOff = prefs.getBoolean("sound");


        batch = new SpriteBatch();
        generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Font size is 0.9 of the screen width divided by 12, e.g. 60 px for an 800 px wide
        // screen.
        parameter.size = (int)(Vars.WIDTH*0.9f / 12.f);
        font = generator.generateFont(parameter);



        // Vars.field is set so triangles can reach the Field to play the pop; smallFields and
        // triangles are the Field's own lists, so resets made here change game state directly.
        field = new Field(Vars.FIELD_WIDTH, popSound);
        Vars.field = field;
        smallFields = field.getSmallFields();
        triangles = field.getTriangles();

        gestureDetector = new GestureDetector(this);
        // Gestures go to this screen's listener methods; show installs the same detector again
        // when the screen returns.
        Gdx.input.setInputProcessor(gestureDetector);




        colors.add(new Color(0.5686275f, 0.8392157f, 0.6156863f, 1));
        colors.add(new Color(0.19607843f, 0.27450982f, 0.6156863f, 1));
        colors.add(new Color(0.96862745f, 0.7176471f, 0.8352941f, 1));
        colors.add(new Color(0.05882353f, 0.83137256f, 0.34117648f, 1));
        colors.add(new Color(1, 0.50980395f, 0.7137255f, 1));
        colors.add(new Color(0.67058825f, 0.61960787f, 1, 1));
        colors.add(new Color(0.76862746f, 0.64705884f, 0.7137255f, 1));
        colors.add(new Color(0.36078432f, 0.7137255f, 1, 1));
        colors.add(new Color(1, 0.6666667f, 0.6f, 1));
        colors.add(new Color(0.54901963f, 0.627451f, 1, 1));
        colors.add(new Color(0.08235294f, 0.67058825f, 0.29411766f, 1));
        colors.add(new Color(0.76862746f, 1, 0.7764706f, 1));
        colors.add(new Color(1, 0.67058825f, 0.9411765f, 1));
        colors.add(new Color(1, 0.62352943f, 0.3882353f, 1));
        colors.add(new Color(0, 0.003921569f, 0, 1));
        colors.add(new Color(0.003921569f, 0, 0, 1));
        colors.add(new Color(0, 0, 0.003921569f, 1));
        colors.add(new Color(1, 0.41568628f, 0.6509804f, 1));




        // Published before any tile update, since Triangle.update reads soundIsOff through it.
        Vars.gameScreen = this;


        System.gc();

        actionResolver.showOrLoadInterstitial();
    }

    /**
     * Ends the current game and deals a fresh board: every tile is freed from its cell, hidden and
     * reset to 2, then two tiles are placed, and only afterwards is the best score saved and the
     * score zeroed.
     */
    private void startNewGame() {
        howMuchPlayed++;
        if (howMuchPlayed % 2 == 0)
            actionResolver.showOrLoadInterstitial();

        // Slots 1 to 6 and 7 to 15 never overlap, so the two starting tiles always land on
        // different cells; slot 0 is never chosen.
        int rT1 = MathUtils.random(1, 6);
        int rT2 = MathUtils.random(7, 15);

        for (Triangle t: triangles) {
            if(t.getAttachedTo() != null)
               t.getAttachedTo().attachTriangle(null);
            t.setOnScene(false);
            t.setPowerOfTwo(2);
            t.attachToSmallField(null);
        }
        // A move still sliding from the old game must not add a tile to the new one.
        field.setSthChanged(false);

        triangles.get(0).attachToSmallField(smallFields.get(rT1));
        triangles.get(0).setPowerOfTwo(2);
        triangles.get(1).attachToSmallField(smallFields.get(rT2));
        triangles.get(1).setPowerOfTwo(2);

        // Must come before the score reset so the finished game's score is compared with the
        // stored best.
        writeNewBest();

        Vars.score = 0;
    }


    @Override
    public void dispose () {
        batch.dispose();
        pattern.dispose();
        cupcakes.dispose();
        best.dispose();
        score.dispose();
        popSound.dispose();
        cakeForWall.getTexture().dispose();
        white.getTexture().dispose();
        font.dispose();
        generator.dispose();
        iconsTexture.dispose();
    }


    @Override
    public void render (float delta) {
        Gdx.gl.glClearColor(colors.get(17).r, colors.get(17).g, colors.get(17).b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        // The displayed best tracks the live score immediately; persistence waits for
        // writeNewBest.
        if(bestScore < Vars.score)
            bestScore = (int)Vars.score;




        degreesForCake +=0.03f;

        timePassed += delta;


        batch.begin();

        // Both background cakes rotate about their own centre (the origin is half their size), in
        // opposite directions, the second at three times the speed.
        batch.draw(cakeForWall, -Vars.WIDTH / 5, -Vars.WIDTH / 4.5f, Vars.WIDTH/2.f, Vars.WIDTH/2.f, Vars.WIDTH, Vars.WIDTH, 1, 1, -degreesForCake);
        batch.draw(cakeForWall, Vars.WIDTH * 0.45f, Vars.HEIGHT * 0.6f, Vars.WIDTH*0.3F, Vars.WIDTH*0.3F, Vars.WIDTH*0.6f, Vars.WIDTH*0.6F, 1,1, degreesForCake*3);

        batch.draw(score, Vars.WIDTH / 2, additionToY + Vars.FIELD_WIDTH, Vars.FIELD_WIDTH / 2, Vars.FIELD_WIDTH / 4);
        batch.draw(best, additionToX, additionToY + Vars.FIELD_WIDTH, Vars.FIELD_WIDTH / 2, Vars.FIELD_WIDTH / 4);

        batch.draw(icons[0][0], Vars.WIDTH / 2 + Vars.SMALL_WIDTH, additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH, Vars.SMALL_WIDTH, Vars.SMALL_WIDTH);
        batch.draw(icons[0][1], additionToX + Vars.SMALL_WIDTH, additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH, Vars.SMALL_WIDTH, Vars.SMALL_WIDTH);
        batch.draw(icons[0][2], additionToX, additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH, Vars.SMALL_WIDTH, Vars.SMALL_WIDTH);

        // A light grey tint marks the sound icon while muted; the colour is reset right after so
        // later draws are untinted.
        if(soundIsOff) batch.setColor(220/255f, 220/255f, 220/255f, 1);
        batch.draw(icons[0][3], Vars.WIDTH / 2, additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH, Vars.SMALL_WIDTH, Vars.SMALL_WIDTH);
        batch.setColor(1,1,1,1);

        // Each number is centred (align 1) in a half-field-wide box, half a cell above the top of
        // the field.
        font.draw(batch, Integer.toString((int)Vars.score), Vars.WIDTH / 2, additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH * 0.5f, Vars.FIELD_WIDTH / 2, 1, false);
        font.draw(batch, Integer.toString(bestScore), additionToX, additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH * 0.5f, Vars.FIELD_WIDTH / 2, 1, false);

        batch.setColor(Color.WHITE);

        // Draws the 16 cell backgrounds first so tiles are drawn over them.
        for (iter = 0; iter < 16; iter++)
            batch.draw(pattern, smallFields.get(iter).getX()+additionToX, smallFields.get(iter).getY()+additionToY, Vars.FIELD_WIDTH / 4, Vars.FIELD_WIDTH / 4);

        // Only on-scene tiles move and animate; update runs before drawing so each tile is drawn
        // at this frame's position and size.
        for (iter = 0; iter < 16; iter++) {
            if(triangles.get(iter).isOnScene()){
                triangles.get(iter).update();
                dealWithBatch(triangles.get(iter));
            }
        }
        iter = 0;

        batch.end();

        // The Field advances after drawing, so its changes show from the next frame.
        update(delta);

    }

    private void update(float delta) {
        field.update(delta);
    }

    /**
     * Saves only when the live score beats trueBest; otherwise preferences are untouched.
     */
    private void writeNewBest() {
        if (trueBest < Vars.score) {
            bestScore = (int) Vars.score;
            if (!prefs.contains("best")) {
                prefs.putInteger("best", bestScore);
                prefs.flush();
            } else {
                prefs.remove("best");
                prefs.putInteger("best", bestScore);
                prefs.flush();
            }
            trueBest = bestScore;
        }
    }

    /**
     * Picks the asset folder from Vars.WIDTH: above 1080 uses 1440px, above 768 uses 1080px, above
     * 480 uses 768px, else 480px; e.g. a width of 900 loads from "1080px/".
     */
    private void load() {
        String folderName = "";
        if(Vars.WIDTH > 1080) folderName = "1440px/";
        else if(Vars.WIDTH > 768) folderName = "1080px/";
        else if(Vars.WIDTH > 480) folderName = "768px/";
        else if(Vars.WIDTH <= 480) folderName = "480px/";

        popSound = Gdx.audio.newSound(Gdx.files.internal("pop.flac"));

        score = new Texture(folderName + "score.png");
        best = new Texture(folderName + "best.png");
        pattern = new Texture(folderName + "small.png");
        white = new TextureRegion(new Texture(folderName + "two.png"));
        cupcakes = new Texture(folderName + "cupcakes.png");
        regions = TextureRegion.split(cupcakes, cupcakes.getWidth() / 4, cupcakes.getWidth() / 4);
        cakeForWall = new TextureRegion(new Texture(folderName + "cakeForWall.png"));
        iconsTexture = new Texture(folderName + "icons.png");
        icons = TextureRegion.split(iconsTexture, iconsTexture.getHeight(), iconsTexture.getHeight());
    }


    /**
     * Draws one tile as a tinted base square plus a cupcake region; the tint index is log2 of the
     * value minus 1, e.g. 8 uses colors.get(2). Values 32768, 65536 and 131072 get only the tinted
     * square, and any other value draws nothing. Exact float comparison works here because powers
     * of two are held exactly in a float.
     */
    private void dealWithBatch(Triangle triangle) {

        if (triangle.getPowerOfTwo() == 2) {
            batch.setColor(colors.get(0));
            drawTile(triangle, white);
            // Colour is reset to white so the cupcake image keeps its own colours.
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[2][2]);
        } else if (triangle.getPowerOfTwo() == 4){
                batch.setColor(colors.get(1));
                drawTile(triangle, white);
                batch.setColor(1, 1, 1, 1);
                drawTile(triangle, regions[1][0]);
        } else if (triangle.getPowerOfTwo() == 8){
            batch.setColor(colors.get(2));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[3][0]);
        } else if (triangle.getPowerOfTwo() == 16){
            batch.setColor(colors.get(3));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[3][2]);
        } else if (triangle.getPowerOfTwo() == 32){
            batch.setColor(colors.get(4));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[3][3]);
        } else if (triangle.getPowerOfTwo() == 64){
            batch.setColor(colors.get(5));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[2][1]);
        } else if (triangle.getPowerOfTwo() == 128){
            batch.setColor(colors.get(6));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[2][3]);
        } else if (triangle.getPowerOfTwo() == 256){
            batch.setColor(colors.get(7));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[1][2]);
        } else if (triangle.getPowerOfTwo() == 512){
            batch.setColor(colors.get(8));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[0][0]);
        } else if (triangle.getPowerOfTwo() == 1024){
            batch.setColor(colors.get(9));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[2][0]);
        } else if (triangle.getPowerOfTwo() == 2048){
            batch.setColor(colors.get(10));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[3][1]);
        } else if (triangle.getPowerOfTwo() == 4096){
            batch.setColor(colors.get(11));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[0][1]);
        } else if (triangle.getPowerOfTwo() == 8192){
            batch.setColor(colors.get(12));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[1][3]);
        } else if (triangle.getPowerOfTwo() == 16384){
            batch.setColor(colors.get(13));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
            drawTile(triangle, regions[0][2]);
        } else if (triangle.getPowerOfTwo() == 32768){
            batch.setColor(colors.get(14));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
        } else if (triangle.getPowerOfTwo() == 1024*64){
            batch.setColor(colors.get(15));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
        } else if (triangle.getPowerOfTwo() == 1024*128){
            batch.setColor(colors.get(16));
            drawTile(triangle, white);
            batch.setColor(1, 1, 1, 1);
        }



    }

    /**
     * Centres the scaled tile over its cell: when width grows beyond SMALL_WIDTH, the square
     * shifts left and down by half the excess, e.g. a width of 1.2 cells shifts it by 0.1 cells.
     */
    private void drawTile(Triangle triangle, TextureRegion texture) {
        batch.draw(texture, triangle.getX() + additionToX - (triangle.getWidth() - Vars.SMALL_WIDTH) / 2, triangle.getY() + additionToY - (triangle.getWidth() - Vars.SMALL_WIDTH) / 2, triangle.getWidth(), triangle.getWidth());
    }


    @Override
    public void resize (int width, int height) {
    }

    @Override
    public void pause() {
        // Stores a beaten best when the app pauses, in addition to at the start of a new game.
        writeNewBest();
    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Releases textures, font and sound, then stores the current sound flag, replacing any
        // earlier value.
        dispose();
        prefs.remove("sound");
        prefs.putBoolean("sound", soundIsOff);
        prefs.flush();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(gestureDetector);
    }

    /**
     * Absolute value of number; zero is returned unchanged.
     */
    private float returnPositive(float number){
        if(number > 0)
            return number;
        else if(number < 0)
            return number * -1;

        return number;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {

        // Converts the touch y to bottom-up coordinates with Vars.HEIGHT and accepts only the band
        // one cell high directly above the header, where the icons are drawn.
        if(Vars.HEIGHT - Gdx.input.getY() > additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH && Vars.HEIGHT - Gdx.input.getY() < additionToY + Vars.FIELD_WIDTH + Vars.SMALL_WIDTH*2) {

            Gdx.input.vibrate(20);

            // Columns are one cell wide, counted from additionToX: the first rates, the second
            // restarts, the third toggles sound, and anything further right shares.
            if (x < additionToX + Vars.SMALL_WIDTH) {
                actionResolver.rate();
            } else if (x < additionToX + Vars.SMALL_WIDTH*2) {
                startNewGame();
            } else if (x < additionToX + Vars.SMALL_WIDTH*3) {
                soundIsOff = !soundIsOff;
            } else {
                actionResolver.share();
            }
        }

        // Returns true for every tap, inside the band or not.
        return true;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // The axis is the one with the larger absolute velocity.
        if(returnPositive(velocityX) > returnPositive(velocityY)){
            addToTimePassed = true;
            // x
            if(velocityX <= 0){
                // A move is sent only if time has passed since the last accepted fling; resetting
                // timePassed makes a second fling in the same frame do nothing.
                if(timePassed > 0){
                    field.setGoLeft(true);
                    timePassed = 0;
                }
            }else{
                if(timePassed > 0){
                    field.setGoRight(true);
                    timePassed = 0;
                }
            }

        }else{
            addToTimePassed = true;
            // Upward (negative) velocities trigger `setGoUp`; downward ones trigger `setGoDown`.
            if(velocityY <= 0) {
                if(timePassed > 0){
                    field.setGoUp(true);
                    timePassed = 0;
                }
            }else {
                if(timePassed > 0){
                    timePassed = 0;
                    field.setGoDown(true);
                }
            }
        }
        // Consumes every fling, including those ignored by the timePassed check.
        return true;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
