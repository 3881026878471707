/*
 * Runs one board of a falling-block match game. The board is a 12 by 8 grid of Star cells, where
 * color -1 marks an empty cell, plus a spare row (starMove) that rises from the bottom edge and is
 * pushed into the grid when it reaches the board's lower edge. runBaoShiManager advances a byte
 * state machine once per tick, and drawBaoShiManager renders according to the same state.
 * onTouchBaoShiManger turns a touch into a flood fill that collects same-colored cells into one of
 * two Vectors, and checkAll clears that group on the next tick if it has three or more members.
 * Nearly all board, score and animation values are static fields, so every instance shares them.
 */
package com.draratra.XingXing;

import java.util.Vector;

public class BaoShiManager {
	/**
	 * Grid indexed [row][col]. Each cell's id is row * cellCol + col, and the flood fill decodes
	 * it back with / cellCol and % cellCol.
	 */
	Star star[][];
	/**
	 * The incoming row of cellCol stars. It is null until initStarMove runs, and the run, draw and
	 * check methods for it return early while it is null.
	 */
	Star starMove[];
	/**
	 * Number of ticks, counted in ufoTime, between UFO spawn attempts.
	 */
	public static short UFO_TIME = 150;
	int ufoTime = 0;
	/**
	 * Chooses the clear queue that addClear, isClear, doClear and checkAll work on: vecStar when
	 * 0, vecStar2 otherwise. Each touch that starts a fill flips it first.
	 */
	int vecState = 0;
	/**
	 * Cells gathered by the current fill. vecIndex counts how many of them doClear has already
	 * expanded.
	 */
	Vector<Star> vecStar = new Vector<Star>();
	int vecIndex = 0;
	
	/**
	 * Second queue, used when vecState is not 0. vecIndex2 plays the same role as vecIndex.
	 */
	Vector<Star> vecStar2 = new Vector<Star>();
	int vecIndex2 = 0;
	
	public static final byte STATE_游戏初始介绍关卡 = 0;
	public static final byte STATE_游戏初始 = 1;
	public static final byte STATE_游戏中 = 2;
	public static final byte STATE_换关卡 = 3;
	public static final byte STATE_游戏结束 = 4;
	public static final byte STATE_游戏失败 = 5;
	public static final byte STATE_游戏过关之前 = 6;
	public static final byte STATE_游戏过关 = 7;
	
	/**
	 * Row tested by isDead and emptied by isDeadGoOn. With value 0 this is the top row.
	 */
	public static byte DEAD_NUM = 0;
	public static BaoShiManager me;
	/**
	 * With top 74 and starWH 60, the grid's bottom edge is at y = 74 + 12 * 60 = 794. That is the
	 * height at which checkStarMove pushes the incoming row in.
	 */
	static byte cellRow = 12;
	static byte cellCol = 8;
	static byte starWH = 60;
	static short left = 0;
	static short top = 74;
	/**
	 * Sets the number of colors (4, 5 or 6 choices) and, through initBaoShiManager, level and
	 * sugerIndex.
	 */
	static byte gameRank = 0;
	static byte starNum = 0;
	static byte starIndex = 0;
	/**
	 * Shown as a bar whose width is nextTime * 470 / 100 pixels. It rises by 5 for each cleared
	 * group, falls by 1 every 15 ticks, and is held at 0 or above.
	 */
	static short nextTime = 0;
	static int  highScore = 0;
	static int  curScore = 0;
	static short bombIndex = 5;
	/**
	 * Remaining target count. isSuccess ends the level once it is 0 or below.
	 */
	static short sugerIndex = 0;
	static short level = 0;
	/**
	 * Set to GameUI.shop2 * 30 + 30. Each time the top row fills, 30 is taken off while hp is
	 * still above 0.
	 */
	static int hp = 0;
	static int hpMax = 0;
	/**
	 * Horizontal offsets of the two intro banners. They start off screen at 600 and slide left in
	 * drawIntroduceRank.
	 */
	static int introduceLevel = 600;
	static int introduceSuger = 600;
	static int introduceState = 0;
	static int introduceWait = 0;
	/**
	 * Current state, holding one of the STATE_ constants above.
	 */
	static byte gameSatae = 0;
	/**
	 * Scale passed to Tools.setScale for the win title. It shrinks by 100 per frame from 1000 down
	 * to 100.
	 */
	static short finshScale = 1000;
	static int finshScore = 0;
	static int finshSuger = 0;
	/**
	 * Same roles as the finsh fields, used by the fail screen.
	 */
	static short failScale = 1000;
	static int failScore = 0;
	static int failSuger = 0;
	/**
	 * Praise popup: goodId picks the image, and goodIndex is the frames left to show it.
	 */
	static int goodId = 0;
	static short goodIndex = 0;
	static short goodScale = 1000;
	static int waitTime = 0;

	/**
	 * Publishes this instance as me. The grid is not built until initBaoShiManager or initStarData
	 * runs.
	 */
	public BaoShiManager() {
		me = this;
		
	}

	/**
	 * Resets the intro banners, builds an empty grid, starts background music and resets score and
	 * bar before reading the records. For example, gameRank 0 gives level 1 and a target of 2, and
	 * shop2 equal to 2 gives hp 90.
	 */
	public void initBaoShiManager(int rank) {
		initIntroduceRank();
		initStarData();
		Sound.playBGM(GameMath.nextInt(
				Sound.Music_背景3), -1);
		nextTime = 50;
		curScore = 0;
		gameSatae = STATE_游戏初始介绍关卡;
		Record.readSmsDB();
		Record.readDB(0);
		Record.readDB(1);
		hp = hpMax = GameUI.shop2 * 30 + 30;
		sugerIndex = (short) (gameRank + 2);
		level = (short) (gameRank + 1);
	}

	/**
	 * Allocates a fresh grid of empty cells, each placed at its home position and given a random
	 * speed. Resetting starNum and starIndex makes the next initStarData(int) refill from nothing.
	 */
	public void initStarData() {
		star = new Star[cellRow][cellCol];
		for (int i = 0; i < star.length; i++) {
			for (int j = 0; j < star[i].length; j++) {
				star[i][j] = new Star();
				// starX2/starY2 hold the cell's home coordinates. starX/starY just below start at
				// the same point and change as the cell moves.
				star[i][j].starX2 = (left + starWH * j);
				star[i][j].starY2 = (top + starWH * i);

				star[i][j].id = cellCol * i + j;
				star[i][j].starX = (left + starWH * j);
				star[i][j].starY = (top + starWH * i);
				star[i][j].color = -1;
				star[i][j].speed = GameMath.nextInt(80, 130);
			}
		}

		starNum = 0;
		starIndex = 0;
	}

