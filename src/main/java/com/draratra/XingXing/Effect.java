/*
 * Keeps a list of short-lived animated effects, each one an int array whose slots are named by the
 * EFFECT_ index constants. The addEffect overloads build arrays of different lengths, and a type
 * may only be used with an overload that fills every slot the type reads. runEfect advances each
 * entry once per call: it moves or animates the entry, removes finished entries and applies their
 * game results (score, counters, record write). drawEffect queues each remaining entry's image
 * through Tools at layer LEV_EFFECT. The list is shared static state, and both loops step i back
 * after removing an element so that no entry is skipped.
 */
package com.draratra.XingXing;

import java.util.Vector;

public class Effect {
	public static final byte EFFECT_TYPE = 0;// 类型
	public static final byte EFFECT_IMG = 1;// 图像
	public static final byte EFFECT_X = 2;// 坐标
	public static final byte EFFECT_Y = 3;// 坐标
	public static final byte EFFECT_ROW = 4;/* 循环次数 */
	public static final byte EFFECT_ANTHOR = 5;// 锚点
	public static final byte EFFECT_INDEX = 6;// 帧
	public static final byte EFFECT_SPEEDX = 7;// x方向速度
	public static final byte EFFECT_SPEEDY = 8;// y方向速度
	public static final byte EFFECT_ENDINDEX = 9;// 结束帧

	public static final byte EFFECT_CLIPXID = 10;// 切图
	public static final byte EFFECT_CLIPYID = 11;// 切图
	public static final byte EFFECT_CLIPW = 12;// 切图
	public static final byte EFFECT_CLIPH = 13;// 切图
	public static final byte EFFECT_SCALE = 14;// 缩放
	public static final byte EFFECT_POINTX = 15;// 目标点
	public static final byte EFFECT_POINTY = 16;// 目标点
	public static final byte EFFECT_NUMBER = 17;// 数字

	/*
	 * 效果类型： 0 缩小，1 旋转
	 */
	public static final byte EFFECT_缩小 = 0;
	/**
	 * Types 0, 1 and 2 are not matched in drawEffect or runEfect and take the default branches
	 * there. Types 6 and 7 get their own drawing but use the default frame counting in runEfect.
	 */
	public static final byte EFFECT_旋转 = 1;
	public static final byte EFFECT_运动 = 2;
	public static final byte EFFECT_运动带切图无数据 = 3;
	public static final byte EFFECT_运动飛向一個點 = 4;
	public static final byte EFFECT_数字飛向一個點 = 5;
	public static final byte EFFECT_运动带切图 = 6;
	public static final byte EFFECT_运动带多图 = 7;

	/**
	 * Holds untyped int[] entries; entries are appended at the end and removed in place during
	 * runEfect.
	 */
	static Vector effect = new Vector();
	public static final short LEV_EFFECT = 200;


	public static void addEffect(int type, int img, int x, int y, int row,
			int anthor) {
		// Speeds and end frame are 0, so each of the row loops lasts one tick; there are no clip
		// slots, so this form must not be used with types that read them.
		effect.add(new int[] { type, img, x, y, row, anthor, 0, 0, 0, 0 });
	}

	/**
	 * The array has 10 slots and row starts at 0, so in the default run branch the row count drops
	 * to -1 at the first end frame. The effect therefore plays frames 0 to endIndex-1 once and is
	 * removed.
	 */
	public static void addEffect(int type, int img, int x, int y, int anthor,
			int spdx, int spdy, int endIndex) {
		effect.add(new int[] { type, img, x, y, 0, anthor, 0, spdx, spdy,
				endIndex });
	}

	/**
	 * Adds the four clip slots (10 to 13), which type 3 reads as a frame grid and type 6 reads as
	 * frame width and height.
	 */
	public static void addEffect(int type, int img, int x, int y, int anthor,
			int spdx, int spdy, int endIndex, int clipXID, int clipYID,
			int clipW, int clipH) {
		effect.add(new int[] { type, img, x, y, 0, anthor, 0, spdx, spdy,
				endIndex, clipXID, clipYID, clipW, clipH });
	}

	/**
	 * Same layout as the 14-slot form, but time fills EFFECT_ROW, so a default-branch effect
	 * repeats its frames time times before removal.
	 */
	public static void addEffectTime(int type, int img, int x, int y,
			int anthor, int spdx, int spdy, int endIndex, int clipXID,
			int clipYID, int clipW, int clipH, int time) {
		effect.add(new int[] { type, img, x, y, time, anthor, 0, spdx, spdy,
				endIndex, clipXID, clipYID, clipW, clipH });
	}

