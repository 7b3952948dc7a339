/*
 * Keeps a 4×4 board of SmallField cells and a pool of Triangle tiles, and runs a sliding, merging
 * move in one of four directions. A direction setter raises one flag. update then packs each row
 * or column toward one end, merges equal neighbouring powers with appendNears or
 * appendNearsReverse, and sets sthChanged. While sthChanged holds, further direction input is
 * ignored. update waits until every on-scene triangle among the first 16 sits at its cell's
 * coordinates, then spawns one new triangle of power 2 in a random empty cell. The counters iter
 * and iter2 are fields shared by update, generateNewTriangle and the slide helpers, and each of
 * these resets them before use.
 */
package com.zalmenix.illuminaty;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;

public class Field {

    /**
     * step is a pixel unit and size is one cell's side; the constructor truncates both to whole
     * numbers.
     */
    private float stepsInSmallField, step, size;
    private ArrayList<SmallField> smallFields = new ArrayList<SmallField>();
    private ArrayList<SmallField> shuffledSmallFields = new ArrayList<SmallField>();
    private ArrayList<Triangle> triangles = new ArrayList<Triangle>();
    /**
     * Each go* flag is consumed by a single update call; sthChanged marks a move that is still
     * settling and blocks new direction input.
     */
    private boolean goRight = false, goLeft = false, goDown = false, goUp = false, makeNewTriangle = false,
            calcTimePassed = false, sthChanged = false;
    private float timePassed = 0;
    /**
     * The first digit of each name is the column and the second the row, so cell12 sits at x =
     * size, y = 2 * size.
     */
    private SmallField cell00, cell01, cell11, cell10, cell02, cell03, cell13, cell12, cell22, cell23, cell33, cell32,
            cell20, cell21, cell31, cell30;
    /**
     * Each vertical list runs from the top row down to y = 0, and each horizontal list from x = 0
     * to the rightmost cell, so index 3 is the end that down and right pack toward.
     */
    private ArrayList<SmallField> vertical1, vertical2, vertical3, vertical4, horizontal1,
            horizontal2, horizontal3, horizontal4;
    private ArrayList<ArrayList<SmallField>> groupOfVertical, groupOfHorizontal,
            groupOfVerticalReversed, groupOfHorizontalReversed;
    /**
     * Scratch values for the four powers compared in one merge pass; every call overwrites them.
     */
    private float neighborPower0, neighborPower1, neighborPower2, neighborPower3;
    boolean onPlaces = false;
    /**
     * Loop counters kept as fields rather than locals; every method that uses them resets them
     * first.
     */
    private int iter = 0, iter2 = 0;
    private Sound sound;

