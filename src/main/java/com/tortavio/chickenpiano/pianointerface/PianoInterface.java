/*
 * Draws a one-octave piano of seven white and five black key bitmaps on a SurfaceView and maps
 * touch points to key numbers 0 to 11 in chromatic order. The constructor sizes the layout from
 * the window. loadKeys then decodes and scales every image and measures transparent pixels to
 * place the black keys and the boundary between the upper and lower touch zones. update records in
 * m_keyAssignments which key each pointer id presses and sets that key's pressed flag; the release
 * methods clear both, and onDraw reads the flags to pick up or down images and to place up to two
 * feet bitmaps. upperKeys is filled in key-number order, so a stored key number is also its index
 * there.
 */
package com.tortavio.chickenpiano.pianointerface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.tortavio.chickenpiano.R;

import java.util.ArrayList;
import java.util.List;

public class PianoInterface extends SurfaceView  {
    /**
     * View size in pixels as passed in; loadKeys derives all key geometry from these.
     */
    public int width, height;
    /**
     * Last key number set by update; none of the release methods reset it.
     */
    public int pressedKey = -1; //-1 = nothing is pressed
    /**
     * Top edge of the keyboard; touches above it make update return -2.
     */
    public float m_keyTopY = 0;
    public List<Key> whiteKeys = new ArrayList<Key>();
    /**
     * The down lists run parallel to the up lists: the same position holds the pressed image of
     * the same key, and only the up lists' pressed flags are ever read or set.
     */
    public List<Key> whiteKeysDown = new ArrayList<Key>();
    public List<Key> blackKeys = new ArrayList<Key>();
    public List<Key> blackKeysDown = new ArrayList<Key>();
    /**
     * One slot per pointer id 0 to 11, each holding the key number that pointer presses, or -1.
     */
    public List<Integer> m_keyAssignments = new ArrayList<Integer>();
    /**
     * Touch areas in key-number order, alternating white and black as on a keyboard; loadKeys
     * trims each white area so it stops before the following black key.
     */
    public List<UpperKey> upperKeys = new ArrayList<UpperKey>();
    public Paint m_paint = new Paint();
    /**
     * Screen y below which a touch hits the full-width part of a white key; at or above it, the
     * upper row holding the black keys is tested.
     */
    public int m_upperKeyBoundary;
    public Bitmap feetImage;

    public PianoInterface(Context context, int windowWidth, int windowHeight) {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        width = windowWidth;
        height = windowHeight;

        // Keys fill the lower 88% of the height, e.g. a height of 1000 puts the key top at 120.
        m_keyTopY = height * 0.12f;
        // SurfaceView skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        m_paint.setColor(Color.WHITE);
        // Must come after width, height and m_keyTopY are set, since loadKeys scales every image
        // from them.
        loadKeys();

        // Twelve free slots, so update can assign pointer ids 0 to 11.
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
        m_keyAssignments.add(-1);
    }

    /**
     * Returns the x just past the first run of opaque pixels in row 0, whether or not pixel 0 is
     * opaque, e.g. alphas 0,0,255,255,0 give 4. Returns -1 if no such run ends inside the row.
     * loadKeys uses the result as the offset of the following black key's left edge.
     */
    public int findKeyLeftEdge(Bitmap upperRow)
    {
        boolean keyColumnFound = true;
        for(int x = 0; x < upperRow.getWidth(); x++)
        {
            int alpha = Color.alpha(upperRow.getPixel(x, 0));

            if(x == 0 && alpha < 255)
                keyColumnFound = false;

            if(x > 0 && keyColumnFound == false && alpha == 255)
                keyColumnFound = true;

            if(keyColumnFound && alpha < 255)
                return x;
        }
        return -1;
    }

    /**
     * Walks down the column at findKeyLeftEdge's x and returns the first fully opaque row, or -1;
     * loadKeys turns this into m_upperKeyBoundary.
     */
    public int findFirstOpaqueRow(Bitmap keyColumn)
    {
        int keyColumnX = findKeyLeftEdge(keyColumn);

        for(int y = 0; y < keyColumn.getHeight(); y++)
        {
            int alpha = Color.alpha(keyColumn.getPixel(keyColumnX, y));
            if(alpha == 255)
                return y;
        }
        return -1;
    }

