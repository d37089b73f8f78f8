/*
 * Describes one key's upper-row touch area and links its key number to its position in the white
 * or black key list.
 */
package com.tortavio.chickenpiano.pianointerface;

public class UpperKey {
    public boolean white;
    public int keyNum, index;
    public float left, right;
    public UpperKey(boolean white, int keyNum, float left, float right, int index)
    {
        this.white = white;
        this.keyNum = keyNum;
        this.left = left;
        this.right = right;
        this.index = index;
    }
}