    /**
     * Builds the 16 cells, seeds two starting triangles, groups the cells into lines, then
     * shuffles. Example: width 480 gives step = (int)(480 / 16) = 30 and size = 120, so cells sit
     * at 0, 120, 240 and 360 on each axis.
     */
    public Field(float width, Sound s) {
        sound = s;
        stepsInSmallField = 4;
        step = (int)(width / (4 * stepsInSmallField));
        size = (int)(step * stepsInSmallField);
        cell00 = new SmallField(0, 0, smallFields);
        cell01 = new SmallField(0, size, smallFields);
        cell11 = new SmallField(size, size, smallFields);
        cell10 = new SmallField(size, 0, smallFields);
        cell02 = new SmallField(0, size * 2, smallFields);
        cell03 = new SmallField(0, size * 3, smallFields);
        cell13 = new SmallField(size, size * 3, smallFields);
        cell12 = new SmallField(size, size * 2, smallFields);
        cell22 = new SmallField(size * 2, size * 2, smallFields);
        cell23 = new SmallField(size * 2, size * 3, smallFields);
        cell33 = new SmallField(size * 3, size * 3, smallFields);
        cell32 = new SmallField(size * 3, size * 2, smallFields);
        cell20 = new SmallField(size * 2, 0, smallFields);
        cell21 = new SmallField(size * 2, size, smallFields);
        cell31 = new SmallField(size * 3, size, smallFields);
        cell30 = new SmallField(size * 3, 0, smallFields);
        vertical1 = new ArrayList<SmallField>();
        vertical2 = new ArrayList<SmallField>();
        vertical3 = new ArrayList<SmallField>();
        vertical4 = new ArrayList<SmallField>();
        horizontal1 = new ArrayList<SmallField>();
        horizontal2 = new ArrayList<SmallField>();
        horizontal3 = new ArrayList<SmallField>();
        horizontal4 = new ArrayList<SmallField>();
        // The two indices pick the starting cells. The inclusive ranges overlap only at 10, and
        // the check below separates that case.
        int randomTriangleOne = MathUtils.random(4, 10);
        int randomTriangleTwo = MathUtils.random(10, 12);
        // Fills the triangle pool; only indices below 16 are ever placed by generateNewTriangle or
        // checked by update.
        for (int i = 1; i <= 9999; i++) {
            triangles.add(new Triangle(null, triangles, true));
            // If both rolled 10, the first becomes 7, so two different cells are seeded; after
            // that the values differ and this never fires again.
            if (randomTriangleOne == randomTriangleTwo){
                if (randomTriangleOne > 8) randomTriangleOne -= 3;
                else randomTriangleOne += 3;
            }
            // The seed index serves as both the pool index and the index into smallFields, which
            // is still unshuffled here because the shuffle comes last.
            if ((i - 1) == randomTriangleOne || (i - 1) == randomTriangleTwo) {
                // Cell and triangle are linked both ways, and the triangle is moved straight to
                // the cell's coordinates, so it starts in place and update's position check
                // passes.
                smallFields.get(i - 1).attachTriangle(triangles.get(i - 1));
                triangles.get(i - 1).setY(smallFields.get(i - 1).getY());
                triangles.get(i - 1).setX(smallFields.get(i - 1).getX());
                smallFields.get(i - 1).getAttachedTriangle().setOnScene(true);
                smallFields.get(i - 1).getAttachedTriangle().attachToSmallField(smallFields.get(i - 1));
            }
        }
        // Order matters: index 0 is the row at y = 3 * size and index 3 the row at y = 0, so
        // goDown packs toward y = 0.
        vertical1.add(cell03);
        vertical1.add(cell02);
        vertical1.add(cell01);
        vertical1.add(cell00);
        vertical2.add(cell13);
        vertical2.add(cell12);
        vertical2.add(cell11);
        vertical2.add(cell10);
        vertical3.add(cell23);
        vertical3.add(cell22);
        vertical3.add(cell21);
        vertical3.add(cell20);
        vertical4.add(cell33);
        vertical4.add(cell32);
        vertical4.add(cell31);
        vertical4.add(cell30);

        // Index 0 is x = 0 and index 3 is x = 3 * size, so goRight packs toward index 3.
        horizontal1.add(cell00);
        horizontal1.add(cell10);
        horizontal1.add(cell20);
        horizontal1.add(cell30);
        horizontal2.add(cell01);
        horizontal2.add(cell11);
        horizontal2.add(cell21);
        horizontal2.add(cell31);
        horizontal3.add(cell02);
        horizontal3.add(cell12);
        horizontal3.add(cell22);
        horizontal3.add(cell32);
        horizontal4.add(cell03);
        horizontal4.add(cell13);
        horizontal4.add(cell23);
        horizontal4.add(cell33);

        groupOfVertical = new ArrayList<ArrayList<SmallField>>();
        groupOfHorizontal = new ArrayList<ArrayList<SmallField>>();

        groupOfVertical.add(vertical1);
        groupOfVertical.add(vertical2);
        groupOfVertical.add(vertical3);
        groupOfVertical.add(vertical4);

        groupOfHorizontal.add(horizontal1);
        groupOfHorizontal.add(horizontal2);
        groupOfHorizontal.add(horizontal3);
        groupOfHorizontal.add(horizontal4);

        // shuffledSmallFields is the same list as smallFields, so shuffling it
        // randomizes the order in which empty cells are filled
        shuffledSmallFields = smallFields;
        Collections.shuffle(shuffledSmallFields);
    }

    public void playPopUp(){
        sound.play();
    }