	public static void addEffect(int type, int img, int x, int y, int anthor,
			int spdx, int spdy, int endIndex, int clipXID, int clipYID,
			int clipW, int clipH, int scale) {
		effect.add(new int[] { type, img, x, y, 0, anthor, 0,
				Math.abs(x - clipXID) / spdx, Math.abs(y - clipYID) / spdx,
				endIndex, clipXID, clipYID, clipW, clipH, scale });
	}

	/**
	 * Produces 18 slots for type 5: px and py become the point it flies to, and pointNum is the
	 * number drawn and scored. The speeds are still derived from the clipXID and clipYID
	 * distances, not from px and py.
	 */
	public static void addEffect(int type, int img, int x, int y, int anthor,
			int spdx, int spdy, int endIndex, int clipXID, int clipYID,
			int clipW, int clipH, int scale, int px, int py, int pointNum) {
		effect.add(new int[] { type, img, x, y, 0, anthor, 0,
				Math.abs(x - clipXID) / spdx, Math.abs(y - clipYID) / spdx,
				endIndex, clipXID, clipYID, clipW, clipH, scale, px, py,
				pointNum });
	}

	public static void drawEffect() {
		int[] arrayEffect;
		for (int i = 0; i < effect.size(); i++) {
			arrayEffect = (int[]) effect.elementAt(i);
			if (arrayEffect[EFFECT_TYPE] == EFFECT_运动带切图无数据) {
				// Type 3 treats the image as a grid of frames. With CLIPXID 4, CLIPYID 4 and CLIPW
				// 32, frame 5 is cut from source x 5 % 4 * 32 = 32 and source y 5 / 4 * CLIPH =
				// CLIPH.
				Tools.addImage(arrayEffect[EFFECT_IMG], arrayEffect[EFFECT_X],
						arrayEffect[EFFECT_Y], (arrayEffect[EFFECT_INDEX]
								% arrayEffect[EFFECT_CLIPXID] * arrayEffect[EFFECT_CLIPW]),
						(arrayEffect[EFFECT_INDEX]
								/ arrayEffect[EFFECT_CLIPYID] * arrayEffect[EFFECT_CLIPH]),
						arrayEffect[EFFECT_CLIPW], arrayEffect[EFFECT_CLIPH],
						(byte) arrayEffect[EFFECT_ANTHOR], Tools.TRANS_NONE, LEV_EFFECT);
			} else if (arrayEffect[EFFECT_TYPE] == EFFECT_运动飛向一個點) {
				// The scale is set just before the image is queued, using the SCALE slot for both
				// axes and the entry's position.
				Tools.setScale(arrayEffect[EFFECT_X], arrayEffect[EFFECT_Y],
						arrayEffect[EFFECT_SCALE], arrayEffect[EFFECT_SCALE]);
				Tools.addImage(arrayEffect[EFFECT_IMG], arrayEffect[EFFECT_X],
						arrayEffect[EFFECT_Y], (byte) arrayEffect[EFFECT_ANTHOR], Tools.TRANS_NONE, LEV_EFFECT);
			}
			else if (arrayEffect[EFFECT_TYPE] == EFFECT_数字飛向一個點) {
				// Draws the NUMBER slot using IMG, with CLIPXID, CLIPYID, CLIPW and CLIPH passed
				// through as drawNumber parameters, centred at the current position.
				BaoShiManager.drawNumber(arrayEffect[EFFECT_IMG], arrayEffect[EFFECT_NUMBER], arrayEffect[EFFECT_X],
						arrayEffect[EFFECT_Y], arrayEffect[EFFECT_CLIPXID],-3,
						Tools.HCENTER_VCENTER, LEV_EFFECT, arrayEffect[EFFECT_CLIPYID], arrayEffect[EFFECT_CLIPW], arrayEffect[EFFECT_CLIPH], true);
			}
			else if (arrayEffect[EFFECT_TYPE] == EFFECT_运动带切图) {
				
				// Type 6 cuts frames from a single horizontal strip: frame n starts at source x n
				// * CLIPW, with source y always 0.
				Tools.addImage(arrayEffect[EFFECT_IMG], arrayEffect[EFFECT_X],
						arrayEffect[EFFECT_Y],arrayEffect[EFFECT_INDEX]*arrayEffect[EFFECT_CLIPW], 0,
						arrayEffect[EFFECT_CLIPW], arrayEffect[EFFECT_CLIPH],
						(byte)arrayEffect[EFFECT_ANTHOR], Tools.TRANS_NONE, LEV_EFFECT);
			}
			else if (arrayEffect[EFFECT_TYPE] == EFFECT_运动带多图) {
				// IMG selects a row of effectMore and INDEX selects an image within that row.
				// Because the default run branch resets INDEX at ENDINDEX, endIndex must not
				// exceed the row length of 4.
				Tools.addImage(effectMore[arrayEffect[EFFECT_IMG]][arrayEffect[EFFECT_INDEX]], arrayEffect[EFFECT_X],
						arrayEffect[EFFECT_Y], (byte) arrayEffect[EFFECT_ANTHOR], Tools.TRANS_NONE, LEV_EFFECT);
				
				
			} else {
				Tools
						.addImage(arrayEffect[EFFECT_IMG],
								arrayEffect[EFFECT_X], arrayEffect[EFFECT_Y],
								(byte) arrayEffect[EFFECT_ANTHOR], Tools.TRANS_NONE, LEV_EFFECT);
			}
		}
	}

