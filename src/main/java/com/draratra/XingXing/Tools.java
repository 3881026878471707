/*
 * Queues 2D draw commands from game code and renders them later onto an Android Canvas in
 * draw-level order. Static add methods write one item into the slot at curIndex of 400 parallel
 * arrays, append that slot to drawObj and advance curIndex. The static effect setters, called just
 * before an add, mark the slot about to be filled, and larger parameters go into the shared arrays
 * vector by index. drawAll sorts the queue, draws each slot through drawMe shifted by the GameMap
 * offset, then empties the queue and the vector. Images load lazily from assets into a 150-entry
 * cache.
 */
package com.draratra.XingXing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Queue state is static and shared by every instance; the instance methods draw from that same
 * shared state.
 */
public final class Tools {

	/**
	 * Scratch matrix for drawClipImage, replaced by a fresh canvas.getMatrix() copy on each
	 * transformed draw.
	 */
	static Matrix matrix;

	/**
	 * Set by the constructor and used by loadImages, open and openFile to reach the assets, so a
	 * Tools must be built before any of them runs.
	 */
	static Resources res;

	/**
	 * Anchor codes use value / 3 for the horizontal part (0 left, 1 centre, 2 right) and value % 3
	 * for the vertical part (0 top, 1 centre, 2 bottom). For example, RIGHT_VCENTER is 7, which is
	 * column 2 and row 1.
	 */
	public final static byte RIGHT_TOP = 6;
	public final static byte RIGHT_VCENTER = 7;
	public final static byte RIGHT_BOTTOM = 8;
	public final static byte HCENTER_TOP = 3;
	public final static byte HCENTER_VCENTER = 4;
	public final static byte HCENTER_BOTTOM = 5;
	public final static byte LEFT_TOP = 0;
	public final static byte LEFT_VCENTER = 1;
	public final static byte LEFT_BOTTOM = 2;

	/**
	 * Item kinds stored per slot in type and dispatched on by drawMe.
	 */
	public static final byte TYPE_ROUND_RECT = 0;
	public final static byte TYPE_RECT = 1;
	public final static byte TYPE_ARC = 2;
	public final static byte TYPE_LINE = 3;
	public final static byte TYPE_STRING = 4;
	public final static byte TYPE_IMG = 5;
	public final static byte TYPE_NUM = 6;
	public static final byte TYPE_PANE = 7;
	public static final byte TYPE_FRAME = 8;
	public static final byte TYPE_COL_STRING = 9;
	public final static byte TYPE_CHARS = 10;
	public static final byte TYPE_MASK = 11;
	public static final byte TYPE_CLIP = 99;

	/**
	 * Transforms for drawClipImage: 1 to 3 are mirrors, and 4 to 7 include a turn, which swaps the
	 * footprint's width and height. drawFrame pairs 0 with 1, 2 with 3, 4 with 5 and 6 with 7 by
	 * flipping bit 0.
	 */
	public final static byte TRANS_NONE = 0;
	public final static byte TRANS_HORIZONTAL = 1;
	public final static byte TRANS_VERTICAL = 2;
	public static final byte TRANS_CENTER = 3;
	public static final byte TRANS_ROTATE = 4;
	public static final byte TRANS_ROTATE_H = 5;
	public static final byte TRANS_ROTATE_C = 6;
	public static final byte TRANS_ROTATE_V = 7;

	/**
	 * Stored in trans for shapes; getIsFill gives it for true and -1 for false, and drawMe uses
	 * FILL only when trans equals it.
	 */
	public final static byte ISFILL = 99;

	/**
	 * drawObj also has MAX entries, so at most 400 items can be queued between two drawAll calls.
	 */
	private static final int MAX = 400;

	/**
	 * This is the slot the next add writes and the effect setters mark. It wraps to 0 after 399
	 * and drawAll does not reset it, so slots keep rotating across frames.
	 */
	public static int curIndex = 0;

	/**
	 * Number of items queued since the last drawAll, which is also the next free position in
	 * drawObj.
	 */
	public static short max_obj = 0;

	/**
	 * Slot numbers in queue order; sort reorders this list, never the slot data.
	 */
	public static short[] drawObj = new short[MAX];

	/**
	 * These fields mean different things per type. For images they are the source rectangle, and
	 * for shapes clipW and clipH are the size. For strings clipX is the text size. Coloured
	 * strings keep the split outline colour in clipX and clipY, and lines keep the end point in
	 * clipW and clipH.
	 */
	public static short[] clipX = new short[MAX];
	public static short[] clipY = new short[MAX];
	public static short[] clipW = new short[MAX];
	public static short[] clipH = new short[MAX];

	/**
	 * Anchor point in map coordinates; drawMe subtracts GameMap.setOffX and setOffY.
	 */
	public static short[] x = new short[MAX];
	public static short[] y = new short[MAX];

	/**
	 * Sort key: lower levels are drawn first, so higher ones paint over them.
	 */
	public static short[] drawLevel = new short[MAX];

	/**
	 * Holds the image number for images, the colour for shapes and strings, the value for numbers,
	 * or an arrays index for char grids.
	 */
	public static int[] imgIndex = new int[MAX];
	public static byte[] anchor = new byte[MAX];
	public static byte[] trans = new byte[MAX];

	/**
	 * drawMe clears this after drawing a string item, so the slot does not keep the text.
	 */
	public static String[] str = new String[MAX];
	public static byte[] type = new byte[MAX];
	/**
	 * Holds this frame's rotate, scale and skew parameter arrays and char grids, which slots refer
	 * to by index.
	 */
	public static Vector arrays = new Vector();

