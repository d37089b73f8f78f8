/*
 * Holds one piano key's horizontal span, from left to right, its bitmap, its key number and a
 * pressed state that starts false.
 */
package com.tortavio.chickenpiano.pianointerface;

import android.graphics.Bitmap;

public class Key {
    public float left;
    public float right;
    public Bitmap image;
    public boolean pressed;
    public int keyNum;

    public Key(float left, float right, Bitmap image, int keyNum){
        this.pressed = false;
        this.left = left;
        this.right = right;
        this.image = image;
        this.keyNum = keyNum;
    }
}