    /**
     * Merges one line already packed toward index 3, scanning pairs from that end so the nearest
     * pair merges first. Empty cells get distinct negative sentinels, so two blanks never count as
     * a pair. Example: powers [2,2,4,4] take the first branch: cell 2 merges into 3, cell 1 slides
     * to 2 and cell 0 merges into 2. Powers [8,2,2,4] take the third branch: cell 1 merges into 2
     * and cell 0 slides to 1.
     */
    private void appendNears(ArrayList<SmallField> cells){
        neighborPower0 = -1;
        neighborPower1 = -2;
        neighborPower2 = -3;
        neighborPower3 = -4;
        if (!cells.get(0).isEmpty()) neighborPower0 = cells.get(0).getAttachedTriangle().getPowerOfTwo();
        if (!cells.get(1).isEmpty()) neighborPower1 = cells.get(1).getAttachedTriangle().getPowerOfTwo();
        if (!cells.get(2).isEmpty()) neighborPower2 = cells.get(2).getAttachedTriangle().getPowerOfTwo();
        if (!cells.get(3).isEmpty()) neighborPower3 = cells.get(3).getAttachedTriangle().getPowerOfTwo();
        // Both pairs merge in one go; checking this first keeps the outer pair from merely being
        // shifted by the next branch.
        if (neighborPower0 == neighborPower1 && neighborPower2 == neighborPower3) {
            // attachToBeDestroyed receives the cell the triangle merges into; the source cell is
            // emptied right after, so later checks read it as empty.
            cells.get(2).getAttachedTriangle().attachToBeDestroyed(cells.get(3));
            cells.get(2).attachTriangle(null);

            cells.get(1).getAttachedTriangle().attachToSmallField(cells.get(2));
            cells.get(1).attachTriangle(null);
            cells.get(0).getAttachedTriangle().attachToBeDestroyed(cells.get(2));
            cells.get(0).attachTriangle(null);
            sthChanged = true;
        }
        else if (neighborPower2 == neighborPower3) {
            cells.get(2).getAttachedTriangle().attachToBeDestroyed(cells.get(3));
            cells.get(2).attachTriangle(null);

            // After packing, a filled cell 0 implies a filled cell 1, so this case means only cell
            // 1 is occupied and only it slides; the next case shifts both.
            if (cells.get(0).isEmpty() && !cells.get(1).isEmpty()) {
                cells.get(1).getAttachedTriangle().attachToSmallField(cells.get(2));
                cells.get(1).attachTriangle(null);
            }
            else if (!cells.get(0).isEmpty() || !cells.get(1).isEmpty()) {
                cells.get(1).getAttachedTriangle().attachToSmallField(cells.get(2));
                cells.get(1).attachTriangle(null);
                cells.get(0).getAttachedTriangle().attachToSmallField(cells.get(1));
                cells.get(0).attachTriangle(null);
            }
            sthChanged = true;
        }
        else if (neighborPower1 == neighborPower2) {
            cells.get(1).getAttachedTriangle().attachToBeDestroyed(cells.get(2));
            cells.get(1).attachTriangle(null);

            if (!cells.get(0).isEmpty()) {
                cells.get(0).getAttachedTriangle().attachToSmallField(cells.get(1));
                cells.get(0).attachTriangle(null);
            }
            sthChanged = true;
        }
        else if (neighborPower0 == neighborPower1) {
            cells.get(0).getAttachedTriangle().attachToBeDestroyed(cells.get(1));
            cells.get(0).attachTriangle(null);
            sthChanged = true;
        }
    }