	// For Rotate etc..
	public static short[] alpha = new short[MAX];

	/**
	 * scale, rotate and skew hold an arrays index, or -1 for no effect; alpha holds a percentage,
	 * or -1.
	 */
	public static short[] scale = new short[MAX];

	public static short[] rotate = new short[MAX];

	public static short[] skew = new short[MAX];

	/**
	 * Filled by loadImages; null means the image is not loaded.
	 */
	static Bitmap[] imgs = new Bitmap[150];

	public Tools(View v) {
		res = v.getResources();
		// Every slot is reset, because a default 0 in scale, rotate or skew would read as arrays
		// index 0 rather than as no effect.
		for (int i = 0; i < MAX; i++) {
			reset(i);
		}
	}

	/**
	 * The returned index stays valid only until drawAll empties the vector.
	 */
	private static int addArray(Object data) {
		arrays.addElement(data);
		return (arrays.size() - 1);
	}

	private static void setIndex() {
		drawObj[max_obj++] = (short) curIndex;
		// Records the slot just filled, then moves to the next slot, wrapping 399 to 0.
		if (++curIndex == MAX) {
			curIndex = 0;
		}
	}

	/**
	 * Every add method ends here: it fills the slot at curIndex, casting the overloaded fields to
	 * short, then queues it. Effects set on this slot beforehand stay in place.
	 */
	private static void setDrawData(byte Type, int X, int Y, int cx, int cy,
			int cw, int ch, int Level, int idx, byte Anchor, int Trans,
			String Str) {
		type[curIndex] = Type;

		clipX[curIndex] = (short) cx;
		clipY[curIndex] = (short) cy;
		clipW[curIndex] = (short) cw;
		clipH[curIndex] = (short) ch;

		x[curIndex] = (short) X;
		y[curIndex] = (short) Y;

		drawLevel[curIndex] = (short) Level;
		imgIndex[curIndex] = idx;

		anchor[curIndex] = Anchor;
		trans[curIndex] = (byte) Trans;
		str[curIndex] = Str;
		setIndex();
	}

	// insertion sort of the queued draw order by drawLevel
	public static void sort() {
		int i, j;
		short cx;
		for (i = 1; i < max_obj; i++) {
			// Only items that are out of order move. The strict comparison keeps items with equal
			// levels in the order they were queued.
			if (drawLevel[drawObj[i]] < drawLevel[drawObj[i - 1]]) {
				cx = drawObj[i];
				j = i - 1;
				do {
					drawObj[j + 1] = drawObj[j];
				} while (--j >= 0 && drawLevel[cx] < drawLevel[drawObj[j]]);
				drawObj[j + 1] = cx;
			}
		}
	}

	/**
	 * Clears only the effects; setDrawData overwrites the other fields on reuse.
	 */
	public static void reset(int j) {
		alpha[j] = -1;
		rotate[j] = -1;
		scale[j] = -1;
		skew[j] = -1;
	}

	/**
	 * Applies to the next queued item. The value is a percentage from 0 to 100, converted to the 0
	 * to 255 range when drawn.
	 */
	public static void setAlpha(int Alpha) {
		alpha[curIndex] = (short) Alpha;
	}

	/**
	 * The pivot is in map coordinates and gets the GameMap offset when drawn; the angle is in
	 * degrees.
	 */
	public static void setRotate(int px, int py, int angle) {
		rotate[curIndex] = (short) addArray(new short[] { (short) px,
				(short) py, (short) angle });
	}

	/**
	 * Scale factors are percentages: 100 keeps the size, and 150 draws the item one and a half
	 * times larger around the pivot.
	 */
	public static void setScale(int px, int py, int sx, int sy) {
		scale[curIndex] = (short) addArray(new short[] { (short) px,
				(short) py, (short) sx, (short) sy });
	}

	/**
	 * Skew factors are hundredths, so an shx of 50 gives a skew of 0.5.
	 */
	public static void setSkew(int px, int py, int shx, int shy) {
		skew[curIndex] = (short) addArray(new short[] { (short) px, (short) py,
				(short) shx, (short) shy });
	}

	public static void addClip(int x, int y, int w, int h, int Level) {
		// When reached in draw order, this rectangle replaces the canvas clip and stays in force
		// for the items drawn after it. Only an effect set on the clip item itself makes drawMe
		// restore it away.
		setDrawData(TYPE_CLIP, x, y, 0, 0, w, h, Level, 0, (byte) 0, 0,
				null);
	}

	public static void addString(String Str, int x, int y, byte Anchor,
			int col, int Level) {
		setDrawData(TYPE_STRING, x, y, 0, 0, 0, 0, Level, col, Anchor, 0, Str);
	}

	public static void addString(String Str, int x, int y, byte Anchor,
			int col, int Level, int size, int b) {
		// size goes to clipX and becomes the paint's text size when drawn.
		setDrawData(TYPE_STRING, x, y, size, b, 0, 0, Level, col, Anchor, 0,
				Str);
	}

	/**
	 * Draws columns 0 up to the width of the first row, so chars needs at least one row. max is
	 * the row limit and is kept in the byte trans field.
	 */
	public static void addChars(char[][] chars, int x, int y, int offX,
			int offY, int max, byte Anchor, int level) {
		// The grid goes into arrays, and the slot keeps only its index.
		int idx = addArray(chars);
		setDrawData(TYPE_CHARS, x, y, 0, chars[0].length, offX, offY, level,
				idx, Anchor, max, null);
	}

