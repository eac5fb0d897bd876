package com.midevex.oceanwavephotoframes;

import java.io.Serializable;

/**
 * One frame of the grid: its drawable and whether it is locked. Serializable, as it travels to the
 * crop screen in the Intent extra "data".
 */
public class SampleData implements Serializable {
    /**
     * An Android drawable resource id. It is fixed for the life of the object.
     */
    private final int drawableId;
    /**
     * The grid reads this when it binds a cell, so a change shows only after that cell is rebound.
     */
    public boolean locked;

    public SampleData(int drawableId, boolean locked) {
        this.drawableId = drawableId;
        this.locked = locked;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