    /**
     * Returns the first fully opaque x in row 0, or -1 if there is none.
     */
    public int findFirstOpaqueColumn(Bitmap keyRow)
    {
        int keyRowY = 0;
        for(int x = 0; x < keyRow.getWidth(); x++)
        {
            int alpha = Color.alpha(keyRow.getPixel(x, keyRowY));
            if(alpha == 255)
                return x;
        }
        return -1;
    }

    /**
     * Key number held by pointer slot num, or -1; a num outside 0 to 11 throws.
     */
    public int getKey(int num)
    {
        return m_keyAssignments.get(num);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Feet rest at the bottom edge unless a pressed white key moves them.
        float foot0Y = height - feetImage.getHeight();
        float foot1Y = height - feetImage.getHeight();

        boolean foot0Flag = false;
        boolean foot1Flag = false;
        float foot0X = 0;
        float foot1X = 0;

        // White keys are drawn first so the black keys drawn next overlap them, and feet are drawn
        // last, on top of both.
        for(int w = 0; w < whiteKeys.size(); w++)
        {
            Key currKey = whiteKeys.get(w);
            if(currKey.pressed == true)
            {
                canvas.drawBitmap(whiteKeysDown.get(w).image, currKey.left, m_keyTopY, null);

                // The first pressed key found places foot 0; every later one overwrites foot 1, so
                // at most two feet show.
                if(foot0Flag == false)
                {
                    foot0Flag = true;
                    // Moves the foot down by a third of its height, e.g. 100 px tall feet sit 33
                    // px lower than at rest.
                    foot0Y = height - feetImage.getHeight() / 1.5f;
                    foot0X = currKey.left;
                }
                else
                {
                    foot1Flag = true;
                    foot1Y = height - feetImage.getHeight() / 1.5f;
                    foot1X = currKey.left;
                }
            }
            else
                canvas.drawBitmap(currKey.image, currKey.left, m_keyTopY, null);
        }

        for(int b = 0; b < blackKeys.size(); b++)
        {
            Key currKey = blackKeys.get(b);
            if(currKey.pressed == true)
            {
                if(foot0Flag == false)
                {
                    foot0Flag = true;
                    canvas.drawBitmap(blackKeysDown.get(b).image, currKey.left, m_keyTopY, null);
                    // Shifts the foot left of the black key by half the pressed image's width; its
                    // y stays at the resting value.
                    foot0X = currKey.left - blackKeysDown.get(b).image.getWidth() / 2;
                }
                else
                {
                    foot1Flag = true;
                    canvas.drawBitmap(blackKeysDown.get(b).image, currKey.left, m_keyTopY, null);
                    foot1X = currKey.left - blackKeysDown.get(b).image.getWidth() / 2;
                }
            }
            else
                canvas.drawBitmap(currKey.image, currKey.left, m_keyTopY, null);
        }

        if(foot0Flag)
            canvas.drawBitmap(feetImage, foot0X + 12, foot0Y, null);

        if(foot1Flag)
            canvas.drawBitmap(feetImage, foot1X, foot1Y, null);

        // Requests another draw, so the view redraws continuously and picks up flag changes from
        // update and the release methods.
        invalidate();
    }

    /**
     * Frees every pointer slot and clears the pressed flag of each key that a slot held.
     */
    public void releaseAllKeys()
    {
        for(int k = 0; k < m_keyAssignments.size(); k++)
        {
            int key = m_keyAssignments.get(k);
            if(key != -1)
            {
                UpperKey upperKey = upperKeys.get(key);
                m_keyAssignments.set(k, -1);
                if(upperKey.white)
                    whiteKeys.get(upperKey.index).pressed = false;
                else
                    blackKeys.get(upperKey.index).pressed = false;
            }
        }
    }

    /**
     * Looks only at pointer slot 0, and frees it unless it holds key number 0 or 1.
     */
    public void releaseAllKeysNotSecond()
    {
        for(int k = 0; k < 1; k++)
        {
            int keyId = m_keyAssignments.get(k);
            if(keyId != -1)
            {
                if(keyId != 1 && keyId != 0)
                {
                    UpperKey key = upperKeys.get(keyId);
                    m_keyAssignments.set(k, -1);

                    if(key.white)
                        whiteKeys.get(key.index).pressed = false;
                    else
                        blackKeys.get(key.index).pressed = false;
                }
            }
        }
    }

