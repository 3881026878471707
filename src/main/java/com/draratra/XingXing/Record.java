/*
 * Saves game state to private app files named rmsName followed by a record id, through the
 * Activity that initDB takes from GMIDlet.me. initDB must therefore run before any other call. A
 * write is writeBegin, then write calls, then writeEnd, and a read is readBegin, then read calls,
 * then readEnd. Both share the static dos and dis streams, so only one session of each kind can be
 * open, and reads must match the order and types of the writes. Record 0 holds the high score and
 * the bomb index, record 1 the rank, and record 2 the two shop values. I/O errors are only
 * printed; read methods then return 0, false or null.
 */
package com.draratra.XingXing;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class Record {

	/**
	 * The record id is appended as text, so record 0 is the file "tao_xing0".
	 */
	public static String rmsName = "tao_xing";
	static DataInputStream dis;
	static DataOutputStream dos;
	static ByteArrayInputStream bais;
	static ByteArrayOutputStream baos;
	static Activity activity;

	static byte RECORDMAX = 2;
	static byte[][] saveTime = new byte[RECORDMAX][4];
	static short[][] saveTeam = new short[RECORDMAX][];
	static byte[][] saveLevel = new byte[RECORDMAX][];

	public static void initDB() {
		activity = GMIDlet.me;
	}

	public static void readSmsDB() {
		// When the file is missing, the GameUI values keep their current contents.
		if (readBegin(2)) {// 读取短信档.
			GameUI.shop2 = readInt();
			GameUI.shop3 = readInt();

			readEnd();
		}

	}

	public static void writeSmsDB() {
		// Order must stay int, int to match readSmsDB.
		writeBegin(2);

		writeInt(GameUI.shop2);
		writeInt(GameUI.shop3);

		writeEnd();
	}

	public static boolean writeDB(final int recordID) {
		writeBegin(recordID);
		// Ids other than 0 and 1 still create an empty file; true is returned even if writing
		// failed.
		if (recordID == 0) {
			writeInt(BaoShiManager.highScore);
			// writeShort stores only the low 16 bits.
			writeShort(BaoShiManager.bombIndex);
		} else if (recordID == 1) {
			writeByte(BaoShiManager.gameRank);
		}
		writeEnd();
		return true;
	}

	public static boolean readDB(final int recordID) {
		// False only when the file cannot be opened; a short file still returns true, with zeros
		// for the missing values.
		if (!readBegin(recordID)) {// 沒有数据.
			return false;
		} else {
			if (recordID == 0) {
				BaoShiManager.highScore = readInt();
				BaoShiManager.bombIndex = readShort();
			} else if (recordID == 1) {
				BaoShiManager.gameRank = readByte();
			}
			readEnd();
		}
		return true;
	}

	public static boolean isExist(final int recordID) {
		try {
			// Opens the file only to test that it is there, then closes it at once.
			FileInputStream fis = activity.openFileInput(rmsName + recordID);

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	public static void deleteDB(final int recordID) {
		activity.deleteFile(rmsName + recordID);
	}

	public static void writeBegin(final int recordID) {

		try {
			// MODE_PRIVATE replaces any existing content. If the open fails, the exception is only
			// printed and dos keeps its previous value.
			dos = new DataOutputStream(activity.openFileOutput(rmsName
					+ recordID, Context.MODE_PRIVATE));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static void writeEnd() {
		try {
			// Releases the file handle; each writeBegin needs a matching writeEnd before the next
			// session.
			dos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean readBegin(final int recordID) {
		boolean exist = false;
		try {

			// A missing file throws FileNotFoundException, so exist stays false.
			dis = new DataInputStream(activity.openFileInput(rmsName + recordID));

			exist = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return exist;
	}

	public static void readEnd() {
		try {

			// Must follow each successful readBegin, or the file handle stays open.
			dis.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写boolean类型数据
	 * 
	 * @param b
	 */
	public static void writeBoolean(boolean b) {
		try {
			dos.writeBoolean(b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写byte类型数据
	 * 
	 * @param i
	 */
	public static void writeByte(int i) {
		try {
			dos.writeByte(i);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写short类型数据
	 * 
	 * @param s
	 */
	public static void writeShort(int s) {
		try {
			dos.writeShort(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写int类型数据
	 * 
	 * @param i
	 */
	public static void writeInt(int i) {
		try {
			dos.writeInt(i);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写long类型数据
	 * 
	 * @param l
	 */
	public static void writeLong(int l) {
		try {
			// The int is widened and written as 8 bytes, so it must be read back with readLong.
			dos.writeLong(l);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写char类型数据
	 * 
	 * @param c
	 */
	public static void writeChar(int c) {
		try {
			dos.writeChar(c);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写String类型数据(UTF-8格式)
	 * 
	 * @param string
	 */
	public static void writeString(String string) {
		try {
			// Written as modified UTF-8 after a two-byte length, so strings are limited to 65535
			// encoded bytes.
			dos.writeUTF(string);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写byte[]类型数据
	 * 
	 * @param bs
	 */
	public static void writeByteArray(byte[] bs) {
		try {
			dos.write(bs);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写byte[]类型数据
	 * 
	 * @param buf
	 * @param offset
	 * @param len
	 */
	public static void writeByteArray(byte[] buf, int offset, int len) {
		try {
			dos.write(buf, offset, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读boolean类型数据
	 */
	public static boolean readBoolean() {
		boolean b = false;
		try {
			// On end of file or any error the default false is returned, so a missing value and a
			// stored false cannot be told apart.
			b = dis.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 读byte类型数据
	 */
	public static byte readByte() {
		byte b = 0;
		try {
			b = dis.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 读short类型数据
	 */
	public static short readShort() {
		short n = 0;
		try {
			n = dis.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * 读int类型数据
	 */
	public static int readInt() {
		int n = 0;
		try {
			n = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * 读long类型数据
	 */
	public static long readLong() {
		long l = 0;
		try {
			l = dis.readLong();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 读char类型数据
	 */
	public static char readChar() {
		char c = 0;
		try {
			c = dis.readChar();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 读String类型数据(UTF-8格式)
	 */
	public static String readString() {
		String s = null;
		try {
			// Returns null if the read fails.
			s = dis.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 读byte[]类型数据
	 * 
	 * @param bs
	 */
	public static void readByteArray(byte[] bs) {
		try {
			// Reads up to bs.length bytes; if the file ends early, the rest of bs keeps its old
			// contents.
			dis.read(bs);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读byte[]类型数据
	 * 
	 * @param b
	 * @param off
	 * @param len
	 */
	public static void readByteArray(byte[] b, int off, int len) {
		try {
			dis.read(b, off, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