	/**
	 * Called once per tick during STATE_游戏初始. Every 7th call fills the top row with random colors
	 * and counts one row. With num 5, the fifth row is written on call 35 and call 36 returns
	 * true. checkDown runs before each call, so earlier rows have fallen out of row 0 before it is
	 * overwritten.
	 */
	public boolean initStarData(int num) {
		boolean isInit = false;
		if (starNum < num) {
			if (++starIndex % 7 == 0) {
				for (int j = 0; j < star[0].length; j++) {
					// Color range by rank: rank up to 10 draws nextInt(4), rank 11 to 30 draws
					// nextInt(5), and higher ranks draw nextInt(6). initStarMove uses the same
					// rule.
					if (gameRank <= 10)
						star[0][j].color = GameMath.nextInt(4);
					else if (gameRank <= 30 && gameRank > 10) {
						star[0][j].color = GameMath.nextInt(5);
					} else {
						star[0][j].color = GameMath.nextInt(6);
					}

					star[0][j].starX = (left + starWH * j);
					star[0][j].starY = (top + starWH * 0);
				}
				starNum++;
			}
		} else {
			isInit = true;
		}
		return isInit;
	}

	/**
	 * Counts ticks. Once ufoTime reaches UFO_TIME, a random top-row cell is replaced by a new UFO
	 * star with speed 40. This happens only while the incoming row is at least 40 px from
	 * SCREEN_HEIGHT; otherwise ufoTime stays at or above the limit and the spawn is tried again
	 * next tick. It needs starMove, so it runs only in play.
	 */
	public void initUFO() {
		if (++ufoTime >= UFO_TIME) {
			if (Math.abs(starMove[0].starY - Game.SCREEN_HEIGHT) >= 20
					&& Math.abs(starMove[0].starY - Game.SCREEN_HEIGHT) >= 40) {
				int randNum = GameMath.nextInt(cellCol);
				// The new Star replaces whatever was in that top cell, together with its state.
				star[0][randNum] = new Star();
				star[0][randNum].color = Star.COLOR_UFO;
				star[0][randNum].starX = (left + starWH * randNum);
				star[0][randNum].starY = (top + starWH * 0);
				star[0][randNum].speed = 40;
				ufoTime = 0;
			}
		}
	}

	public void drawStar() {
		for (int i = 0; i < star.length; i++) {
			for (int j = 0; j < star[i].length; j++) {
				star[i][j].drawStar();
			}
		}
	}

	/**
	 * Builds a new incoming row just below the screen at y = SCREEN_HEIGHT, one star per column,
	 * using the same rank color rule as the initial fill. It runs when play starts and after each
	 * push.
	 */
	public void initStarMove() {
		starMove = new Star[cellCol];
		for (int i = 0; i < starMove.length; i++) {
			starMove[i] = new Star();
			starMove[i].starX = (left + starWH * i );
			starMove[i].starY = (Game.SCREEN_HEIGHT);
			if (gameRank <= 10)
				starMove[i].color = GameMath.nextInt(4);
			else if (gameRank <= 30 && gameRank > 10) {
				starMove[i].color = GameMath.nextInt(5);
			} else {
				starMove[i].color = GameMath.nextInt(6);
			}
		}
	}

	public void runStarMove() {
		if (starMove == null)
			return;
		for (int i = 0; i < starMove.length; i++) {
			starMove[i].runStarMove();
		}
	}

	public void drawStarMove() {
		if (starMove == null)
			return;
		for (int i = 0; i < starMove.length; i++) {
			starMove[i].drawStarMove();
		}
	}

	/**
	 * Only column 0's y is tested, so all incoming stars are treated as one row. Once that row
	 * reaches y 794, each grid row is exchanged with the one below it, from the top down, along
	 * with its state, and flagged DIR_UP. The incoming stars are then exchanged into the bottom
	 * row, and a new incoming row is made.
	 */
	public void checkStarMove() {
		if (starMove == null)
			return;
		if (starMove[0].starY <= top + cellRow * starWH) {
			int tmp = 0;
			for (int i = 0; i < star.length - 1; i++) {
				for (int j = 0; j < star[i].length; j++) {
					star[i][j].exChange(star[i + 1][j]);
					star[i][j].dirUp = Star.DIR_UP;
					tmp = star[i][j].state;
					star[i][j].state = star[i + 1][j].state;
					star[i + 1][j].state = tmp;
				}
			}
			for (int i = 0; i < starMove.length; i++) {
				star[cellRow - 1][i].exChange(starMove[i]);
				star[cellRow - 1][i].dirUp = Star.DIR_UP;
			}
			initStarMove();
		}
	}

	/**
	 * One top-to-bottom pass that exchanges each cell with the cell below it whenever that lower
	 * cell is empty. Because later rows are visited after earlier ones, a cell can fall several
	 * rows in a single pass. isMove false, used during the initial fill, leaves the state fields
	 * unswapped.
	 */
	public void checkDown(boolean isMove) {
		for (int i = 0; i < star.length - 1; i++) {
			for (int j = 0; j < star[i].length; j++) {
				if (star[i + 1][j].color == -1) {
					star[i + 1][j].exChange(star[i][j]);
					if (isMove) {
						int tmp = star[i][j].state;
						star[i][j].state = star[i + 1][j].state;
						star[i + 1][j].state = tmp;
					}
				}
			}
		}
	}

	/**
	 * True only when no row of column id holds a color; UFOs count as filled.
	 */
	public boolean isLREmpty(int id) {
		boolean isLR = true;
		for (int j = 0; j < cellRow; j++) {
			if (star[j][id].color != -1) {
				isLR = false;
				break;
			}
		}
		return isLR;
	}

	public void clearCol(int id) {
		for (int j = 0; j < cellRow; j++) {
			star[j][id].color = -1;
		}
	}

	/**
	 * For each empty column, columns 0 to cellCol / 2 (0 to 4 here) close the gap by moving the
	 * columns on their left one step right. Columns 5 to 7 move the columns on their right one
	 * step left. For example, if column 3 is empty, columns 2, 1 and 0 shift right and the gap
	 * ends at column 0. Swapped cells take DIR_RIGHT or DIR_LEFT.
	 */
	public void checkLeftRight() {
		int tmp = 0;
		for (int i = 0; i < cellCol; i++) {
			if (isLREmpty(i)) {
				if (i <= cellCol / 2) {
					for (int j = i; j > 0; j--) {
						for (int n = 0; n < cellRow; n++) {
							star[n][j].exChange(star[n][j - 1]);
							star[n][j].dir = Star.DIR_RIGHT;
							tmp = star[n][j].state;
							star[n][j].state = star[n][j - 1].state;
							star[n][j - 1].state = tmp;
						}
					}
				}

				else {
					for (int j = i; j < cellCol - 1; j++) {
						for (int n = 0; n < cellRow; n++) {
							star[n][j].exChange(star[n][j + 1]);
							star[n][j].dir = Star.DIR_LEFT;
							tmp = star[n][j].state;
							star[n][j].state = star[n][j + 1].state;
							star[n][j + 1].state = tmp;
						}
					}
				}
			}

		}
	}

