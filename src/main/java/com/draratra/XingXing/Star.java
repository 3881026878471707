/*
 * Models one colored piece on the board: its current pixel position, the target it slides toward,
 * and a per-frame sprite animation. Each frame, drawStar first plays the drop-in sequence in
 * downBefore. It then steps the piece toward starY2 and starX2 with down or up and left or right,
 * which only move once state reaches 9. Finally it draws the sprite for the current image state.
 * exChange moves another piece's color and position into this one, and drawStarMove with
 * runStarMove is a separate path that draws and raises the piece without the grid logic.
 */
package com.draratra.XingXing;

public class Star
{

    public static final byte DIR_LEFT = 0;
    public static final byte DIR_RIGHT = 1;
    public static final byte DIR_UP = 2;

    public static final byte COLOR_RED = 0;
    public static final byte COLOR_GREEN = 1;
    public static final byte COLOR_RED2 = 2;
    public static final byte COLOR_YELLOW = 3;
    public static final byte COLOR_BLUE = 4;
    public static final byte COLOR_WHITE = 5;
    public static final byte COLOR_UFO = 6;

    public static final byte IMG_WAIT = 0;
    public static final byte IMG_POINT = 1;
    public static final byte IMG_MOVE = 2;

    /**
     * Pixels per frame for grid slides and each bounce step; it is public and mutable, so changing
     * it alters the speed of every piece.
     */
    public static byte STAR_SPEED = 22;
    public static byte STAR_MOVE_SPEED = 1;

    /**
     * Image ids indexed by color value 0 to 6, one table per image state; all three tables must
     * follow the order of the COLOR constants.
     */
    static int[] colImg =
            { 4, 5, 6, 7, 77, 78, 3 };
    static int[] colImgPonit =
            { 9, 10, 11, 12, 79, 80, 3 };
    static int[] colImgMove =
            { 13, 14, 15, 16, 81, 82, 3 };

    /**
     * Frame count of each color's move sheet; IMG_MOVE shows frame counter / 3 % this value, so
     * each frame is held three ticks.
     */
    static int[] colIndex =
            { 4, 5, 2, 4, 2, 4, 1 };

    int dir = -1;
    int dirUp = -1;
    int starX = 0;
    int starY = 0;
    /**
     * -999 marks no target yet; the positional constructor sets the targets equal to the start.
     */
    int starX2 = -999;
    int starY2 = -999;

    /**
     * -1 means an empty cell: both draw methods skip it.
     */
    int color = -1;
    int id = -1;
    int speed = 0;
    /**
     * Drop-in progress: 0 falling, 1 to 4 rising, 5 to 8 settling, 9 and above done, which unlocks
     * up, down, left and right.
     */
    int state = 0;
    boolean isMove = true;
    byte imgState;
    short imgStateTime;
    short imgStateTimePonit;
    short imgStateTimeMove;
    short ufoRotate;
    byte ufoState;

    public Star()
    {
        dir = -1;
        dirUp = -1;
        starX = 0;
        starY = 0;
        starX2 = -999;
        starY2 = -999;
        color = -1;
        id = -1;
        speed = 0;
        state = 0;
        isMove = true;
        imgState = IMG_WAIT;
        imgStateTime = (short) GameMath.nextInt(200, 500);
        imgStateTimePonit = 10;
        imgStateTimeMove = 30;
        ufoRotate = 0;
        ufoState = 0;
    }

    public Star(int _starX, int _starY, int _color, int _id)
    {
        dir = -1;
        dirUp = -1;
        starX = _starX;
        starY = _starY;
        starX2 = _starX;
        starY2 = _starY;
        color = _color;
        id = _id;
        speed = 0;
        state = 0;
        isMove = true;
        imgState = IMG_WAIT;
        // With speed 0 and starY equal to starY2, the first downBefore call lands at once and
        // plays the bounce.
        imgStateTime = (short) GameMath.nextInt(200, 500);
        imgStateTimeMove = 30;
        imgStateTimePonit = 10;
        ufoRotate = 0;
        ufoState = 0;
    }

    public void setImgState(byte _imgState)
    {
        imgState = _imgState;
    }

