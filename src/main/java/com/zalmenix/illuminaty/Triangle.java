/*
 * A tile that glides toward the SmallField it is attached to, one Vars.STEP per update, moving
 * along y until aligned and then along x. attachToBeDestroyed sends it to an occupied cell without
 * taking the cell over. On arrival it doubles the occupant, adds the new value to the score,
 * resets itself to 2 and leaves the board. Whenever its pop is restarted, width grows by
 * Vars.TRIANGLE_STEP up to Vars.HIGHEST_WIDTH and shrinks back to one cell.
 */
package com.zalmenix.illuminaty;

import java.util.ArrayList;

public class Triangle {

    private float x, y;

    private boolean attachedToDestroy = false;

    private ArrayList<Triangle> triangles;
    private Triangle triangleToChangePower;

    private SmallField attachedTo;
    private boolean isOnScene, animationWasPlayed = false, goBack = false;
    private float width;

    private float powerOfTwo;

    /**
     * Position is copied from attachedTo only when notNewGame is false; the tile always starts
     * detached, off scene and at value 2.
     */
    public Triangle(SmallField attachedTo, ArrayList<Triangle> triangles, boolean notNewGame) {
        this.triangles = triangles;

        width = Vars.SMALL_WIDTH;
        this.attachedTo = null;
        if(!notNewGame) {
            x = attachedTo.getX();
            y = attachedTo.getY();
        }
        isOnScene = false;
        powerOfTwo = 2;

    }


    public SmallField getAttachedTo() {
        return attachedTo;
    }

    public boolean isAttached(){
        if(attachedTo != null)
            return true;
        else return false;
    }

    public void update(){
        setOnScene(true);

        if(isAttached()) {
            if (y != attachedTo.getY()) {
                if(y < attachedTo.getY())
                    y+=Vars.STEP;
                else y-=Vars.STEP;
            } else if (x != attachedTo.getX()) {
                if(x < attachedTo.getX())
                x+=Vars.STEP;
                else x-=Vars.STEP;
            }
        }
        // Arrival needs exact equality with the cell, so cell positions must be reachable in whole
        // steps of Vars.STEP.
        if(attachedToDestroy){
            if(y == attachedTo.getY() && x == attachedTo.getX()){
                triangleToChangePower.setPowerOfTwo(triangleToChangePower.getPowerOfTwo() * 2);
                Vars.score += triangleToChangePower.getPowerOfTwo();
                triangleToChangePower.animate();
                setPowerOfTwo(2);


                if(!Vars.gameScreen.soundIsOff)
                    Vars.field.playPopUp();

                attachedToDestroy = false;
                // Detaching also takes the tile off scene, so the size animation below is skipped
                // this frame and its state is reset.
                attachToSmallField(null);
            }
        }

        if(isOnScene()){
            if(animationWasPlayed == false) {
                if (goBack == false) {
                     width += Vars.TRIANGLE_STEP;
                    if (width >= Vars.HIGHEST_WIDTH) {
                        goBack = true;
                    }
                } else {
                    width -= Vars.TRIANGLE_STEP;
                    if (width <= Vars.SMALL_WIDTH) {
                        animationWasPlayed = true;
                        goBack = false;
                        width = Vars.SMALL_WIDTH;
                    }
                }
            }
        }

    }

    public void animate(){
        goBack = false;
        animationWasPlayed = false;
    }

    public void attachToSmallField(SmallField smallField){
        attachedTo = smallField;
        if(smallField != null) {
            smallField.attachTriangle(this);
            setOnScene(true);
        }else setOnScene(false);
    }

    public float getWidth() {
        return width;
    }

    /**
     * The target cell keeps its triangle: only this tile records the cell, and the cell's occupant
     * becomes the one to double.
     */
    public void attachToBeDestroyed(SmallField smallField){
        attachedToDestroy = true;
        attachedTo = smallField;

        triangleToChangePower = smallField.getAttachedTriangle();
    }

    public float getPowerOfTwo() {
        return powerOfTwo;
    }

    public void setPowerOfTwo(float powerOfTwo) {
        this.powerOfTwo = powerOfTwo;
    }

    /**
     * Hiding also resets the animation, so the next appearance starts a fresh pop from one cell
     * wide.
     */
    public void setOnScene(boolean set){
        isOnScene = set;
        if(!set) {
            animationWasPlayed = false;
            goBack = false;
            width = Vars.SMALL_WIDTH;
        }
    }

    public boolean isOnScene() {
        return isOnScene;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