	/**
	 * Flood fill from cell (row, col). Empty cells (-1) and color 6 never start a
	 * group. Each matching neighbour is queued, and doClear recurses through the queue. isClear
	 * rejects ids already queued, so the fill stops.
	 */
	public void checkClear(int row, int col) {
		if (col < cellCol && col >= 0 && row < cellRow && row >= 0
				&& star[row][col].color != -1 && star[row][col].color != Star.COLOR_UFO) {
			addClear(star[row][col]);
			// Every cell that is visited, not only the touched one, gets this image state.
			star[row][col].imgState = Star.IMG_POINT;
			// Each neighbour is compared with this cell's color. A match only queues the
			// neighbour; its own spread happens when doClear reaches it.
			if (col + 1 < cellCol && col >= 0 && row < cellRow && row >= 0 && star[row][col].color == star[row][col + 1].color) {
				 addClear(star[row][col + 1]);
			}

			if (col - 1 >= 0 && col < cellCol && row < cellRow && row >= 0
					&& star[row][col].color == star[row][col - 1].color) {
				 addClear(star[row][col - 1]);
			}

			if (row + 1 < cellRow && row >= 0 && col < cellCol && col >= 0
					&& star[row][col].color == star[row + 1][col].color) {
				 addClear(star[row + 1][col]);
			}

			// A UFO above the cell also joins, but only once the active queue already holds three
			// or more cells. checkClear returns at once for a UFO, so it never spreads the fill
			// further.
			if (row - 1 >= 0 && row < cellRow && col < cellCol && col >= 0
					&& (star[row][col].color == star[row - 1][col].color || (star[row - 1][col].color == Star.COLOR_UFO && ( vecState == 0 ? vecStar.size() >= 3 : vecStar2.size()>= 3)) )){
				 addClear(star[row - 1][col]);
			}
			
			doClear();
		}
	}

	/**
	 * Walks the active queue from its index to its current end. The index is raised before each
	 * nested checkClear, so nested calls start after the entries already handled. size() is read
	 * again on every pass, so entries appended by nested calls are visited too. Recursion depth
	 * grows with the group size.
	 */
	public void doClear() {
		if (vecState == 0)
		 {
			 for( int i = vecIndex; i < vecStar.size(); i++ )
			 {
				 vecIndex++;
				 checkClear(
						vecStar.elementAt(i).id / cellCol, vecStar.elementAt(i).id
								% cellCol);
			 }
		 }
		 else
		 {
			 for( int i = vecIndex2; i < vecStar2.size(); i++ )
			 {
				 vecIndex2++;
				 checkClear(
						vecStar2.elementAt(i).id / cellCol, vecStar2.elementAt(i).id
								% cellCol);
			 }
		 }
	}

	/**
	 * Runs every tick in play on the active queue. A non-empty queue with fewer than three cells
	 * is simply emptied. With three or more, nextTime gains 5, each cell plays a sound and effects
	 * and is emptied, and a praise popup is chosen by size: 4 picks 0, 5 picks 1, 6 picks 2, and 7
	 * or more picks 3.
	 */
	public void checkAll() {
		if (vecState == 0) {
			if (!vecStar.isEmpty()) {
				if (vecStar.size() >= 3) {
					nextTime += 5;

					// A group of exactly three that contains a UFO is dropped without clearing
					// anything.
					if (vecStar.size() == 3) {
						for (int i = 0; i < (vecStar.size()); i++) {
							if (star[vecStar.elementAt(i).id / cellCol][vecStar
									.elementAt(i).id
									% cellCol].color == Star.COLOR_UFO) {
								vecStar.removeAllElements();
								vecIndex = 0;
								return;
							}

						}
					}

					// A UFO cell gets the fly-to-point effect. Any other cell gets a burst plus a
					// number effect whose last argument grows as (i + 1) * 5.
					for (int i = 0; i < (vecStar.size()); i++) {
						if (star[vecStar.elementAt(i).id / cellCol][vecStar
								.elementAt(i).id
								% cellCol].color == Star.COLOR_UFO)
							Sound.playSE(Sound.Music_棒棒糖获得音效, 0);
						else
							Sound.playSE(Sound.Music_猪消失音效, 0);
						if (star[vecStar.elementAt(i).id / cellCol][vecStar
								.elementAt(i).id
								% cellCol].color == Star.COLOR_UFO) {
							Effect
									.addEffect(
											Effect.EFFECT_运动飛向一個點,
											27,
											star[vecStar.elementAt(i).id
													/ cellCol][vecStar
													.elementAt(i).id
													% cellCol].starX
													+ starWH / 2,
											star[vecStar.elementAt(i).id
													/ cellCol][vecStar
													.elementAt(i).id
													% cellCol].starY
													+ starWH / 2,
											Tools.HCENTER_VCENTER,
											15,
											15,
											10,
											368,
											69,
											0,
											0,
											100);
						} else {
							Effect
									.addEffect(
											Effect.EFFECT_运动带切图无数据,
											26,
											star[vecStar.elementAt(i).id
													/ cellCol][vecStar
													.elementAt(i).id
													% cellCol].starX
													+ starWH / 2,
											star[vecStar.elementAt(i).id
													/ cellCol][vecStar
													.elementAt(i).id
													% cellCol].starY
													+ starWH / 2,
											Tools.HCENTER_VCENTER,
											0,
											0,
											18,
											6,
											6,
											140,
											140);
							Effect
									.addEffect(
											Effect.EFFECT_数字飛向一個點,
											19,
											star[vecStar.elementAt(i).id
													/ cellCol][vecStar
													.elementAt(i).id
													% cellCol].starX
													+ starWH / 2,
											star[vecStar.elementAt(i).id
													/ cellCol][vecStar
													.elementAt(i).id
													% cellCol].starY
													+ starWH / 2,
											Tools.HCENTER_VCENTER,
											15,
											15,
											i,
											30,
											28,
											0,
											0,
											100,
											240,
									70,
									( i + 1 ) * 5
									);
						}
						// Emptying the cell leaves a gap. Later in the same tick, checkLeftRight
						// and checkDown move other cells into it.
						star[vecStar.elementAt(i).id / cellCol][vecStar
								.elementAt(i).id
								% cellCol].color = -1;
					}

					if (vecStar.size() == 4) {
						initGood(0);
					} else if (vecStar.size() == 5) {
						initGood(1);
					} else if (vecStar.size() == 6) {
						initGood(2);
					} else if (vecStar.size() >= 7) {
						initGood(3);
					}
					vecStar.removeAllElements();
					vecIndex = 0;

				} else {
					vecStar.removeAllElements();
					vecIndex = 0;
				}
			}
		} else {
			// Mirror of the branch above for vecStar2, so any change there must be repeated here.
			if (!vecStar2.isEmpty()) {
				if (vecStar2.size() >= 3) {
					nextTime += 5;

					if (vecStar2.size() == 3) {
						for (int i = 0; i < (vecStar2.size()); i++) {
							if (star[vecStar2.elementAt(i).id / cellCol][vecStar2
									.elementAt(i).id
									% cellCol].color == Star.COLOR_UFO) {
								vecStar2.removeAllElements();
								vecIndex2 = 0;
								return;
							}

						}
					}

					for (int i = 0; i < (vecStar2.size()); i++) {
						if (star[vecStar2.elementAt(i).id / cellCol][vecStar2
								.elementAt(i).id
								% cellCol].color == Star.COLOR_UFO)
							Sound.playSE(Sound.Music_棒棒糖获得音效, 0);
						else
							Sound.playSE(Sound.Music_猪消失音效, 0);
						if (star[vecStar2.elementAt(i).id / cellCol][vecStar2
								.elementAt(i).id
								% cellCol].color == Star.COLOR_UFO) {
							Effect
									.addEffect(
											Effect.EFFECT_运动飛向一個點,
											27,
											star[vecStar2.elementAt(i).id
													/ cellCol][vecStar2
													.elementAt(i).id
													% cellCol].starX
													+ starWH / 2,
											star[vecStar2.elementAt(i).id
													/ cellCol][vecStar2
													.elementAt(i).id
													% cellCol].starY
													+ starWH / 2,
											Tools.HCENTER_VCENTER,
											15,
											15,
											10,
											368,
											69,
											0,
											0,
											100);
						} else {
							Effect
									.addEffect(
											Effect.EFFECT_运动带切图无数据,
											26,
											star[vecStar2.elementAt(i).id
													/ cellCol][vecStar2
													.elementAt(i).id
													% cellCol].starX
													+ starWH / 2,
											star[vecStar2.elementAt(i).id
													/ cellCol][vecStar2
													.elementAt(i).id
													% cellCol].starY
													+ starWH / 2,
											Tools.HCENTER_VCENTER,
											0,
											0,
											18,
											6,
											6,
											140,
											140);
							Effect
									.addEffect(
											Effect.EFFECT_数字飛向一個點,
											19,
											star[vecStar2.elementAt(i).id
													/ cellCol][vecStar2
													.elementAt(i).id
													% cellCol].starX
													+ starWH / 2,
											star[vecStar2.elementAt(i).id
													/ cellCol][vecStar2
													.elementAt(i).id
													% cellCol].starY
													+ starWH / 2,
											Tools.HCENTER_VCENTER,
											15,
											15,
											i,
											30,
											28,
											0,
											0,
											100,
											240,
									70,
									( i + 1 ) * 5
									);
						}
						star[vecStar2.elementAt(i).id / cellCol][vecStar2
								.elementAt(i).id
								% cellCol].color = -1;
					}

					if (vecStar2.size() == 4) {
						initGood(0);
					} else if (vecStar2.size() == 5) {
						initGood(1);
					} else if (vecStar2.size() == 6) {
						initGood(2);
					} else if (vecStar2.size() >= 7) {
						initGood(3);
					}
					vecStar2.removeAllElements();
					vecIndex2 = 0;

				} else {
					vecStar2.removeAllElements();
					vecIndex2 = 0;
				}
			}
		}
	}

