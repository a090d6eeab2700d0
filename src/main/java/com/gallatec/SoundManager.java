/*
 * Plays short sounds through a SoundPool on the music stream. initSounds must run first; addSound
 * loads a resource under a caller-chosen index, and the play methods look that index up. The
 * stream id of the latest play is kept so stopPlay can halt it.
 */
package com.gallatec;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{ 
   private SoundPool mSoundPool; 
   private HashMap<Integer, Integer> mSoundPoolMap; 
   private AudioManager  mAudioManager;
   private Context mContext;
   
   int nowPlaying = 0;
   
   
   public void initSounds(Context theContext) { 
        mContext = theContext;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>(); 
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
   } 
   
   
   public void addSound(int Index,int SoundID)
   {
        // load returns a pool sample id; reusing an index overwrites its earlier mapping.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
   }
   
   
   public boolean soundLoaded(int Index)
   {
	   return mSoundPoolMap.containsKey(Index);
   }

   
   public void playSound(int index) { 
        // Ratio of current to maximum music volume, e.g. 5 of 15 gives about 0.33 on both
        // channels.
        float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        nowPlaying = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
   } 
   
   
   public void stopPlay()
   {
	   // Only the most recently started stream is stopped.
	   mSoundPool.stop(nowPlaying);
   }

   
   public void playLoopedSound(int index) { 
        float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A loop value of -1 repeats forever. The stream id is kept for stopPlay.
        nowPlaying = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f); 
   } 
   

}