    /**
     * Mirror of appendNears for lines packed toward index 0: pairs are checked from index 0
     * outward and the remaining triangles slide toward index 0. Example: [4,4,2,2] merges cell 1
     * into 0, slides cell 2 to 1 and merges cell 3 into 1.
     */
    private void appendNearsReverse(ArrayList<SmallField> cells){
        neighborPower0 = -1;
        neighborPower1 = -2;
        neighborPower2 = -3;
        neighborPower3 = -4;
        if (!cells.get(0).isEmpty()) neighborPower0 = cells.get(0).getAttachedTriangle().getPowerOfTwo();
        if (!cells.get(1).isEmpty()) neighborPower1 = cells.get(1).getAttachedTriangle().getPowerOfTwo();
        if (!cells.get(2).isEmpty()) neighborPower2 = cells.get(2).getAttachedTriangle().getPowerOfTwo();
        if (!cells.get(3).isEmpty()) neighborPower3 = cells.get(3).getAttachedTriangle().getPowerOfTwo();
        if (neighborPower0 == neighborPower1 && neighborPower2 == neighborPower3) {
            cells.get(1).getAttachedTriangle().attachToBeDestroyed(cells.get(0));
            cells.get(1).attachTriangle(null);

            cells.get(2).getAttachedTriangle().attachToSmallField(cells.get(1));
            cells.get(2).attachTriangle(null);
            cells.get(3).getAttachedTriangle().attachToBeDestroyed(cells.get(1));
            cells.get(3).attachTriangle(null);
            sthChanged = true;
        }
        else if (neighborPower1 == neighborPower0) {
            cells.get(1).getAttachedTriangle().attachToBeDestroyed(cells.get(0));
            cells.get(1).attachTriangle(null);

            // After packing toward index 0, a filled cell 3 implies a filled cell 2, so this case
            // means only cell 2 slides.
            if (cells.get(3).isEmpty() && !cells.get(2).isEmpty()) {
                cells.get(2).getAttachedTriangle().attachToSmallField(cells.get(1));
                cells.get(2).attachTriangle(null);
            }
            else if (!cells.get(3).isEmpty() || !cells.get(2).isEmpty()) {
                cells.get(2).getAttachedTriangle().attachToSmallField(cells.get(1));
                cells.get(2).attachTriangle(null);
                cells.get(3).getAttachedTriangle().attachToSmallField(cells.get(2));
                cells.get(3).attachTriangle(null);
            }
            sthChanged = true;
        }
        else if (neighborPower1 == neighborPower2) {
            cells.get(2).getAttachedTriangle().attachToBeDestroyed(cells.get(1));
            cells.get(2).attachTriangle(null);

            if (!cells.get(3).isEmpty()) {
                cells.get(3).getAttachedTriangle().attachToSmallField(cells.get(2));
                cells.get(3).attachTriangle(null);
            }
            sthChanged = true;
        }
        else if (neighborPower3 == neighborPower2) {
            cells.get(3).getAttachedTriangle().attachToBeDestroyed(cells.get(2));
            cells.get(3).attachTriangle(null);
            sthChanged = true;
        }
    }

    /**
     * Handles at most one direction per call, in the priority down, up, right, left. Each
     * direction slides and then merges every line, clears its flag and starts the timer. The
     * second half spawns a triangle once the move has visually settled.
     */
    public void update(float dt){
        if (calcTimePassed) timePassed += dt;
        if (goDown){
            letGroupGoFromThreeToZero(groupOfVertical);
            for (ArrayList<SmallField> s: groupOfVertical){
                appendNears(s);
            }
            goDown = false;
            calcTimePassed = true;
        }
        else if (goUp) {
            letGroupGoFromZeroToThree(groupOfVertical);
            for (ArrayList<SmallField> s: groupOfVertical){
                appendNearsReverse(s);
            }
            goUp = false;
            calcTimePassed = true;
        }
        else if (goRight) {
            letGroupGoFromThreeToZero(groupOfHorizontal);
            for (ArrayList<SmallField> s: groupOfHorizontal){
                appendNears(s);
            }
            goRight = false;
            calcTimePassed = true;
        }
        else if (goLeft) {
            letGroupGoFromZeroToThree(groupOfHorizontal);
            for (ArrayList<SmallField> s: groupOfHorizontal){
                appendNearsReverse(s);
            }
            goLeft = false;
            calcTimePassed = true;
        }
        if (sthChanged) {
            // a new triangle appears only once every visible triangle has reached its cell
            iter = 0;
            onPlaces = true;
            // Only the first 16 pool entries are checked, matching the indices generateNewTriangle
            // draws from; one misplaced triangle postpones the spawn to a later update.
            while (iter < 16) {
                if (triangles.get(iter).isOnScene()) {
                    if (triangles.get(iter).getY() != triangles.get(iter).getAttachedTo().getY()
                            || triangles.get(iter).getAttachedTo().getX() != triangles.get(iter).getX()) {
                        onPlaces = false;
                        break;
                    }
                }
                iter++;
            }
            if (onPlaces) {
                generateNewTriangle();
                // Clearing sthChanged here is what re-enables the direction setters.
                sthChanged = false;
            }
        }
    }