	 /**
	  * The first cell always goes in. Later cells go in only if isClear finds no entry with the
	  * same id, which keeps the queue free of duplicates and lets the recursive fill end.
	  */
	 public void addClear( Star _star )
	 {
		 if( vecState == 0 )
		 {
			    if( vecStar.isEmpty() )
				{
				    vecStar.add( _star );
				}
					else
				{
				    if( isClear( _star ) )
					{
					    vecStar.add( _star );
					}
				}
		 }
		 else
		 {
			    if( vecStar2.isEmpty() )
				{
				    vecStar2.add( _star );
				}
					else
				{
				    if( isClear( _star ) )
					{
					    vecStar2.add( _star );
					}
				}
		 }
	 }
	 
	 /**
	  * Linear scan of the active queue by id. It returns false when the cell is already queued.
	  */
	 public boolean isClear( Star _star )
	 {
		 if( vecState == 0 )
		 {
		 for( int i = 0; i < vecStar.size(); i++ )
		 {
			 if( vecStar.elementAt( i ).id == _star.id )
			    return false;
		 }
		 }
		 else
		 {
			 for( int i = 0; i < vecStar2.size(); i++ )
			 {
				 if( vecStar2.elementAt( i ).id == _star.id )
				    return false;
			 } 
		 }
		 return true;
	 }
	
	/**
	 * True when no colored cell has its isMove flag set. runBaoShiManager uses this to wait until
	 * the initial fill has settled before play starts.
	 */
	public boolean isColFill() {
		for (int i = 0; i < star.length; i++) {
			for (int j = 0; j < star[i].length; j++) {
				if (star[i][j].color != -1 && star[i][j].isMove)
					return false;
			}
		}
		return true;
	}

	/**
	 * Sets state 9 on every empty cell and leaves filled cells as they are.
	 */
	public void changeStarState() {

		for (int i = 0; i < star.length; i++) {
			for (int j = 0; j < star[i].length; j++) {
				if (star[i][j].color == -1) {
					star[i][j].state = 9;
				}
			}
		}
	}
	
	/**
	 * True when any cell in row DEAD_NUM holds a color, UFOs included.
	 */
	public boolean isDead(  )
	{
		for( int j = 0; j < star[DEAD_NUM].length; j++ )
		{
			if( star[DEAD_NUM][j].color != -1 )
				return true;
		}
		return false;
	}
	
	/**
	 * Empties row DEAD_NUM so that play can go on after hp has been charged.
	 */
	public void isDeadGoOn(  )
	{
		for( int j = 0; j < star[DEAD_NUM].length; j++ )
		{
			if( star[DEAD_NUM][j].color != -1 )
				star[DEAD_NUM][j].color = -1;
		}
	}

	

	public boolean isSuccess() {
		if (sugerIndex <= 0)
			return true;
		return false;
	}
	
	/**
	 * True when row 2 holds any color. runBaoShiManager then shows the red warning overlay and the
	 * hp gauge.
	 */
	public boolean isWorn( )
	{

		for( int j = 0; j < star[2].length; j++ )
		{
			if( star[2][j].color != -1 )
				return true;
		}
		return false;
	}
	