    public void drawStar()
    {
        if (color != -1)
        {
            // downBefore runs first, so on the frame it sets state to 9, down can already move the
            // piece in the same call.
            downBefore();
            if (DIR_UP != dirUp)
            {
                // Runs every frame when not moving up; at rest, starY plus STAR_SPEED overshoots
                // and is snapped back to starY2, so the piece stays put.
                down();
            }
            else
            {
                up();
            }
            if (dir == DIR_LEFT)
                left();
            if (DIR_RIGHT == dir)
                right();
            switch (imgState)
            {
            case IMG_WAIT:
                if (COLOR_UFO == color)
                {
                    // swing the UFO back and forth between -30 and 30 degrees
                    if (0 == ufoState)
                    {
                        ufoRotate += 5;
                        if (ufoRotate >= 30)
                            ufoState = 1;
                    }
                    else
                    {
                        ufoRotate -= 5;
                        if (ufoRotate <= -30)
                            ufoState = 0;
                    }
                    // The rotation pivots on the cell center, half of starWH from the top-left
                    // corner.
                    Tools.setRotate(starX + BaoShiManager.starWH / 2, starY + BaoShiManager.starWH / 2, ufoRotate);
                }
                Tools.addImage(colImg[color], starX, starY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
                // imgStateTime counts down here and, once reset to 0, counts up in IMG_MOVE, so
                // one field serves both phases.
                if (--imgStateTime <= 0)
                {
                    imgStateTime = 0;
                    setImgState(IMG_MOVE);
                }
                break;
            case IMG_POINT:
                Tools.addImage(colImgPonit[color], starX, starY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
                if (--imgStateTimePonit <= 0)
                {
                    setImgState(IMG_WAIT);
                    imgStateTimePonit = 10;
                }
                break;
            case IMG_MOVE:
                // Example: RED has 4 frames, so ticks 0-2 use x offset 0 and ticks 3-5 use starWH,
                // through tick 35; at 36 (4*3*3) the piece waits again after three full cycles.
                Tools.addImage(colImgMove[color], starX, starY, (imgStateTime / 3 % colIndex[color]) * BaoShiManager.starWH, 0,
                        BaoShiManager.starWH, BaoShiManager.starWH, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
                if (++imgStateTime >= colIndex[color] * 3 * 3)
                {
                    setImgState(IMG_WAIT);
                    imgStateTime = (short) GameMath.nextInt(200, 500);
                }
                break;
            }
        }
    }

    /**
     * Raises the piece by STAR_MOVE_SPEED without touching its targets.
     */
    public void runStarMove()
    {
        starY -= STAR_MOVE_SPEED;
    }

    public void drawStarMove()
    {
        if (color != -1)
        {
            switch (imgState)
            {
            case IMG_WAIT:
                Tools.addImage(colImg[color], starX, starY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
                // Uses its own counter, starting at 30, so this path leaves drawStar's timing
                // alone.
                if (--imgStateTimeMove <= 0)
                {
                    imgStateTimeMove = 0;
                    setImgState(IMG_MOVE);
                }

                break;
            case IMG_POINT:
                // Unlike in drawStar, this highlight has no countdown and stays until setImgState
                // changes it.
                Tools.addImage(colImgPonit[color], starX, starY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
                break;
            case IMG_MOVE:
                Tools.addImage(colImgMove[color], starX, starY, (imgStateTimeMove / 3 % colIndex[color]) * BaoShiManager.starWH, 0,
                        BaoShiManager.starWH, BaoShiManager.starWH, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
                if (++imgStateTimeMove >= colIndex[color] * 3 * 3)
                {
                    setImgState(IMG_WAIT);
                    imgStateTimeMove = 30;
                }
                break;
            }
        }
    }

    // initial fall to the target row, followed by a short bounce
    public void downBefore()
    {
        // Trace with STAR_SPEED 22: the landing frame ends at starY2-22, the next at starY2-44,
        // then starY2-66 and back to starY2-44 as state jumps to 9, after which down adds 22 per
        // frame to settle at starY2.
        if (state == 0)
        {
            starY += speed;
            if (starY >= starY2)
            {
                starY = starY2;
                state = 1;
                Sound.playSE(Sound.Music_猪掉落音效, 0);
            }
        }
        if (state >= 1 && state < 5)
        {
            starY -= STAR_SPEED;
            if (++state >= 4)
                state = 5;
        }
        if (state >= 5 && state < 9)
        {
            starY += STAR_SPEED;
            state = 9;
            Sound.playSE(Sound.Music_猪掉落音效, 0);
        }
    }

    public void up()
    {
        if (state >= 9)
        {
            starY -= STAR_SPEED;
            if (starY <= starY2)
            {
                // Clearing dirUp hands vertical control back to down on the next frame.
                starY = starY2;
                dirUp = -1;
            }
        }
    }

    public void down()
    {
        if (state >= 9)
        {
            starY += STAR_SPEED;
            if (starY >= starY2)
            {
                starY = starY2;
                // isMove is only cleared here; nothing in this class sets it true again after
                // construction.
                isMove = false;
            }
        }
    }

    public void left()
    {
        if (state >= 9)
        {
            starX -= STAR_SPEED;
            if (starX <= starX2)
            {
                starX = starX2;
                // Clearing dir stops further horizontal steps until a new direction is assigned.
                dir = -1;
            }
        }
    }

    public void right()
    {
        if (state >= 9)
        {
            starX += STAR_SPEED;
            if (starX >= starX2)
            {
                starX = starX2;
                dir = -1;
            }
        }
    }

    /**
     * Takes the other piece's position and color but keeps this piece's own starX2, starY2 and id,
     * so drawStar then slides it from that spot to its own target; the source is emptied.
     */
    public void exChange(Star _star)
    {
        starX = _star.starX;
        starY = _star.starY;
        color = _star.color;
        _star.color = -1;
    }
}