    /**
     * -1 and pointer ids past the table are ignored, but other negative ids throw.
     */
    public void releaseKey(int pointerId)
    {
        if(pointerId != -1 && pointerId < m_keyAssignments.size()) {
            int keyNum = m_keyAssignments.get(pointerId);
            // An empty slot means this pointer pressed nothing, so no key flag changes.
            if (keyNum != -1) {
                UpperKey key = upperKeys.get(keyNum);
                m_keyAssignments.set(pointerId, -1);

                if (key.white)
                    whiteKeys.get(key.index).pressed = false;
                else {
                    blackKeys.get(key.index).pressed = false;
                }
            }
        }
    }

    /**
     * Takes a key number, not a pointer id: clears that key's pressed flag, then frees only the
     * first slot holding it, scanning from pointer 0.
     */
    public void releaseMoveKey(int moveKey)
    {
        UpperKey key = upperKeys.get(moveKey);

        if(key.white)
            whiteKeys.get(key.index).pressed = false;
        else
            blackKeys.get(key.index).pressed = false;

        for(int k = 0; k < m_keyAssignments.size(); k++)
        {
            if(m_keyAssignments.get(k) == moveKey)
            {
                m_keyAssignments.set(k, -1);
                return;
            }
        }
    }

    /**
     * Clears the pressed flag of the key held by pointerId but leaves the slot assigned; the slot
     * must hold a key number, since get(-1) throws.
     */
    public void releaseSecondKey(int pointerId)
    {
        UpperKey key = upperKeys.get(m_keyAssignments.get(pointerId));

        if(key.white)
            whiteKeys.get(key.index).pressed = false;
        else
            blackKeys.get(key.index).pressed = false;
    }

