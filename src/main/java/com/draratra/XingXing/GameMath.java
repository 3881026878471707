/*
 * Random-number and hit-test helpers that share one static Random. Each draw uses rnd.nextInt()
 * >>> 1, which clears the sign bit so the following modulo is never negative.
 */
package com.draratra.XingXing;

import java.util.Random;

public final class GameMath {
	static Random rnd = new Random();

	// 取的随机数 >= 0
	//生成 0～n以内的随机
	public static int nextInt(int n) {
		// Result is 0..n−1; n must be positive, and n == 0 throws ArithmeticException.
		return (rnd.nextInt() >>> 1) % n;
	}

	public static int nextInt(int a, int b) {

		if (a != b) {
			int t;
			if (a > b) {
				t = a;
				a = b;
				b = t;
			}
			// Both ends are inclusive and the order of the arguments does not matter: nextInt(5,
			// 3) returns 3, 4 or 5.
			return a + (rnd.nextInt() >>> 1) % (b - a + 1);
		} else
			return a;

	}

	public static int bToi(byte b) {
		// Reads the byte as unsigned: −1 becomes 255.
		return b < 0 ? 256 + b : b;
	}

	public static boolean hit(int a1X, int a1Y, int a1W, int a1H, int a2X,
			int a2Y, int a2W, int a2H) {
		// Y arguments are treated as bottom edges, so the height is subtracted to get the top; the
		// strict comparisons mean that rectangles which only touch do not hit.
		a1Y -= a1H;
		a2Y -= a2H;
		return a1X < a2X + a2W && a2X < a1X + a1W && a1Y < a2Y + a2H
				&& a2Y < a1Y + a1H;
	}

	public static boolean inButton(int px, int py, int x, int y, int w, int h) {
		return inArea(new int[] { x, y, w, h }, new int[] { px, py });
	}

	public static boolean inArea(int[] area, int[] ponit) {
		// Strict bounds: a point on the border is outside.
		return ponit[0] > area[0] && ponit[0] < area[0] + area[2]
				&& ponit[1] > area[1] && ponit[1] < area[1] + area[3];
	}

	/**
	 * 判断成功.传入成功率(0-100)，返回成功与否.
	 */
	public static boolean isSuccess(int rate) {
		// Clamping to 1..99 keeps some chance of both outcomes, even at 0 or 100.
		if (rate > 99) {
			rate = 99;
		}
		if (rate < 1) {
			rate = 1;
		}
		return ((rnd.nextInt() >>> 1) % 100 < rate);// 取一个百分数。如果在传入值之内则返回成功
	}

	public int result(int move) {
		return (rnd.nextInt() >>> 1) % move;// 取一个0到move-1的数
	}

	public static int result(int a, int b) {
		int t;
		if (a != b) {
			if (a > b) {
				t = a;
				a = b;
				b = t;
			}
			// Upper bound excluded, unlike nextInt(a, b): result(3, 5) gives only 3 or 4.
			return a + (rnd.nextInt() >>> 1) % (b - a);
		} else
			return a;
	}
}