	/**
	 * start and end pick the columns drawn from each row, with end excluded.
	 */
	public static void addChars(char[][] chars, int x, int y, int offX,
			int offY, int start, int end, int max, byte Anchor, int level) {
		int idx = addArray(chars);
		setDrawData(TYPE_CHARS, x, y, start, end, offX, offY, level, idx,
				Anchor, max, null);
	}

	// width height
	public static void addARC(int x, int y, int w, int h, int d, int level,
			boolean isFill, byte anchor, int col, int z) {
		if (isDraw(x, y, w, h, anchor)) {
			// d becomes the start angle and the argument named level becomes the sweep angle, both
			// in degrees; z is the draw level.
			setDrawData(TYPE_ARC, x, y, d, level, w, h, z, col, anchor,
					getIsFill(isFill), null);
		}
	}

	public static void addRoundRect(int x, int y, int w, int h, int aw, int ah,
			boolean isFill, byte anchor, int col, int z) {
		if (isDraw(x, y, w, h, anchor)) {
			// aw and ah are the x and y corner radii passed to drawRoundRect.
			setDrawData(TYPE_ROUND_RECT, x, y, aw, ah, w, h, z, col, anchor,
					getIsFill(isFill), null);
		}
	}

	/**
	 * img is the digit strip, count is the number of digit cells in it, and w is the gap between
	 * digits.
	 */
	public static void addNum(int num, int img, int x, int y, int count, int w,
			byte anchor, int level) {
		setDrawData(TYPE_NUM, x, y, img, 0, w, count, level, num, anchor, 0,
				null);
	}

	public static void addLine(int x, int y, int x1, int y1, byte anchor,
			int col, int z) {
		// x1 and y1 are the end point in map coordinates; the anchor is stored, but drawMe draws
		// between the two points as given.
		setDrawData(TYPE_LINE, x, y, 0, 0, x1, y1, z, col, anchor, 0, null);
	}

	public static void addRect(int x, int y, int w, int h, boolean isFill,
			byte anchor, int col, int z) {
		if (isDraw(x, y, w, h, anchor)) {
			setDrawData(TYPE_RECT, x, y, 0, 0, w, h, z, col, anchor,
					getIsFill(isFill), null);
		}
	}

	// for color
	public static void addColorString(String Str, int x, int y, byte Anchor,
			int rMeColor, int fontColor, int Level) {
		// Splits a 32-bit colour into two shorts to fit the short clip fields. drawMe rejoins them
		// as (clipX << 16) | (clipY & 0xffff). For example, 0xff112233 is stored as 0xff11 and
		// 0x2233.
		short[] Color = new short[] { (short) ((rMeColor >> 16) & 0xffff),
				(short) (rMeColor & 0xffff) };
		setDrawData(TYPE_COL_STRING, x, y, Color[0], Color[1], 0, 0, Level,
				fontColor, Anchor, 0, Str);
	}

	public static void addMask(int x, int y, int w, int h, int a, int col,
			int level) {
		// Unlike the other shapes, col keeps its own alpha bits when drawn, so a colour such as
		// 0x80000000 darkens what lies below.
		if (isDraw(x, y, w, h, LEFT_TOP)) {
			setDrawData(TYPE_MASK, x, y, 0, 0, w, h, level, col, LEFT_TOP,
					getIsFill(true), null);
		}
	}

	// add Image
	public static void addImage(int imgIdx, int x, int y, byte Anchor,
			byte Trans, int level) {
		// Uses the whole image as the clip, so the image must already be loaded, or reading its
		// width throws.
		int cw = getImageWidth(imgIdx);
		int ch = getImageHeight(imgIdx);
		if (isDraw(x, y, cw, ch, Anchor)) {
			setDrawData(TYPE_IMG, x, y, 0, 0, cw, ch, level, imgIdx, Anchor, Trans,
					null);
		}
	}

	public static void addImage(int imgIdx, int x, int y, int px, int py,
			int w, int h, byte Anchor, byte Trans, int level) {
		if (isDraw(x, y, w, h, Anchor)) {
			setDrawData(TYPE_IMG, x, y, px, py, w, h, level, imgIdx, Anchor,
					Trans, null);
		}
	}

	public static void addImage(int imgIdx, int x, int y, byte[] Clip,
			byte Anchor, byte Trans, int level) {
		// Reads px, py, w and h from the first four bytes through GameMath.bToi.
		int px = GameMath.bToi(Clip[0]);
		int py = GameMath.bToi(Clip[1]);
		int w = GameMath.bToi(Clip[2]);
		int h = GameMath.bToi(Clip[3]);
		if (isDraw(x, y, w, h, Anchor)) {
			setDrawData(TYPE_IMG, x, y, px, py, w, h, level, imgIdx, Anchor, Trans,
					null);
		}
	}

	public static void addImage(int imgIdx, int x, int y, short[] Clip,
			byte Anchor, byte Trans, int level) {
		int px = Clip[0];
		int py = Clip[1];
		int w = Clip[2];
		int h = Clip[3];
		if (isDraw(x, y, w, h, Anchor)) {
			setDrawData(TYPE_IMG, x, y, px, py, w, h, level, imgIdx, Anchor, Trans,
					null);
		}
	}

	public static void addImage(int imgIdx, int x, int y, int[] Clip,
			byte Anchor, byte Trans, int level) {
		int px = Clip[0];
		int py = Clip[1];
		int w = Clip[2];
		int h = Clip[3];
		if (isDraw(x, y, w, h, Anchor)) {
			setDrawData(TYPE_IMG, x, y, px, py, w, h, level, imgIdx, Anchor, Trans,
					null);
		}
	}