	/**
	 * Has only one row, so type 7 effects can only use IMG 0.
	 */
	public static short[][] effectMore = 
	{ 
		/* 45   声音*/
			{ 45, 90, 91, 92 } };
	public static void runEfect() {
		int[] arrayEffect;
		for (int i = 0; i < effect.size(); i++) {
			arrayEffect = (int[]) effect.elementAt(i);
			// Type 3 plays once: it is removed when its frame reaches endIndex, and ROW is
			// ignored.
			if ((arrayEffect[EFFECT_TYPE] == EFFECT_运动带切图无数据)) {
				arrayEffect[EFFECT_INDEX]++;
				if (arrayEffect[EFFECT_INDEX] >= arrayEffect[EFFECT_ENDINDEX]) {
					effect.removeElementAt(i);
                    i--;
                }
			}
			else if(arrayEffect[EFFECT_TYPE] == EFFECT_运动飛向一個點)
			{
				
				// Each axis steps toward the target and snaps to it on overshoot, and both speeds
				// then grow by 1 per tick. From x 100 toward 300 at speed 20, x goes to 120, then
				// 141, then 163.
				if(arrayEffect[EFFECT_X]<arrayEffect[EFFECT_CLIPXID])
				{
					arrayEffect[EFFECT_X] += arrayEffect[EFFECT_SPEEDX];	
					if(arrayEffect[EFFECT_X]>=arrayEffect[EFFECT_CLIPXID])
					{
						arrayEffect[EFFECT_X] = arrayEffect[EFFECT_CLIPXID];
					}
				}				
				else
				{
					arrayEffect[EFFECT_X] -= arrayEffect[EFFECT_SPEEDX];	
					if(arrayEffect[EFFECT_X]<=arrayEffect[EFFECT_CLIPXID])
					{
						arrayEffect[EFFECT_X] = arrayEffect[EFFECT_CLIPXID];
					}
				}
							
				if(arrayEffect[EFFECT_Y]<arrayEffect[EFFECT_CLIPYID])
				{
					arrayEffect[EFFECT_Y] += arrayEffect[EFFECT_SPEEDY];
					if(arrayEffect[EFFECT_Y]>=arrayEffect[EFFECT_CLIPYID])
					{
						arrayEffect[EFFECT_Y] = arrayEffect[EFFECT_CLIPYID];
					}
				}
				else
				{
					arrayEffect[EFFECT_Y] -= arrayEffect[EFFECT_SPEEDY];
					if(arrayEffect[EFFECT_Y]<=arrayEffect[EFFECT_CLIPYID])
					{
						arrayEffect[EFFECT_Y] = arrayEffect[EFFECT_CLIPYID];
					}
				}
				arrayEffect[EFFECT_SPEEDX]++;
				arrayEffect[EFFECT_SPEEDY]++;
			
				// Unless SCALE is -1, the scale shrinks by 8 per tick down to a floor of 10. From
				// 100 it goes 92, 84 and so on down to 12, and then to 10.
				if(arrayEffect[EFFECT_SCALE]!=-1)
				{
					arrayEffect[EFFECT_SCALE]-=8;
					if(arrayEffect[EFFECT_SCALE]<=10)
					{
						arrayEffect[EFFECT_SCALE] = 10;
					}
				}
				
				// The entry is removed only when both axes sit exactly on the target; each arrival
				// lowers sugerIndex by 1, never below 0.
				if (arrayEffect[EFFECT_X]==arrayEffect[EFFECT_CLIPXID]&&
					arrayEffect[EFFECT_Y]==arrayEffect[EFFECT_CLIPYID]) 
				{
					effect.removeElementAt(i);
					BaoShiManager.sugerIndex--;
					if(BaoShiManager.sugerIndex<=0)
					{
						BaoShiManager.sugerIndex = 0;
					}
                    i--;
				}
				
			}
			
			else if (arrayEffect[EFFECT_TYPE] == EFFECT_数字飛向一個點)
			{
				// Counts down a delay before moving; the effects after this one in the list still
				// advance on that tick.
				if(--arrayEffect[EFFECT_ENDINDEX]>0)
				{
					continue;
				}
				// After the delay, movement works as in type 4, but toward POINTX and POINTY.
				if(arrayEffect[EFFECT_X]<arrayEffect[EFFECT_POINTX])
				{
					arrayEffect[EFFECT_X] += arrayEffect[EFFECT_SPEEDX];	
					if(arrayEffect[EFFECT_X]>=arrayEffect[EFFECT_POINTX])
					{
						arrayEffect[EFFECT_X] = arrayEffect[EFFECT_POINTX];
					}
				}				
				else
				{
					arrayEffect[EFFECT_X] -= arrayEffect[EFFECT_SPEEDX];	
					if(arrayEffect[EFFECT_X]<=arrayEffect[EFFECT_POINTX])
					{
						arrayEffect[EFFECT_X] = arrayEffect[EFFECT_POINTX];
					}
				}
							
				if(arrayEffect[EFFECT_Y]<arrayEffect[EFFECT_POINTY])
				{
					arrayEffect[EFFECT_Y] += arrayEffect[EFFECT_SPEEDY];
					if(arrayEffect[EFFECT_Y]>=arrayEffect[EFFECT_POINTY])
					{
						arrayEffect[EFFECT_Y] = arrayEffect[EFFECT_POINTY];
					}
				}
				else
				{
					arrayEffect[EFFECT_Y] -= arrayEffect[EFFECT_SPEEDY];
					if(arrayEffect[EFFECT_Y]<=arrayEffect[EFFECT_POINTY])
					{
						arrayEffect[EFFECT_Y] = arrayEffect[EFFECT_POINTY];
					}
				}
				arrayEffect[EFFECT_SPEEDX]++;
				arrayEffect[EFFECT_SPEEDY]++;
			
		
				if (arrayEffect[EFFECT_X]==arrayEffect[EFFECT_POINTX]&&
					arrayEffect[EFFECT_Y]==arrayEffect[EFFECT_POINTY]) 
				{
					Sound.playSE(Sound.Music_得分音效, 0);
					
					// The score gained is NUMBER times (nextTime / 30 + 1) using integer division.
					// With NUMBER 10 and nextTime 65 that is 10 * 3 = 30, and highScore follows if
					// it is passed.
					BaoShiManager.curScore+= arrayEffect[EFFECT_NUMBER]*(BaoShiManager.nextTime/30+1);
					if (BaoShiManager.curScore > BaoShiManager.highScore)
						BaoShiManager.highScore = BaoShiManager.curScore;
					effect.removeElementAt(i);
                    i--;
					
				}	
				
			}
			else {
				// Default frame loop: when INDEX reaches ENDINDEX, ROW goes down by 1, and the
				// frames restart from 0 until ROW is 0 or less. Row 3 with endIndex 5 lasts 15
				// ticks.
				arrayEffect[EFFECT_INDEX]++;
				if (arrayEffect[EFFECT_INDEX] >= arrayEffect[EFFECT_ENDINDEX]) {
					arrayEffect[EFFECT_ROW]--;
					if (arrayEffect[EFFECT_ROW] <= 0) 
					{
						// When an effect with IMG 0 finishes, GameUI.shop3*5+5 is passed to
						// randomClear (15 when shop3 is 2), bombIndex goes down by 1 (never below
						// 0), and Record.writeDB(0) is called.
						if(arrayEffect[EFFECT_IMG] == 0)
						{
							BaoShiManager.me.randomClear(GameUI.shop3*5+5);
							BaoShiManager.bombIndex--;
							Record.writeDB(0);
							if(BaoShiManager.bombIndex<=0)
							{
								BaoShiManager.bombIndex = 0;
							}
						}
						effect.removeElementAt(i);
                        i--;
					}
					else {
						arrayEffect[EFFECT_INDEX] = 0;
					}
				}
			}
		}
	}
}