	/**
	 * Bursts and empties every remaining cell. It is called on each tick of STATE_游戏过关之前; after
	 * the first call the board is empty, so later calls add no effects.
	 */
	public void clearAllAboutSuceess(  )
	{
		for( int i = 0; i < star.length; i++ )
		{
			for( int j = 0; j < star[i].length; j++ )
			{
				if( star[i][j].color != -1 )
				{
				 Effect
				.addEffect(
						Effect.EFFECT_运动带切图无数据,
						26,
						star[i][j].starX
								+ starWH / 2,
						star[i][j].starY
								+ starWH / 2,
						Tools.HCENTER_VCENTER,
						0,
						0,
						18,
						6,
						6,
						140,
						140);
				star[i][j].color = -1;
				}
			}
		}
	}
	
	/**
	 * Counts non-empty cells, UFOs included.
	 */
	public int getAllStar(  )
	{
		int num = 0;
		for( int i = 0; i < star.length; i++ )
		{
			for( int j = 0; j < star[i].length; j++ )
			{
				if( star[i][j].color != -1 )
				{
					num++;
				}
			}
		}
		return num;
	}
	
	/**
	 * Removes num occupied cells, one per round, choosing them at random; picking an empty cell
	 * repeats the round. The count is checked again each round, and once it is no greater than num
	 * the whole board is cleared and the loop ends. For example, num 3 on 5 cells removes two at
	 * random (leaving 4, then 3), then on the third round 3 > 3 fails and the last three are
	 * cleared together.
	 */
	public void randomClear( int num )
	{
		for( int i = 0; i < num; i++ )
		{
			int row = GameMath.nextInt( cellRow );
			int col = GameMath.nextInt( cellCol );
			if( getAllStar(  ) > num )
			{
				if (star[row][col].color == Star.COLOR_UFO) {
					Effect
					.addEffect(
							Effect.EFFECT_运动飛向一個點,
							27,
							star[row][col].starX
									+ starWH / 2,
							star[row][col].starY
									+ starWH / 2,
							Tools.HCENTER_VCENTER,
							15,
							15,
							10,
							368,
							69,
							0,
							0,
							100);
				star[row][col].color = -1;
				} else if (star[row][col].color != -1) {
				 Effect
				.addEffect(
						Effect.EFFECT_运动带切图无数据,
						26,
						star[row][col].starX
								+ starWH / 2,
						star[row][col].starY
								+ starWH / 2,
						Tools.HCENTER_VCENTER,
						0,
						0,
						18,
						6,
						6,
						140,
						140);
				 Effect
					.addEffect(
							Effect.EFFECT_数字飛向一個點,
							19,
							star[row][col].starX
									+ starWH / 2,
							star[row][col].starY
									+ starWH / 2,
							Tools.HCENTER_VCENTER,
							15,
							15,
							2,
							30,
							28,
							0,
							0,
							100,
							240,
					70,
					(i + 1 ) * 5
					);
				star[row][col].color = -1;
				} else
					// empty cell picked, retry this round
					i--;
			}
			else
			{
				for( int j = 0; j < star.length; j++ )
				{
					for( int j2 = 0; j2 < star[j].length; j2++ )
					{
						if (star[j][j2].color == Star.COLOR_UFO) {
							Effect
							.addEffect(
									Effect.EFFECT_运动飛向一個點,
									27,
									star[j][j2].starX
											+ starWH / 2,
									star[j][j2].starY
											+ starWH / 2,
									Tools.HCENTER_VCENTER,
									15,
									15,
									10,
									368,
									69,
									0,
									0,
									100);
						star[j][j2].color = -1;
						} else if (star[j][j2].color != -1) {
						 Effect
						.addEffect(
								Effect.EFFECT_运动带切图无数据,
								26,
								star[j][j2].starX
										+ starWH / 2,
								star[j][j2].starY
										+ starWH / 2,
								Tools.HCENTER_VCENTER,
								0,
								0,
								18,
								6,
								6,
								140,
								140);
						 Effect
							.addEffect(
									Effect.EFFECT_数字飛向一個點,
									19,
									star[j][j2].starX
											+ starWH / 2,
									star[j][j2].starY
											+ starWH / 2,
									Tools.HCENTER_VCENTER,
									15,
									15,
									2,
									30,
									28,
									0,
									0,
									100,
									240,
							70,
							(i + 1 ) * 5
							);
						star[j][j2].color = -1;
						} 						
					}
				}
				break;
			}
		}
	}