    /**
     * Returns -2 for touches above the keyboard. Otherwise it returns pressedKey, which is the key
     * just hit, or the earlier value if nothing was hit or pointerId is -1.
     */
    public int update(int pointerId, PianoPoint point)
    {
        if(point.y > m_keyTopY)
        {
            if(pointerId != -1)
            {
                //check for clicking white keys
                if (point.y > m_upperKeyBoundary) {
                    // Below the boundary only white keys span the width, so each white key's
                    // left-inclusive, right-exclusive range is tested.
                    for (int k = 0; k < whiteKeys.size(); k++) {
                        Key currKey = whiteKeys.get(k);
                        if (point.x >= currKey.left && point.x < currKey.right) {
                            // set throws for a pointer id of 12 or more; the exception is dropped
                            // after the key is already marked pressed, and pressedKey keeps its
                            // old value.
                            try {

                                currKey.pressed = true;
                                m_keyAssignments.set(pointerId, currKey.keyNum);
                                pressedKey = currKey.keyNum;
                                break;
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                //check for clicking the upper row, where the black keys lie between the white ones
                if (point.y <= m_upperKeyBoundary) {
                    // After the loop, currKey is the matching area or, if none matched, the last
                    // one, which the range check below then rejects.
                    UpperKey currKey = null;
                    // Areas are tested in key-number order with inclusive bounds. Where a black
                    // key overlaps the start of the next white key's area, the black key comes
                    // first and wins.
                    for (int k = 0; k < upperKeys.size(); k++) {
                        currKey = upperKeys.get(k);
                        if (point.x >= currKey.left && point.x <= currKey.right) {
                            break;
                        }
                    }

                    if (point.x < currKey.left || point.x > currKey.right) {
                        // between the areas or past the last key: no key is hit
                    } else if (currKey.white) {
                        // index picks the key within whiteKeys, while keyNum is what the pointer
                        // slot stores.
                        whiteKeys.get(currKey.index).pressed = true;
                        m_keyAssignments.set(pointerId, currKey.keyNum);
                        pressedKey = currKey.keyNum;
                    } else {
                        // As above, an out-of-range pointer id throws and the exception is
                        // dropped.
                        try {

                            blackKeys.get(currKey.index).pressed = true;
                            m_keyAssignments.set(pointerId, currKey.keyNum);
                            pressedKey = currKey.keyNum;

                        } catch (Exception e)
                        {
                        }
                    }
                }
            }
        }
        else
            return -2;
        return pressedKey;
    }

    /**
     * Builds all keys left to right: each white key takes a seventh of the width. Each black key
     * starts where findKeyLeftEdge finds the end of the opaque run on the preceding white key's
     * image.
     */
    public void loadKeys()
    {
        //find scalars
        Bitmap cBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cup);
        Bitmap feetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.feet1);
        // scaledKeyHeight then equals the space below m_keyTopY whatever the source size, e.g. a
        // height of 1000 gives 880 px keys.
        float scalar = cBitmap.getHeight() / (height - m_keyTopY);
        // Integer division happens before rounding, e.g. a width of 1080 gives 154 px keys and
        // leaves 2 px unused on the right.
        int scaledKeyWidth = Math.round(width / 7);

        int scaledKeyHeight = Math.round(cBitmap.getHeight() / scalar);
        Bitmap cUp = Bitmap.createScaledBitmap(cBitmap, scaledKeyWidth, scaledKeyHeight, true);
        // Feet are one key wide and half a key tall.
        feetImage = Bitmap.createScaledBitmap(feetBitmap,scaledKeyWidth, scaledKeyHeight/2, true);

        float currLeft = 0;
        float currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight,cUp, 0));

        Bitmap cDown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cdown), scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight,cDown, 0));

        // The C area starts at 0 with full width until the trim at the end of this method.
        upperKeys.add(new UpperKey(true,0,0,scaledKeyWidth, 0));

        int keyColumnStart = findKeyLeftEdge(cUp);
        m_upperKeyBoundary = findFirstOpaqueRow(cUp);
        // Measured once from C and shared by all keys; the compound assignment truncates the float
        // sum back to int.
        m_upperKeyBoundary += m_keyTopY;

        //black key width: from the white key's edge to the next white key's first opaque column
        Bitmap upTempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dup);
        Bitmap upTempScaled = Bitmap.createScaledBitmap(upTempBitmap, scaledKeyWidth, scaledKeyHeight, true);
        // Black key width is C's width past its edge plus D's transparent left margin, e.g. 154 -
        // 110 + 40 = 84 px; all five black keys use this width.
        int extension = scaledKeyWidth - keyColumnStart + findFirstOpaqueColumn(upTempScaled);
        // Only the measurement was needed, so both D bitmaps are recycled here; dup is decoded
        // again below.
        upTempBitmap.recycle();
        upTempScaled.recycle();

        //each black key starts at the preceding white key's left plus that key's edge
        Bitmap csup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.csup), extension, scaledKeyHeight, true);
        // C# is measured on C's up image; each later black key is measured on the preceding white
        // key's down image.
        float blackLeft = currLeft + keyColumnStart;
        float blackRight = blackLeft + extension;
        blackKeys.add(new Key(blackLeft, blackRight,csup, 1));

        Bitmap csdown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.csdown), extension, scaledKeyHeight, true);
        blackKeysDown.add(new Key(blackLeft, blackRight,csdown, 1));

        // UpperKey arguments are the white flag, key number, bounds, then position in whiteKeys or
        // blackKeys.
        upperKeys.add(new UpperKey(false,1,blackLeft,blackRight, 0));


        Bitmap dup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dup), scaledKeyWidth, scaledKeyHeight, true);
        // Each white key begins where the previous one ends.
        currLeft = currRight;
        currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight, dup, 2));

        Bitmap dDown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ddown), scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight, dDown, 2));

        upperKeys.add(new UpperKey(true,2,currLeft,currRight, 1));

        keyColumnStart = findKeyLeftEdge(dDown);
        Bitmap dsup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dsup), extension, scaledKeyHeight, true);
        blackLeft = currLeft + keyColumnStart;
        blackRight = blackLeft + extension;
        blackKeys.add(new Key(blackLeft, blackRight,dsup, 3));

        Bitmap dsdown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dsdown), extension, scaledKeyHeight, true);
        blackKeysDown.add(new Key(blackLeft, blackRight,dsdown, 3));

        upperKeys.add(new UpperKey(false,3,blackLeft,blackRight, 1));

        // E is followed directly by F, with no black key between them.
        Bitmap eup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eup), scaledKeyWidth, scaledKeyHeight, true);
        currLeft = currRight;
        currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight, eup, 4));

        Bitmap eDown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.edown), scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight, eDown, 4));

        upperKeys.add(new UpperKey(true,4,currLeft,currRight, 2));

        Bitmap fup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fup), scaledKeyWidth, scaledKeyHeight, true);
        currLeft = currRight;
        currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight, fup, 5));

        Bitmap fDown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fdown), scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight, fDown, 5));

        upperKeys.add(new UpperKey(true,5,currLeft,currRight, 3));

        keyColumnStart = findKeyLeftEdge(fDown);
        Bitmap fsup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fsup), extension, scaledKeyHeight, true);
        blackLeft = currLeft + keyColumnStart;
        blackRight = blackLeft + extension;
        blackKeys.add(new Key(blackLeft, blackRight,fsup, 6));

        Bitmap fsdown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fsdown), extension, scaledKeyHeight, true);
        blackKeysDown.add(new Key(blackLeft, blackRight,fsdown, 6));

        upperKeys.add(new UpperKey(false,6,blackLeft,blackRight,2));

        Bitmap gup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gup), scaledKeyWidth, scaledKeyHeight, true);
        currLeft = currRight;
        currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight, gup, 7));

        Bitmap gDown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gdown), scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight, gDown, 7));

        upperKeys.add(new UpperKey(true,7,currLeft,currRight,4));

        keyColumnStart = findKeyLeftEdge(gDown);
        Bitmap gsup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gsup), extension, scaledKeyHeight, true);
        blackLeft = currLeft + keyColumnStart;
        blackRight = blackLeft + extension;
        blackKeys.add(new Key(blackLeft, blackRight,gsup, 8));

        Bitmap gsdown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gsdown), extension, scaledKeyHeight, true);
        blackKeysDown.add(new Key(blackLeft, blackRight,gsdown, 8));

        upperKeys.add(new UpperKey(false,8,blackLeft,blackRight,3));

        Bitmap aup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aup), scaledKeyWidth, scaledKeyHeight, true);
        currLeft = currRight;
        currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight, aup, 9));

        Bitmap aDown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.adown), scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight, aDown, 9));

        upperKeys.add(new UpperKey(true,9,currLeft,currRight,5));

        keyColumnStart = findKeyLeftEdge(aDown);
        Bitmap asup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.asup), extension, scaledKeyHeight, true);
        blackLeft = currLeft + keyColumnStart;
        blackRight = blackLeft + extension;
        blackKeys.add(new Key(blackLeft, blackRight,asup, 10));

        Bitmap asdown = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.asdown), extension, scaledKeyHeight, true);
        blackKeysDown.add(new Key(blackLeft, blackRight,asdown, 10));

        upperKeys.add(new UpperKey(false,10,blackLeft,blackRight,4));

        Bitmap bup = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bup), scaledKeyWidth, scaledKeyHeight, true);
        currLeft = currRight;
        currRight = currLeft + scaledKeyWidth;
        whiteKeys.add(new Key(currLeft, currRight, bup, 11));


        Bitmap bTemp = BitmapFactory.decodeResource(getResources(), R.drawable.bdown);
        Bitmap bDown = Bitmap.createScaledBitmap(bTemp, scaledKeyWidth, scaledKeyHeight, true);
        whiteKeysDown.add(new Key(currLeft, currRight, bDown, 11));

        upperKeys.add(new UpperKey(true,11,currLeft,currRight,6));

        // Only the unscaled B source is recycled here.
        bTemp.recycle();

        //cut each white key's upper area off where the following black key starts
        for(int k = 0; k < upperKeys.size(); k++) {
            // A black key is never first, so k - 1 always names the white key before it. That
            // key's area ends 1 px left of the black key, e.g. C ends at 109 when C# starts at
            // 110.
            UpperKey currKey = upperKeys.get(k);
            if(currKey.white == false)
                upperKeys.get(k - 1).right = currKey.left - 1;
        }
    }
}
