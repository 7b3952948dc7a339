/*
 * One cell of the grid at a fixed position, holding at most one Triangle; the constructor appends
 * the cell to the given list, and attachTriangle keeps isEmpty true exactly when no triangle is
 * held.
 */
package com.zalmenix.illuminaty;

import java.util.ArrayList;

public class SmallField {

    private final float x, y;
    private Triangle attachedTriangle;
    private boolean isEmpty = true;

    public SmallField(final float x, final float y, ArrayList<SmallField> smallFields) {

        attachTriangle(null);
        this.x = x;
        this.y = y;

        smallFields.add(this);
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Passing null empties the cell.
     */
    public void attachTriangle(Triangle attachedTriangle) {
        this.attachedTriangle = attachedTriangle;
        if(this.attachedTriangle != null)
            isEmpty = false;
        else isEmpty = true;
    }

    public Triangle getAttachedTriangle() {
        return attachedTriangle;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

}