    /**
     * Walks smallFields in its current shuffled order to the first empty cell, then gives that
     * cell the first unattached triangle among pool indices 0–15, placed at the cell with power 2.
     * If no cell is empty, or no such triangle is free, nothing is placed. The reshuffle at the
     * end randomizes the cell order for the next spawn.
     */
    public void generateNewTriangle(){
        makeNewTriangle = true;
        iter = 0;
        iter2 = 0;
        while (iter < 16 && makeNewTriangle) {
            if (smallFields.get(iter).getAttachedTriangle() == null) {
                // iter2 is not reset per cell; a full scan that finds no free triangle leaves it
                // at 16, so later empty cells are skipped as well.
                while (iter2 < 16) {
                    if (!triangles.get(iter2).isAttached()) {
                        smallFields.get(iter).attachTriangle(triangles.get(iter2));
                        triangles.get(iter2).setX(smallFields.get(iter).getX());
                        triangles.get(iter2).setY(smallFields.get(iter).getY());
                        triangles.get(iter2).attachToSmallField(smallFields.get(iter));
                        triangles.get(iter2).setOnScene(true);
                        triangles.get(iter2).setPowerOfTwo(2);
                        makeNewTriangle = false;
                        break;
                    }
                    iter2++;
                }
            }
            iter++;
        }
        Collections.shuffle(shuffledSmallFields);
    }

    /**
     * Packs each line toward index 0 by shifting a triangle into an empty neighbour. Within one
     * pass a triangle moves at most one cell, so crossing three cells needs three of the four
     * passes. Example: [_,_,_,X] moves to 2, then 1, then 0. Sets sthChanged only if something
     * moved.
     */
    private void letGroupGoFromZeroToThree(ArrayList<ArrayList<SmallField>> groupToMove){
        iter = 0;
        while (iter < 4) {
            for (ArrayList<SmallField> group : groupToMove) {
                if (group.get(0).isEmpty() && !group.get(1).isEmpty()) {
                    group.get(1).getAttachedTriangle().attachToSmallField(group.get(0));
                    group.get(1).attachTriangle(null);
                    sthChanged = true;
                }
                if (group.get(1).isEmpty() && !group.get(2).isEmpty()) {
                    group.get(2).getAttachedTriangle().attachToSmallField(group.get(1));
                    group.get(2).attachTriangle(null);
                    sthChanged = true;
                }
                if (group.get(2).isEmpty() && !group.get(3).isEmpty()) {
                    group.get(3).getAttachedTriangle().attachToSmallField(group.get(2));
                    group.get(3).attachTriangle(null);
                    sthChanged = true;
                }
            }
            iter++;
        }
    }

    /**
     * Same as letGroupGoFromZeroToThree but toward index 3; checks run from the far end, so a
     * triangle at index 0 needs three passes to reach index 3.
     */
    private void letGroupGoFromThreeToZero(ArrayList<ArrayList<SmallField>> groupToMove){
        iter = 0;
        while (iter < 4) {
            for (ArrayList<SmallField> group : groupToMove){
                if (group.get(3).isEmpty() && !group.get(2).isEmpty()){
                    group.get(2).getAttachedTriangle().attachToSmallField(group.get(3));
                    group.get(2).attachTriangle(null);
                    sthChanged = true;
                }
                if (group.get(2).isEmpty() && !group.get(1).isEmpty()){
                    group.get(1).getAttachedTriangle().attachToSmallField(group.get(2));
                    group.get(1).attachTriangle(null);
                    sthChanged = true;
                }
                if (group.get(1).isEmpty() && !group.get(0).isEmpty()){
                    group.get(0).getAttachedTriangle().attachToSmallField(group.get(1));
                    group.get(0).attachTriangle(null);
                    sthChanged = true;
                }
            }
            iter++;
        }
    }

    /**
     * Returns the live list, whose order the shuffles change.
     */
    public ArrayList<SmallField> getSmallFields() {
        return smallFields;
    }

    public ArrayList<Triangle> getTriangles() {
        return triangles;
    }

    /**
     * Input is dropped while a previous move is still settling, so moves never overlap.
     */
    public void setGoUp(boolean goU){
        if (!sthChanged) goUp = goU;
    }

    public void setGoDown(boolean goD){
        if (!sthChanged) goDown = goD;
    }

    public void setGoLeft(boolean goL){
        if (!sthChanged) goLeft = goL;
    }

    public void setGoRight(boolean goR){
        if (!sthChanged) goRight = goR;
    }

    /**
     * Setting true blocks direction input until update finds all triangles in place and spawns;
     * setting false lifts the block without a spawn.
     */
    public void setSthChanged(boolean sthCh){
        sthChanged = sthCh;
    }
}