	/**
	 * Cuts the image into r columns and c rows and queues cell (gx, gy). For example, a 128 by 64
	 * image with r 4 and c 2 gives 32 by 32 cells, and cell (2, 1) starts at px 64, py 32.
	 */
	public static void addGridImage(int imgIdx, int x, int y, int r, int c,
			int gx, int gy, byte Anchor, byte Trans, int level) {
		int imgW = getImageWidth(imgIdx);
		int imgH = getImageHeight(imgIdx);
		int w = imgW / r;
		int h = imgH / c;
		int px = w * gx;
		int py = h * gy;
		if (isDraw(x, y, w, h, Anchor)) {
			setDrawData(TYPE_IMG, x, y, px, py, w, h, level, imgIdx, Anchor, Trans,
					null);
		}
	}

	static byte getIsFill(boolean isFill) {
		return (isFill ? ISFILL : -1);
	}

	/**
	 * Only LEFT_TOP and LEFT_BOTTOM items can be culled; every other anchor returns true. For
	 * LEFT_TOP, the result is false when x1..x1+w, after the map offset, ends at or left of 0 or
	 * starts at or past the screen width, while y1 lies between -h and the screen height.
	 */
	static boolean isDraw(int x1, int y1, int w, int h, byte anchor) {
		switch (anchor) {
		case LEFT_TOP:
			if ((x1 - GameMap.setOffX <= -w || x1 - GameMap.setOffX >= Game.SCREEN_WIDTH)
					&& (y1 - GameMap.setOffY > -h && y1 - GameMap.setOffY < Game.SCREEN_HEIGHT)) {
				// The item is not queued, so the effects set for its slot go with it.
				reset(curIndex);
				return false;
			}
			break;
		case LEFT_BOTTOM:
			if ((x1 - GameMap.setOffX <= -w || x1 - GameMap.setOffX >= Game.SCREEN_WIDTH)
					&& (y1 - GameMap.setOffY > 0 && y1 - GameMap.setOffY < Game.SCREEN_HEIGHT
							+ h)) {
				reset(curIndex);
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps a letter to an opaque ARGB colour. 'A' and 'T' share white, and any other character,
	 * including lower case, gets the default.
	 */
	public static int getColor(char c) {
		switch (c) {
		case 'W':
			return 0xffe6e8fa;
		case 'B':
			return 0xffff0000;
		case 'Y':
			return 0xfff6e09d;
		case 'G':
			return 0xff00ff00;
		case 'A':
		case 'T':
			return 0xffffffff;
		case 'C':
			return 0xffff6f18;
		case 'D':
			return 0xff000000;
		default:
			return 0xff6dfffc;
		}
	}

	/**
	 * The +h1 and +h terms cancel, so the test is that x spans [x, x+w] and [x1, x1+w1] overlap
	 * and y spans [y-h, y] and [y1-h1, y1] overlap, with y as the bottom edge. Touching counts: x
	 * 0, w 10 and x1 10, w1 5 hit.
	 */
	public static boolean hit(int x, int y, int w, int h, int x1, int y1,
			int w1, int h1) {
		return (x <= x1 + w1) && (x1 <= x + w) && (y - h <= y1 - h1 + h1)
				&& (y1 - h1 <= y - h + h);
	}

	/**
	 * Inclusive on every edge, so a width of w covers w + 1 pixel columns.
	 */
	public static boolean hitPoint(int x, int y, int x1, int y1, int w1, int h1) {
		return (x >= x1) && (x <= x1 + w1) && (y >= y1) && (y <= y1 + h1);
	}

	/**
	 * a is {x, y, w, h}, with (x, y) as the top-left corner.
	 */
	public static boolean hitPoint(int x, int y, short[] a) {
		return (x >= a[0]) && (x <= a[0] + a[2]) && (y >= a[1])
				&& (y <= a[1] + a[3]);
	}

	/**
	 * a is {centreX, centreY, w, h}. For {100, 50, 20, 10}, the accepted ranges are x 90..110 and
	 * y 45..55.
	 */
	public static boolean hitPointCentred(int x, int y, short[] a) {
		return (x >= a[0] - a[2] / 2) && (x <= a[0] - a[2] / 2 + a[2])
				&& (y >= a[1] - a[3] / 2) && (y <= a[1] - a[3] / 2 + a[3]);
	}

	public static Bitmap getImage(int index) {
		return imgs[index];
	}

	/**
	 * Turns an anchor x into the left edge. For w 30 at x 100, a centre anchor gives 85 and a
	 * right anchor gives 70.
	 */
	private static int getX(int x, int w, int anchor) {
		switch (anchor) {
		case HCENTER_TOP:
		case HCENTER_VCENTER:
		case HCENTER_BOTTOM:
			x -= w / 2;
			break;
		case RIGHT_TOP:
		case RIGHT_VCENTER:
		case RIGHT_BOTTOM:
			x -= w;
			break;
		}
		return x;
	}

	private static int getY(int y, int h, int anchor) {
		switch (anchor) {
		case LEFT_VCENTER:
		case HCENTER_VCENTER:
		case RIGHT_VCENTER:
			y -= h / 2;
			break;
		case LEFT_BOTTOM:
		case HCENTER_BOTTOM:
		case RIGHT_BOTTOM:
			y -= h;
			break;
		}
		return y;
	}

	/**
	 * Does nothing if the image is cached. On IOException the slot stays null and the trace is
	 * printed.
	 */
	public static void loadImages(int index) {
		if (imgs[index] == null) {
			try {
				InputStream in = res.getAssets().open("img/" + index + ".png");
				imgs[index] = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void removeImage(int index) {
		if (index >= imgs.length) {
			System.out.println("removeImage error!");
		} else {
			imgs[index] = null;
		}
	}

	public static void removeAllImage() {
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = null;
		}
	}

	public void setClip(Canvas canvas, int x, int y, int w, int h) {
		canvas.clipRect(x, y, x + w, y + h);
	}

	/**
	 * For example, 50 gives 50 * 255 / 100 = 127.
	 */
	public void setAlpha(Paint paint, int alpha) {
		paint.setAlpha(alpha * 255 / 100);
	}

	/**
	 * Translating to the pivot, turning, then translating back makes the rotation turn about (px,
	 * py) rather than the canvas origin.
	 */
	public void setRotate(Canvas canvas, int px, int py, int angle) {
		canvas.translate(px, py);
		canvas.rotate(angle);
		canvas.translate(-px, -py);
	}

	public void setScale(Canvas canvas, int px, int py, int sx, int sy) {
		canvas.translate(px, py);
		canvas.scale(sx / 100f, sy / 100f);
		canvas.translate(-px, -py);
	}

	public void setSkew(Canvas canvas, int px, int py, int shx, int shy) {
		canvas.translate(px, py);
		canvas.skew(shx / 100f, shy / 100f);
		canvas.translate(-px, -py);
	}

	static Rect src = new Rect();
	static Rect dst = new Rect();
	static RectF rectTmp = new RectF();

	public void drawClipImage(Canvas canvas, Paint paint, int imgIdx, int x,
			int y, int cx, int cy, int cw, int ch, byte anchor, int trans) {
		Bitmap img = getImage(imgIdx);
		// Nothing is drawn for an unloaded image, an empty region, or a region starting left of or
		// above the image.
		if (img == null || cw <= 0 || ch <= 0 || cx < 0 || cy < 0) {
			return;
		}
		// Clamps the region to the bitmap: with an image 64 wide, cx 48 and cw 32, cw becomes 16.
		if (cx + cw > img.getWidth()) {
			cw = img.getWidth() - cx;
		}
		if (cy + ch > img.getHeight()) {
			ch = img.getHeight() - cy;
		}
		// For the rotations (trans values of 4 and above), the two sizes swap in the anchor
		// calculation to match the rotated footprint; a flip keeps them.
		int x2 = getX(x, (trans <= TRANS_CENTER) ? cw : ch, anchor);
		int y2 = getY(y, (trans <= TRANS_CENTER) ? ch : cw, anchor);
		src.set(cx, cy, cx + cw, cy + ch);
		// dst has the same size as src, so the bitmap is never stretched.
		dst.set(x2, y2, x2 + cw, y2 + ch);
		if (trans == TRANS_NONE) {
			canvas.drawBitmap(img, src, dst, paint);
		} else {
			// save and restore bracket the matrix change, so later items see the original
			// transform.
			canvas.save();
			// getMatrix returns a copy, so the changes below take effect only through setMatrix.
			matrix = canvas.getMatrix();
			// Pre-operations act on drawn points in reverse order: the last preTranslate moves
			// dst's corner to the origin, the case transforms around it, and this one moves it
			// back. For TRANS_HORIZONTAL, a point at x2 + u lands at x2 + cw - u.
			matrix.preTranslate(x2, y2);
			switch (trans) {
			case TRANS_HORIZONTAL:
				matrix.preScale(-1, 1);
				matrix.preTranslate(-cw, 0);
				break;
			case TRANS_VERTICAL:
				matrix.preScale(1, -1);
				matrix.preTranslate(0, -ch);
				break;
			case TRANS_CENTER:
				matrix.preScale(-1, -1);
				matrix.preTranslate(-cw, -ch);
				break;
			case TRANS_ROTATE:
				// Turning after shifting up by ch maps local (u, v) to (ch - v, u), so the image
				// fills ch by cw below and right of the corner.
				matrix.preRotate(90);
				matrix.preTranslate(0, -ch);
				break;
			case TRANS_ROTATE_H:
				matrix.preRotate(90);
				matrix.preScale(1, -1);
				break;
			case TRANS_ROTATE_C:
				matrix.preRotate(270);
				matrix.preTranslate(-cw, 0);
				break;
			case TRANS_ROTATE_V:
				matrix.preRotate(90);
				matrix.preScale(-1, 1);
				matrix.preTranslate(-cw, -ch);
				break;
			default:
				break;
			}
			matrix.preTranslate(-x2, -y2);

			canvas.setMatrix(matrix);
			canvas.drawBitmap(img, src, dst, paint);
			canvas.restore();
		}
	}

	/**
	 * Each canvas call pre-multiplies the matrix, so a drawn point is skewed first, then rotated,
	 * then scaled, each about its own pivot.
	 */
	public void drawMe(Canvas canvas, Paint paint, int j) {
		// Clears the colour, alpha, style and text size left by the previous item.
		paint.reset();
		int x1 = x[j] - GameMap.setOffX;
		int y1 = y[j] - GameMap.setOffY;
		boolean isSave = false;
		// Saves only when a transform will change the canvas; alpha lives on the paint and needs
		// no save.
		if (scale[j] == -1 && rotate[j] == -1 && skew[j] == -1) {
		} else {
			canvas.save();
			isSave = true;
		}
		if (alpha[j] != -1) {
			setAlpha(paint, alpha[j]);
			// Cleared at once, because the reset at the end runs only for transformed items.
			alpha[j] = -1;
		}
		if (scale[j] != -1) {
			short[] g = (short[]) arrays.elementAt(scale[j]);
			setScale(canvas, g[0] - GameMap.setOffX, g[1] - GameMap.setOffY,
					g[2], g[3]);
		}
		if (rotate[j] != -1) {
			short[] g = (short[]) arrays.elementAt(rotate[j]);
			setRotate(canvas, g[0] - GameMap.setOffX, g[1] - GameMap.setOffY,
					g[2]);
		}
		if (skew[j] != -1) {
			short[] g = (short[]) arrays.elementAt(skew[j]);
			setSkew(canvas, g[0] - GameMap.setOffX, g[1] - GameMap.setOffY,
					g[2], g[3]);
		}
		switch (type[j]) {
		// REPLACE discards the current clip instead of intersecting with it.
		case TYPE_CLIP:
			canvas.clipRect(x1, y1, clipW[j] + x1, clipH[j] + y1,
					Region.Op.REPLACE);
			break;
		case TYPE_STRING:
			// A size of 0 keeps the default size that paint.reset gives.
			if (clipX[j] != 0) {
				paint.setTextSize(clipX[j]);
			}
			drawColorString(canvas, paint, str[j], x1, y1, anchor[j],
					imgIndex[j]);
			str[j] = null;
			break;
		case TYPE_IMG:
			drawClipImage(canvas, paint, imgIndex[j], x1, y1, clipX[j],
					clipY[j], clipW[j], clipH[j], anchor[j], trans[j]);
			break;
		case TYPE_FRAME:
			int imageID = imgIndex[j];

			// frameData[frameIndex] starts with a big-endian width and height of two bytes each,
			// followed by the five-byte part records that drawFrame reads.
			byte[][] frameData = (byte[][]) arrays.elementAt(clipX[j]);
			// clipX and clipY are indices into arrays for the frame table and the clip table.
			// clipW is the frame number.
			short[][] clipData = (short[][]) arrays.elementAt(clipY[j]);

			int frameIndex = clipW[j];

			// Only trans 1, TRANS_HORIZONTAL, mirrors a frame.
			boolean lr = trans[j] == 1;

			short[] temp = getFrameSize(frameData[frameIndex]);
			x1 = getX(x1, temp[0], anchor[j]);
			y1 = getY(y1, temp[1], anchor[j]);
			drawFrame(canvas, paint, imageID, frameData, clipData, x1, y1,
					frameIndex, lr);
			break;
		case TYPE_PANE:
			// clipW and clipH are the pane size, and trans ISFILL also fills its interior.
			drawPane(canvas, paint, imgIndex[j], x1, y1, clipW[j], clipH[j],
					trans[j] == ISFILL);
			break;
		case TYPE_NUM:
			drawNum(canvas, paint, imgIndex[j], clipX[j], x1, y1, clipW[j], clipH[j], anchor[j]);
			break;
		case TYPE_RECT:
			// Shapes resolve the anchor against their own width and height.
			x1 = getX(x1, clipW[j], anchor[j]);
			y1 = getY(y1, clipH[j], anchor[j]);
			setColor(paint, imgIndex[j]);
			paint.setStyle(trans[j] == ISFILL ? Paint.Style.FILL
					: Paint.Style.STROKE);
			canvas.drawRect(x1, y1, x1 + clipW[j], y1 + clipH[j], paint);
			break;
		case TYPE_ROUND_RECT:
			x1 = getX(x1, clipW[j], anchor[j]);
			y1 = getY(y1, clipH[j], anchor[j]);
			rectTmp.set(x1, y1, x1 + clipW[j], y1 + clipH[j]);
			setColor(paint, imgIndex[j]);
			paint.setStyle(trans[j] == ISFILL ? Paint.Style.FILL
					: Paint.Style.STROKE);
			canvas.drawRoundRect(rectTmp, clipX[j], clipY[j], paint);
			break;
		case TYPE_ARC:
			setColor(paint, imgIndex[j]);
			x1 = getX(x1, clipW[j], anchor[j]);
			y1 = getY(y1, clipH[j], anchor[j]);
			rectTmp.set(x1, y1, x1 + clipW[j], y1 + clipH[j]);
			paint.setStyle(trans[j] == ISFILL ? Paint.Style.FILL
					: Paint.Style.STROKE);
			// useCenter true draws a pie wedge. The angles are in degrees, measured clockwise from
			// the positive x axis.
			canvas.drawArc(rectTmp, clipX[j], clipY[j], true, paint);
			break;
		case TYPE_LINE:
			setColor(paint, imgIndex[j]);
			// The end point is shifted by the map offset, as the start was.
			canvas.drawLine(x1, y1, clipW[j] - GameMap.setOffX, clipH[j]
					- GameMap.setOffY, paint);
			break;
		case TYPE_COL_STRING:
			int sx = x1;
			int sy = y1 + (anchor[j] == HCENTER_VCENTER ? Game.strHeight / 2
					: 0);
			int fColor = (clipX[j] << 16) | (clipY[j] & 0xffff);
			// Four copies offset by one pixel left, right, up and down in the outline colour, then
			// the text in fontColor on top, give a one-pixel outline.
			drawColorString(canvas, paint, str[j], sx - 1, sy, anchor[j],
					fColor);
			drawColorString(canvas, paint, str[j], sx + 1, sy, anchor[j],
					fColor);
			drawColorString(canvas, paint, str[j], sx, sy - 1, anchor[j],
					fColor);
			drawColorString(canvas, paint, str[j], sx, sy + 1, anchor[j],
					fColor);
			drawColorString(canvas, paint, str[j], sx, sy, anchor[j],
					imgIndex[j]);
			str[j] = null;
			break;
		case TYPE_CHARS:
			// Rows go down by offY (clipH); in each, characters start (clipX) to end - 1 (clipY) go
			// right by offX (clipW), in white, for at most max (trans) rows.
			char[][] chars = (char[][]) arrays.elementAt(imgIndex[j]);
			paint.setTextSize(Game.strHeight);
			for (int r = 0; r < chars.length && r < trans[j]; r++) {
				for (int c = clipX[j]; c < clipY[j] && c < chars[r].length; c++) {
					drawColorString(canvas, paint, String.valueOf(chars[r][c]),
							x1 + (c - clipX[j]) * clipW[j], y1 + r * clipH[j], anchor[j], 0xffffff);
				}
			}
			break;
		case TYPE_MASK:
			// paint.setColor keeps col's own alpha here, unlike setColor.
			paint.setColor(imgIndex[j]);
			paint.setStyle(Paint.Style.FILL);
			rectTmp.set(x1, y1, clipW[j] + x1, clipH[j] + y1);
			canvas.drawRect(rectTmp, paint);
			break;
		}
		// reset clears the effects so this slot starts plain when reused after curIndex wraps;
		// restore undoes the transforms.
		if (isSave) {
			reset(j);
			canvas.restore();
		}
	}

	private void setColor(Paint paint, int color) {
		// Keeps the paint's alpha (opaque after reset, or what setAlpha gave it), whatever alpha
		// bits were passed. Fade effects therefore have to go through setAlpha.
		int c = color & 0xffffff;
		// For example, after setAlpha of 50 (paint alpha 127), the colour 0xff0000 becomes
		// 0x7fff0000.
		c |= paint.getAlpha() << 24;
		paint.setColor(c);
	}

	/**
	 * Reads two big-endian unsigned 16-bit values from bytes 0 to 3; bytes 0x01 and 0x2C give 300.
	 */
	private short[] getFrameSize(byte[] fram) {
		short[] shorts = new short[2];
		shorts[0] = (short) ((bToi(fram[0]) << 8) | (bToi(fram[1])));
		shorts[1] = (short) ((bToi(fram[2]) << 8) | (bToi(fram[3])));
		return shorts;
	}

	/**
	 * y is taken as the top of a box whose height is the text size. drawText wants a baseline, so
	 * h is added: at size 20 with a top anchor at y 100, the baseline is 120.
	 */
	public void drawColorString(Canvas canvas, Paint paint, String string,
			int x, int y, byte anchor, int color) {
		int w = (int) paint.measureText(string);
		int h = (int) paint.getTextSize();
		int x2 = getX(x, w, anchor);
		int y2 = getY(y, h, anchor);
		setColor(paint, color);
		canvas.drawText(string, x2, y2 + h, paint);
	}

	/**
	 * Each part is drawn LEFT_TOP at the frame origin plus its offset, in record order, so later
	 * records paint over earlier ones.
	 */
	private void drawFrame(Canvas canvas, Paint paint, int img,
			byte[][] frameData, short[][] clipData, int x, int y, int index,
			boolean mirror) {
		byte[] g = frameData[index];
		// Each record holds a clip index, x offset, y offset, mirrored x offset and trans; offsets
		// are read unsigned, from 0 to 255.
		for (int i = 4; i < g.length; i += 5) {
			int offX = bToi(g[i + (!mirror ? 1 : 3)]);
			int offY = bToi(g[i + 2]);
			// The clip index is a signed byte, so only clipData entries 0 to 127 can be reached.
			int cx = clipData[g[i]][0];
			int cy = clipData[g[i]][1];
			int cw = clipData[g[i]][2];
			int ch = clipData[g[i]][3];
			// Flipping bit 0 swaps 0 with 1, 2 with 3, 4 with 5, and 6 with 7.
			int trans = mirror ? g[i + 4] ^ 1 : g[i + 4];
			drawClipImage(canvas, paint, img, x + offX, y + offY, cx, cy, cw,
					ch, LEFT_TOP, trans);
		}
	}

	/**
	 * 1234 gives 4; 0 and negative values give 0.
	 */
	public int getDigitCounter(int value) {
		int digitCounter = 0;
		while (value > 0) {
			value /= 10;
			digitCounter++;
		}
		return digitCounter;
	}

	private void drawNum(Canvas canvas, Paint paint, int val, int img, int x,
			int y, int w, int count, byte anchor) {
		if (getImage(img) == null) {
			return;
		}
		int digitCounter = 0;
		int[] digits = new int[10];
		// The do-while makes 0 still draw one "0"; ten entries suffice because a positive int has
		// at most ten digits.
		do {
			digits[digitCounter] = val % 10;
			val /= 10;
			digitCounter++;
		} while (val > 0);
		// The strip holds equal-width digit cells, and count is the cell count. For example, a
		// 100-pixel strip with 10 cells gives cells 10 wide, and digit 7 starts at x = 70.
		int nw = getImage(img).getWidth() / count;
		int nh = getImage(img).getHeight();
		switch (anchor) {
		case LEFT_TOP:
		case LEFT_VCENTER:
		case LEFT_BOTTOM:
			for (int i = digitCounter - 1; i >= 0; --i) {
				drawClipImage(canvas, paint, img, x, y, digits[i] * nw, 0, nw,
						nh, anchor, TRANS_NONE);
				x += w + nw;
			}
			break;
		case HCENTER_TOP:
		case HCENTER_VCENTER:
		case HCENTER_BOTTOM:
			// Shifts left by half the span from the first digit to the last, and each digit is
			// centred on its own point. With nw 10, w 2 and three digits, the shift is 12, so the
			// digits sit at x - 12, x and x + 12.
			x -= (nw + w) * (digitCounter - 1) / 2;
			for (int i = digitCounter - 1; i >= 0; --i) {
				drawClipImage(canvas, paint, img, x, y, digits[i] * nw, 0, nw,
						nh, anchor, TRANS_NONE);
				x += w + nw;
			}
			break;
		case RIGHT_TOP:
		case RIGHT_VCENTER:
		case RIGHT_BOTTOM:
			// The least significant digit goes at x and each following digit one step left, so the
			// number ends at the anchor.
			for (int i = 0; i <= digitCounter - 1; ++i) {
				drawClipImage(canvas, paint, img, x, y, digits[i] * nw, 0, nw,
						nh, anchor, TRANS_NONE);
				x -= w + nw;
			}
			break;
		}
	}

	public int getImageColor(Bitmap image, int x, int y) {
		return image.getPixel(x, y);
	}

	/**
	 * The image is a strip of square cells of side gw: cell 0 is a corner, cell 1 a horizontal
	 * edge and cell 2 a vertical edge. Edges are tiled first and the corners drawn last, covering
	 * any tile overlap.
	 */
	private void drawPane(Canvas canvas, Paint paint, int img, int gx, int gy,
			int w, int h, boolean fullFiled) {
		int posY = 1;
		Bitmap g = getImage(img);
		if (fullFiled) {
			// With fill on, the colour of pixel (0, 0) fills the interior, inset by 3 pixels.
			int col = getImageColor(g, 0, 0);
			paint.setColor(col);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(gx + 3, gy + 3, gx + w - 3, gy + h - 3, paint);
		}
		int gw = g.getHeight();
		// For w 100 and gw 16, (100 - 16 - 1) / 16 = 5 tiles run from gx + 16 to gx + 96, the last
		// partly under the right corner.
		int lenW = (w - gw - posY) / gw;
		int lenH = (h - gw - posY) / gw;
		for (int i = 0; i < lenW; i++) {
			drawClipImage(canvas, paint, img, gx + gw + i * gw, gy, gw, 0, gw,
					gw, LEFT_TOP, TRANS_NONE);
			drawClipImage(canvas, paint, img, gx + gw + i * gw, gy + h - gw, gw,
					0, gw, gw, LEFT_TOP, TRANS_VERTICAL);
		}
		for (int i = 0; i < lenH; i++) {
			drawClipImage(canvas, paint, img, gx, gy + gw + i * gw, gw << 1, 0,
					gw, gw, LEFT_TOP, TRANS_NONE);
			drawClipImage(canvas, paint, img, gx + w - gw, gy + gw + i * gw,
					gw << 1, 0, gw, gw, LEFT_TOP, TRANS_HORIZONTAL);
		}
		// The corner cell is drawn unflipped at the bottom right, so it depicts that corner; the
		// other three are its 180-degree, vertical and horizontal flips.
		drawClipImage(canvas, paint, img, gx, gy, 0, 0, gw, gw,
				LEFT_TOP, TRANS_CENTER);
		drawClipImage(canvas, paint, img, gx + w - gw, gy, 0, 0, gw, gw,
				LEFT_TOP, TRANS_VERTICAL);
		drawClipImage(canvas, paint, img, gx, gy + h - gw, 0, 0, gw, gw,
				LEFT_TOP, TRANS_HORIZONTAL);
		drawClipImage(canvas, paint, img, gx + w - gw, gy + h - gw, 0, 0, gw,
				gw, LEFT_TOP, TRANS_NONE);
	}

	/**
	 * Reads a byte as unsigned: -1 becomes 255, and 127 stays 127.
	 */
	public static int bToi(byte value) {
		int i = value;
		if (value < 0) {
			i += 256;
		}
		return i;
	}

	/**
	 * Once this returns, every index into arrays that a slot holds is stale, so items must be queued
	 * again every frame.
	 */
	void drawAll(Canvas cs, Paint p) {
		// Sorting first makes the loop draw from the lowest level up.
		sort();
		for (int i = 0; i < max_obj; i++) {
			drawMe(cs, p, drawObj[i]);
		}
		// curIndex is left unchanged, so the next frame's items go into the following slots.
		max_obj = 0;
		arrays.removeAllElements();
	}

	/**
	 * The image must be loaded; otherwise getImage returns null and this throws
	 * NullPointerException.
	 */
	public static int getImageWidth(int i) {
		return getImage(i).getWidth();
	}

	public static int getImageHeight(int i) {
		return getImage(i).getHeight();
	}

	public InputStream open(String path) {
		// Drops the first character, so "/data/a.bin" opens the asset "data/a.bin". Returns null
		// if the asset cannot be opened.
		path = path.substring(1, path.length());
		InputStream in = null;
		try {
			in = res.getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	public DataInputStream openFile(String path) {
		DataInputStream dataInput = null;
		// Uses the same path rule as open and returns null on failure.
		path = path.substring(1, path.length());
		InputStream in;
		try {
			in = res.getAssets().open(path);
			if (in != null) {
				dataInput = new DataInputStream(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataInput;
	}
}