	/**
	 * The background cycles through three images by gameRank % 3. The time bar is clipped to
	 * nextTime * 470 / 100 px, so the starting value 50 shows 235 px.
	 */
	public void drawGameUi() {
		int imgId = new int[]{2,83,84}[gameRank % 3];
		Tools.addImage(imgId, GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
		Tools.addImage(17,
				GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 100);
		Tools.addImage(25,
				GameMap.setOffX + 5, GameMap.setOffY + 798, Tools.LEFT_TOP, Tools.TRANS_NONE, 100);
		Tools.addImage(22,
				GameMap.setOffX + 5, GameMap.setOffY + 798, 0, 0,
				(nextTime) * 470 / 100,22, Tools.LEFT_TOP, Tools.TRANS_NONE, 100);
		Tools.addImage(21,
				GameMap.setOffX + 5, GameMap.setOffY + 798, Tools.LEFT_TOP, Tools.TRANS_NONE, 100);

		drawNumber(23, highScore,
				 GameMap.setOffX + 236, GameMap.setOffY  + 12, 25, 1, Tools.LEFT_TOP, 100,24,0,0,true);
		drawNumber(19, curScore,
				 GameMap.setOffX + 240, GameMap.setOffY  + 72, 30, -3,
				Tools.HCENTER_VCENTER, 100,28,0,0,true);
		
		drawNumber(18, bombIndex,
				 GameMap.setOffX + 85, GameMap.setOffY  + 54, 30, 1, Tools.LEFT_TOP, 100,28,0,0,true);
		drawNumber(18, sugerIndex,
				 GameMap.setOffX + 416, GameMap.setOffY  + 54, 30, 1, Tools.LEFT_TOP, 100,28,0,0,true);
		drawNumber(24, level,
				 GameMap.setOffX + 71, GameMap.setOffY  + 12, 22, 1, Tools.LEFT_TOP, 100,22,0,0,true);
		Tools.addImage(ButtonManager.botton[14][0], GameMap.setOffX
				+ ButtonManager.botton[14][1], GameMap.setOffY
				+ ButtonManager.botton[14][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 100);
	}

	// Draws a number digit by digit from a strip image; returns the digit count
	public static int drawNumber(int img, int number, int x, int y, int numWidth, int space, int athor, int layer,
			int numHeight, int clipX, int clipY, boolean isdraw) {
		// Digits are stored least significant first; ten slots cover the ten digits of the largest
		// int. The do-while makes 0 produce one digit.
		int digitCounter = 0;
		int[] digits = new int[10];
		do {
			digits[digitCounter] = number % 10;
			number /= 10;
			digitCounter++;
		} while (number > 0);
		if (isdraw) {
			for (int i = 0; i < digitCounter; i++) {
				// Each digit is clipped from the strip at digit * numWidth. A centered anchor
				// shifts the run left by (digitCount - 1) * numWidth / 2. For example, 305 with
				// width 30 and space -3 places digits at x, x + 27 and x + 54, shifted by -30 when
				// centered.
				Tools.addImage(img, x + (numWidth + space) * i - (athor != Tools.HCENTER_VCENTER ? 0 : (digitCounter - 1) * numWidth / 2), y,
						digits[digitCounter - 1 - i] * numWidth + clipX, clipY, numWidth, numHeight, (byte) athor,
						Tools.TRANS_NONE, layer);
			}
		}
		return digitCounter;
	}
	
	/**
	 * Puts both banners back at 600 and the slide at its first phase.
	 */
	public void initIntroduceRank(  )
	{
		introduceLevel = 600;
		introduceSuger = 600;
		introduceState = 0;
		introduceWait = 0;
	}
	/**
	 * Both banners slide left 50 px per frame. The level banner stops at setOffX + 180, and only
	 * then does the target banner move. With both in place, 24 frames pass before phase 1 slides
	 * them out to setOffX - 200. Returns true on the frame the exit ends. With setOffX 0, the
	 * level banner docks on frame 9, since 600 - 450 = 150 is clamped to 180.
	 */
	public boolean drawIntroduceRank( )
	{
		Tools.addImage(29,
				GameMap.setOffX + introduceLevel, GameMap.setOffY+ 427 -50 , 
				Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
		 drawNumber(28, level,
				 GameMap.setOffX + introduceLevel + 125, GameMap.setOffY  + 427 - 50,
				 60, -3, Tools.HCENTER_VCENTER, 300,60,0,0,true);
		 
		 Tools.addImage(100,
					GameMap.setOffX + introduceSuger, GameMap.setOffY+ 427 + 50 , 
					Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
			 drawNumber(99, sugerIndex,
					 GameMap.setOffX + introduceSuger + 135, GameMap.setOffY  + 427 + 50,
					 65, -3, Tools.HCENTER_VCENTER, 300,60,0,0,true);
		 
		 if( introduceState == 0 )
		 {
			 introduceLevel -= 50;
			 if( introduceLevel <=  GameMap.setOffX + 240 - 60 )
			 {
				 introduceLevel =  GameMap.setOffX + 240 - 60;
					 introduceSuger -= 50;
					 if( introduceSuger < GameMap.setOffX + 240 - 60 )
					 {
						 introduceSuger = GameMap.setOffX + 240 - 60;
						 introduceWait++;
						 if( introduceWait >= 24 )
						 {
							 introduceState = 1;
						 }
					 }

			 }
		 }
		 else
		 {
			 introduceLevel -= 50;
			 if( introduceLevel <=  GameMap.setOffX - 200 )
			 {
				 introduceLevel = GameMap.setOffX - 200;
				 	 introduceSuger -= 50;
					 if( introduceSuger < -200 )
					 {
						 introduceSuger = GameMap.setOffX -200;
						 introduceState = 2;
						 return true;
					 }
			 }
		 }
		return false;
	}
	
	
	/**
	 * Resets the win screen's title scale and count-ups; call it before the win screen is next
	 * shown.
	 */
	public void initFinsh( )
	{
		finshScale = 1000;
		finshScore = 0;
		finshSuger = 0;
	}
	

	/**
	 * Draws the win overlay. The title shrinks from 1000 to 100 in 9 frames, and after that the
	 * target count rises every third gameTime up to level + 1. The score counts up 1000 per frame,
	 * capped at curScore. Buttons 7 and 8 are drawn only once both counts have finished, which is
	 * the same test onTouchBaoShiManger uses to accept them.
	 */
	public void drawFinsh( )
	{
		Tools.addMask( GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000,300 );
		Tools.addImage(Game.gameTime/2%2 == 0 ? 34 : 35,
				GameMap.setOffX + 32, GameMap.setOffY + 329, Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		Tools.addImage(38,
				GameMap.setOffX + 240, GameMap.setOffY + 141, Tools.HCENTER_TOP, Tools.TRANS_NONE, 300);
		Tools.addImage(41,
				GameMap.setOffX + 36, GameMap.setOffY + 351, ( Game.gameTime/3 % 4  ) * 200, 0, 200,283,
				Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		
		Tools.setScale(GameMap.setOffX + 240, GameMap.setOffY + 252,  finshScale, finshScale);
		Tools.addImage(42,
				GameMap.setOffX + 240, GameMap.setOffY + 252, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
		finshScale -= 100;
		if(  finshScale <= 100 )
		{
			finshScale = 100;
			if( Game.gameTime % 3 == 0 )
			finshSuger++;
			if( finshSuger >= level + 1 )
			finshSuger = level + 1;
		}
		
		Tools.addImage(39,
				GameMap.setOffX + 221, GameMap.setOffY+ 375  , Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		drawNumber(40, finshScore,
				 GameMap.setOffX + 303, GameMap.setOffY  + 378, 30, -3, Tools.LEFT_TOP, 300,26,0,0,true);
		finshScore += 1000;
		if( finshScore >= curScore )
		{
			finshScore = curScore;
		}
		

		Tools.addImage(31,
				GameMap.setOffX + 219, GameMap.setOffY+ 480  , Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		drawNumber(30, finshSuger,
				 GameMap.setOffX + 360, GameMap.setOffY  + 500, 55, -3, Tools.LEFT_TOP, 300,51,0,0,true);
		
		Tools.addImage(Game.gameTime/2%2 == 0 ? 36 : 37,
				GameMap.setOffX + ButtonManager.botton[6][1], GameMap.setOffY+ ButtonManager.botton[6][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		
		if( finshScore == curScore && finshSuger == level + 1 )
		{
			Tools.addImage(ButtonManager.botton[7][0],
					GameMap.setOffX + ButtonManager.botton[7][1], GameMap.setOffY+ ButtonManager.botton[7][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
			Tools.addImage(ButtonManager.botton[8][0],
					GameMap.setOffX + ButtonManager.botton[8][1], GameMap.setOffY+ ButtonManager.botton[8][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		}
	}
	
	/**
	 * Resets the fail screen's title scale and count-ups.
	 */
	public void initFail( )
	{
		failScale = 1000;
		failScore = 0;
		failSuger = 0;
	}
	
	/**
	 * Same layout as drawFinsh, but the second count stops at level + 1 - sugerIndex. For example,
	 * level 1 with sugerIndex 2 stops at 0. The figure cycles through nine frames using gameTime /
	 * 2 % 9.
	 */
	public void drawFail( )
	{
		Tools.addMask( GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000,300 );
		Tools.addImage(Game.gameTime/2%2 == 0 ? 48 : 49,
				GameMap.setOffX + 32, GameMap.setOffY + 329, Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		Tools.addImage(38,
				GameMap.setOffX + 240, GameMap.setOffY + 141, Tools.HCENTER_TOP, Tools.TRANS_NONE, 300);
		int imgId = new short[]{ 50,51,52,53,
				54,55,56,57,65}[Game.gameTime/2 %9];
		
		Tools.addImage(imgId,
				GameMap.setOffX + 36, GameMap.setOffY + 351,  Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		
		Tools.setScale(GameMap.setOffX + 240, GameMap.setOffY + 252,  failScale, failScale);
		Tools.addImage(44,
				GameMap.setOffX + 240, GameMap.setOffY + 252, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
		failScale -= 100;
		if(  failScale <= 100 )
		{
			failScale = 100;
			if( Game.gameTime % 3 == 0 )
			failSuger++;
			if( failSuger >= level + 1 - sugerIndex)
			failSuger = level + 1 - sugerIndex;
		}
		
		Tools.addImage(39,
				GameMap.setOffX + 221, GameMap.setOffY+ 375  , Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		drawNumber(40, failScore,
				 GameMap.setOffX + 303, GameMap.setOffY  + 378, 30, -3, Tools.LEFT_TOP, 300,26,0,0,true);
		failScore += 1000;
		if( failScore >= curScore )
		{
			failScore = curScore;
		}
		

		Tools.addImage(31,
				GameMap.setOffX + 219, GameMap.setOffY+ 480  , Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		drawNumber(30, failSuger,
				 GameMap.setOffX + 360, GameMap.setOffY  + 500, 55, -3, Tools.LEFT_TOP, 300,51,0,0,true);
		
		Tools.addImage(Game.gameTime/2%2 == 0 ? 36 : 37,
				GameMap.setOffX + ButtonManager.botton[6][1], GameMap.setOffY+ ButtonManager.botton[6][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		
		if( failScore == curScore && failSuger == level + 1 - sugerIndex )
		{
			Tools.addImage(ButtonManager.botton[11][0],
					GameMap.setOffX + ButtonManager.botton[11][1], GameMap.setOffY+ ButtonManager.botton[11][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
			Tools.addImage(ButtonManager.botton[12][0],
					GameMap.setOffX + ButtonManager.botton[12][1], GameMap.setOffY+ ButtonManager.botton[12][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
		}
	}

	
	/**
	 * Starts a popup only when none is showing, so a clear made while a popup is up shows nothing
	 * new. Id 3 lasts 40 frames and the others 15.
	 */
	public void initGood( int id )
	{
		if( goodIndex <= 0 )
		{
			goodIndex = (short)( id == 3 ? 40 : 15 );
			goodScale = 1000;
			goodId = id; 
		}			
	}
	
	/**
	 * Counts the popup down one step per frame. Id 3 flashes three full-screen frames. Other ids
	 * shrink 200 per frame down to scale 100 over a backdrop that turns 30 degrees per tick, then
	 * draw image 67 + goodId.
	 */
	public void drawGood(  )
	{
		if( --goodIndex <= 0 )
		{
			goodIndex = 0;
		}
		else
		{
			if( goodId == 3 )
			{
				int imgId = new int[]{ 93,94,95}[Game.gameTime/2 %3];
				
				Tools.addImage(imgId,
						GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 300);
			}
			else
			{
				goodScale -= 200;
				if( goodScale <= 100 )
				{
					goodScale = 100;
				}
				Tools.setScale(GameMap.setOffX + 240, GameMap.setOffY + 210,  goodScale, goodScale);
				Tools.setRotate(GameMap.setOffX + 240, GameMap.setOffY + 210, Game.gameTime%12*30);
				Tools.addImage( 66,
						GameMap.setOffX + 240, GameMap.setOffY + 210, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
				
				Tools.setScale(GameMap.setOffX + 240, GameMap.setOffY + 210,  goodScale, goodScale);
				Tools.addImage(67 + goodId,
						GameMap.setOffX + 240, GameMap.setOffY + 210, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
			}
		}
	}
	
	/**
	 * Draws the frame for the current state. Finishing the intro slide moves to STATE_游戏初始.
	 * Effects are drawn last so they sit on top.
	 */
	public void drawBaoShiManager() {
		drawGameUi();
		switch( gameSatae )
		{
		case STATE_游戏初始介绍关卡:
			if( drawIntroduceRank() )
				setGameState(STATE_游戏初始);
			break;
		case STATE_游戏初始:
			drawStar();
			break;
		case STATE_游戏中:
			drawStar();
			drawStarMove();
			drawGood(  );
			break;
		case STATE_游戏结束:
			break;
		case STATE_游戏失败:
			drawStar();
			drawStarMove();
			drawFail();
			break;
		case STATE_游戏过关之前:
			break;
		case STATE_游戏过关:
			drawFinsh( );
			break;
		}
		
		Effect.drawEffect();
	}

	/**
	 * Advances one tick. During the initial fill, play starts only after five rows have been
	 * dropped and every cell has settled. In play, the order is: success check, warning, bar
	 * decay, clearing the touched group, moving the incoming row, UFO spawn, sideways then
	 * downward compaction, pushing the incoming row, and finally the overflow check. Effects
	 * advance in every state.
	 */
	public void runBaoShiManager() {
		switch (gameSatae) {
		case STATE_游戏初始:
			checkDown(false);
			if (initStarData(5)) {
				if (isColFill()) {
					gameSatae = STATE_游戏中;
					initStarMove();
				}
			}
			else 
				return;
			break;

		case STATE_游戏中:
			if( isSuccess(  ) )
			{
				gameSatae = STATE_游戏过关之前;
				waitTime = 15;
				Sound.playSE(Sound.Music_胜利, 0);
				return;
			}
			if( isWorn( ) )
			{
				if( Game.gameTime % 15 == 0 )
				{
					Tools.addMask( GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, 134, 60, 0x88FF0000,300 );
					Sound.playSE(Sound.Music_快要死亡警告音效, 0);
				}
				Tools.addImage(109, GameMap.setOffX + 395, GameMap.setOffY+ 125, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
				// The gauge shows hp * 80 / hpMax px and is offset by half the missing part. For
				// example, hp 60 of 90 shows 53 px, moved down 13 px.
				Tools.addImage(110, GameMap.setOffX + 395, GameMap.setOffY+ 125 + (80 - hp * 80 / hpMax )/2,
						0, 80 - hp * 80 / hpMax  , 74,hp * 80 / hpMax ,  Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
			}
			
			if (Game.gameTime % 15 == 0)
				nextTime -= 1;
			if (nextTime <= 0) {
				nextTime = 0;
				
			}

			checkAll();
			runStarMove();
			initUFO();
			checkLeftRight();
			checkDown(true);
			checkStarMove();
			if (isDead()) {
				// While hp remains, the top row costs 30 hp and is emptied. Only at hp 0 does the
				// state go to failed (STATE_游戏失败).
				if( hp <= 0 )
				{
					Sound.playSE(Sound.Music_死亡音效, 0);
					gameSatae = STATE_游戏失败;
					break;
				}
				else
				{
					hp -= 30;
					isDeadGoOn(  );
				}
				
			}

			break;
		case STATE_游戏结束:
			break;
		case STATE_游戏失败:
			break;
		case STATE_游戏过关之前:
			// Runs for the 15 ticks set when success was detected, then switches to the win
			// screen.
			clearAllAboutSuceess(  );
			if( --waitTime <= 0 )
			{
				gameSatae = STATE_游戏过关;
			}
			break;
		case STATE_游戏过关:
			break;
		}
		
		Effect.runEfect();
	}

	/**
	 * Narrows the state to a byte.
	 */
	public void setGameState(int state) {
		gameSatae = (byte) state;
	}

	public void onTouchBaoShiManger(int x, int y) {		
		 switch (gameSatae) {
		 case STATE_游戏初始:
		 break;
			case STATE_游戏中:
				// The bomb button, touched while bombIndex is above 0, plays the effect, sound and
				// screen shake, and takes the whole touch, so no fill starts from it.
				if( GameMath.inButton(x, y,
						ButtonManager.botton[9][1],
						ButtonManager.botton[9][2],
						ButtonManager.botton[9][3],
						ButtonManager.botton[9][4])
						&& bombIndex > 0 )
				{
					Effect.addEffectTime(Effect.EFFECT_运动带多图, 0, GameMap.setOffX + 240, GameMap.setOffY + 427,
							Tools.HCENTER_VCENTER, 0, 0, 3, 0, 0, 0, 0, 2);
					Sound.playSE(Sound.Music_大招闪电音效, 0);
					Engine.shakeTime = 12;
					break;
				}

			 // A new fill starts only while vecStar is empty. vecState is flipped first, so the
			 // new group collects in the other queue.
			 if( vecStar.size() <= 0 )
			 {
				 if( vecState == 0 )
				 vecState = 1;
				 else
				 vecState = 0;
				 
				// Screen y picks the row and x picks the column. For example, y = 200 gives row
				// (200 - 74) / 60 = 2.
				int row = (y - top) / starWH;
				int col = (x - left) / starWH;
				checkClear(row, col);
			 }
				 break;
			
			// Buttons respond only after both fail counts have finished. Button 10 opens the shop.
			// Buttons 11 and 12 delete record 1, write record 0 and reset to rank 0. 11 then goes
			// to the menu and 12 restarts the board.
			case STATE_游戏失败:
				if( failScore == curScore && failSuger == level + 1 - sugerIndex  )
				{
					if( GameMath.inButton(x, y, 
							ButtonManager.botton[10][1], ButtonManager.botton[10][2],
							ButtonManager.botton[10][3], ButtonManager.botton[10][4]) )
					{
						Game.setST(Game.ST_SMSSHOP);
					}
				else if( GameMath.inButton(x, y, 
							ButtonManager.botton[11][1], ButtonManager.botton[11][2],
							ButtonManager.botton[11][3], ButtonManager.botton[11][4]) )
					{
						Record.deleteDB( 1 );
						Record.writeDB( 0 );
						gameRank = 0;
						Game.setST(Game.ST_MENU);
						initBaoShiManager( 0 );
						gameSatae = STATE_游戏初始介绍关卡;
						Sound.playSE(Sound.Music_按钮音, 0);
					initFinsh( );
					initFail( );
					}
				else if( GameMath.inButton(x, y, 
							ButtonManager.botton[12][1], ButtonManager.botton[12][2],
							ButtonManager.botton[12][3], ButtonManager.botton[12][4]) )
					{
						Record.deleteDB( 1 );
						Record.writeDB( 0 );
						gameRank = 0;
						initBaoShiManager( 0 );
						gameSatae = STATE_游戏初始介绍关卡;
						Sound.playSE(Sound.Music_按钮音, 0);
					initFail( );
					}
				}
				break;
			// Once the win counts finish, a rank of 50 or more sends any touch to ST_PASS_GAME.
			// Otherwise button 6 opens the shop, button 7 saves, resets the rank and goes to the
			// menu, and button 8 raises the rank, saves and reloads play with a fresh grid.
			case STATE_游戏过关:
				if( finshScore == curScore && finshSuger == level + 1  )
				{
					// From rank 50 on, any touch after the count-up leaves for ST_PASS_GAME
					// instead of the next level.
					if( gameRank >= 50 )
					{
						GameUI.passScale = 1000;
						Game.setST(Game.ST_PASS_GAME);
						break;
					}
					if( GameMath.inButton(x, y, 
							ButtonManager.botton[6][1], ButtonManager.botton[6][2],
							ButtonManager.botton[6][3], ButtonManager.botton[6][4]) )
					{
						Game.setST(Game.ST_SMSSHOP);
					}
					else if( GameMath.inButton(x, y, 
							ButtonManager.botton[7][1], ButtonManager.botton[7][2],
							ButtonManager.botton[7][3], ButtonManager.botton[7][4]) )
					{
						Record.writeDB( 0 );
						Record.writeDB( 1 );
						gameRank = 0;
						Game.setST(Game.ST_MENU);
						initStarData();
						gameSatae = STATE_游戏初始介绍关卡;
						Sound.playSE(Sound.Music_按钮音, 0);
					initFinsh( );
					}
					else if( GameMath.inButton(x, y, 
							ButtonManager.botton[8][1], ButtonManager.botton[8][2],
							ButtonManager.botton[8][3], ButtonManager.botton[8][4]) )
					{
						gameRank++;
						Record.writeDB( 0 );
						Record.writeDB( 1 );
						Engine.me.sourceManager(Engine.SM_INIT1, Game.ST_PLAY);
						initStarData();
						gameSatae = STATE_游戏初始介绍关卡;
					initFinsh( );
						Sound.playSE(Sound.Music_按钮音, 0);
					}
				}
				break;
		 }
	}
	
	/**
	 * On release during play, button 14 opens the mid-game menu. Other states ignore the release.
	 */
	public void onUpCardManger( int x, int y )
	{
		switch (gameSatae) {
		case STATE_游戏中:
			if( GameMath.inButton(x, y, 
					ButtonManager.botton[14][1], ButtonManager.botton[14][2],
					ButtonManager.botton[14][3], ButtonManager.botton[14][4]) )
			{
				Game.setST(Game.ST_MIDMENU);
			}
			break;
		}
	}
}
