/*
 * Holds a touch position in view pixels, which PianoInterface.update tests against key bounds.
 */
package com.tortavio.chickenpiano.pianointerface;

public class PianoPoint {
    public float x, y;
    public PianoPoint(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
