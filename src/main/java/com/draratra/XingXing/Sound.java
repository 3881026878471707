/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool, both
 * loaded from assets at "mid/<id>.ogg". initSound must supply the context before loadSE or
 * playBGM, and loadSE must build the pool before playSE. isSoundOk gates play, pause, resume and
 * volume, but stop is not gated. curMusic holds the current track id, and −1 means none.
 */
package com.draratra.XingXing;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {
	public static boolean isSoundOk;
	public static boolean isProtected;
	static SoundPool soundPool;
	static HashMap<Integer,Integer>soundPoolMap;
	static MediaPlayer sndPlayer;
	static Context context;
	
	public static void initSound(Context context){
		Sound.context=context;
	}
	/**
	 * Each id is also the asset file name: Music_按钮音 = 3 loads "mid/3.ogg".
	 */
	public static byte  Music_背景1=0;
	public static byte  Music_背景2=1;
	public static byte  Music_背景3=2;
	public static byte  Music_按钮音=3;
	
	public static byte  Music_猪掉落音效=4;
	public static byte  Music_猪消失音效=5;
	
	public static byte Music_棒棒糖获得音效=6;
	public static byte Music_得分音效=7;
	public static byte Music_得分高有奖励音效=8;
	
	public static byte Music_死亡音效=9;
	public static byte Music_快要死亡警告音效=10;
	public static byte  Music_大招闪电音效=11;
	
	public static byte Music_胜利=12;
	
	static int curMusic = -1;
	public static int volume_BGM = 60;
	public static int volume_SE = 100;
	
	public static void loadSE(){
		// Allows up to 20 effects to play at once on the music stream.
		soundPool=new SoundPool(20,AudioManager.STREAM_MUSIC,100);
		soundPoolMap=new HashMap<Integer,Integer>();
		
		loadSE(Music_按钮音);
		
		loadSE(Music_猪掉落音效);
		loadSE(Music_猪消失音效);
		
		loadSE(Music_棒棒糖获得音效);
		loadSE(Music_得分音效);
		loadSE(Music_得分高有奖励音效);
		
		loadSE(Music_死亡音效);
		loadSE(Music_快要死亡警告音效);
		loadSE(Music_大招闪电音效);
		loadSE(Music_胜利);
	}
	public static void loadSE(int number){
		try {
			AssetFileDescriptor afd = context.getAssets().openFd("mid/"+ number
					+ ".ogg");
			// SoundPool decodes in the background, so the returned ID can come back before the
			// sound is ready.
			int soundPoolID=soundPool.load(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength(),1);
			afd.close();
			// Maps the game's id to the pool's ID; playSE looks it up here.
			soundPoolMap.put(number,soundPoolID);
			soundPool.setVolume(soundPoolID, 1, 1);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void playBGM(int number,int isRepeat){
		if(!isSoundOk)
			return;
		if(number==-1){
			return;
		}
		// Stops and releases the old player before loadBGM replaces it, so only one MediaPlayer
		// holds resources.
		if (curMusic != -1) {
			sndPlayer.stop();
		}
		if (sndPlayer != null) {
			sndPlayer.release();
		}
		curMusic = number;
		loadBGM(number,isRepeat);
		if(sndPlayer!=null) {
			if(sndPlayer.isPlaying()){
				sndPlayer.seekTo(0);
			}
			sndPlayer.start();
		}
	}
	public static void loadBGM(int number,int isRepeat){
		try {
			sndPlayer = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd("mid/"+ number
					+ ".ogg");
			sndPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			sndPlayer.prepare();
			// Only −1 loops the track; any other value plays it once.
			sndPlayer.setLooping(isRepeat==-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void playSE(int number,int repeat) {
		if(!isSoundOk)return;
		// number must have been loaded by loadSE, since a missing key yields null. For repeat, 0
		// plays once and −1 loops.
		soundPool.play(soundPoolMap.get(number), 1, 1, 1, repeat, 1);
	}

	public static void pause() {
		if(!isSoundOk)
			return;
		if (curMusic != -1) try{sndPlayer.pause();}catch (Exception ex) {}
	}

	public static void stop() {
		if (curMusic != -1) {
			try {
				sndPlayer.stop();
				// Cleared only if stop succeeds, so pause and resume still see the old track after
				// a failure.
				curMusic = -1;
			} catch (Exception ex) {
			}
		}
	}

	public static void resume() {
		if(!isSoundOk)
			return;
		if (curMusic != -1) try{sndPlayer.start();}catch (Exception ex) {}
	}

	//音量在0-100;
	public static void setBGMVolume(int volume) {
		if(!isSoundOk)return;
		// Maps 0..100 to 0.0..1.0: 60 becomes 0.6 on both channels.
		sndPlayer.setVolume(volume/100f, volume/100f);
	}
	public static void setSEVolume(int volume) {
		if(!isSoundOk)return;
	}
}
