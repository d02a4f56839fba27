/*
 * Plays the game's short sound effects through one shared SoundPool held by a lazily created
 * singleton. initSounds must run first, because it creates the pool, the two name-keyed maps and
 * the AudioManager handle that the other methods use. loadSounds registers each raw resource under
 * a string name. playSound looks that name up and plays it at the current music-stream volume, and
 * stopSound stops the last stream started for that name. The audio flag only gates playback, and
 * after cleanup releases the pool, initSounds is needed again.
 */
package com.melberen.incrediblecastle.resources;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.melberen.incrediblecastle.R;

import java.util.HashMap;

/**
 * Gestore degli effetti sonori
 */
public class SoundManager {
    
	/**
	 * Created in initSounds with room for 4 simultaneous streams on the music stream, and set to
	 * null by cleanup.
	 */
	private SoundPool mSoundPool;
    /**
     * Maps a sound name to the sound ID returned by SoundPool.load.
     */
    private HashMap<String, Integer> mSoundPoolMap;
    /**
     * Maps a sound name to the stream ID of its latest play, so replaying a name overwrites the
     * entry and stopSound reaches only that latest stream.
     */
    private HashMap<String, Integer> mStreamIdPoolMap;
    private AudioManager  mAudioManager;
    private Context context;
    public boolean audio;

    //Prova di singleton e lazy instantiation.
    //Utilizzo un inner class dato che viene caricata a runtime.
    private static class SoundManagerHolder { 
        /**
         * The JVM initialises this holder class once, on the first getInstance call, so every
         * caller shares this single instance.
         */
        private static final SoundManager INSTANCE = new SoundManager();
    }
    
    /**
     * Every call replaces the stored context, which loadSounds then uses for SoundPool.load.
     */
    public static SoundManager getInstance(Context context) {
    	SoundManager sound = SoundManagerHolder.INSTANCE;
        sound.context = context;
        return sound;
    }
    
    public static SoundManager getInstance() {
        return SoundManagerHolder.INSTANCE;
    }
    
    /**
     * Must run before any other method, because until then the pool, maps and AudioManager are
     * null and the other methods throw NullPointerException. Calling it again builds a new pool
     * and empty maps, which drops any sounds loaded before.
     */
    public void initSounds(Context theContext) {
    	audio = true;
    	context = theContext;
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap<String, Integer>();
         mStreamIdPoolMap =  new HashMap<String, Integer>();
         mAudioManager = (AudioManager) theContext.getSystemService(Context.AUDIO_SERVICE);
    } 
    
    /**
     * Each load uses priority 1, and its returned ID is stored under the given name. playSound
     * ignores any name not registered here.
     */
    public void loadSounds() {
    	mSoundPoolMap.put("bottone_main_title",  mSoundPool.load(context, R.raw.bottone_main_title, 1));
    	mSoundPoolMap.put("posizionamento_preview",  mSoundPool.load(context, R.raw.posizionamento_preview, 1));
    	mSoundPoolMap.put("bottone_shop",  mSoundPool.load(context, R.raw.bottone_shop, 1));
    	mSoundPoolMap.put("fulmine_selezionato",  mSoundPool.load(context, R.raw.fulmine_selezionato, 1));
    	mSoundPoolMap.put("fulmine_rilasciato",  mSoundPool.load(context, R.raw.fulmine_rilasciato, 1));
    	
    	mSoundPoolMap.put("match_1",  mSoundPool.load(context, R.raw.match_1, 1));
    	mSoundPoolMap.put("match_2",  mSoundPool.load(context, R.raw.match_2, 1));
    	mSoundPoolMap.put("match_3",  mSoundPool.load(context, R.raw.match_3, 1));
    	mSoundPoolMap.put("match_4",  mSoundPool.load(context, R.raw.match_4, 1));
    	mSoundPoolMap.put("match_5",  mSoundPool.load(context, R.raw.match_5, 1));
    	mSoundPoolMap.put("match_6",  mSoundPool.load(context, R.raw.match_6, 1));
    	mSoundPoolMap.put("match_7",  mSoundPool.load(context, R.raw.match_7, 1));
    	mSoundPoolMap.put("match_8",  mSoundPool.load(context, R.raw.match_8, 1));
    	mSoundPoolMap.put("match_9",  mSoundPool.load(context, R.raw.match_9, 1));
    	mSoundPoolMap.put("match_menhir",  mSoundPool.load(context, R.raw.match_menhir, 1));
    	
    	mSoundPoolMap.put("posizionamento_1",  mSoundPool.load(context, R.raw.posizionamento_1, 1));
    	mSoundPoolMap.put("posizionamento_2",  mSoundPool.load(context, R.raw.posizionamento_2, 1));
    	mSoundPoolMap.put("posizionamento_3",  mSoundPool.load(context, R.raw.posizionamento_3, 1));
    	mSoundPoolMap.put("posizionamento_4",  mSoundPool.load(context, R.raw.posizionamento_4, 1));
    	mSoundPoolMap.put("posizionamento_5",  mSoundPool.load(context, R.raw.posizionamento_5, 1));
    	mSoundPoolMap.put("posizionamento_6",  mSoundPool.load(context, R.raw.posizionamento_6, 1));
    	mSoundPoolMap.put("posizionamento_7",  mSoundPool.load(context, R.raw.posizionamento_7, 1));
    	mSoundPoolMap.put("posizionamento_8",  mSoundPool.load(context, R.raw.posizionamento_8, 1));
    	mSoundPoolMap.put("posizionamento_9",  mSoundPool.load(context, R.raw.posizionamento_9, 1));
    	mSoundPoolMap.put("posizionamento_ciccione", mSoundPool.load(context, R.raw.posizionamento_ciccione, 1));
    	mSoundPoolMap.put("posizionamento_menhir", mSoundPool.load(context, R.raw.posizionamento_menhir, 1));
    	mSoundPoolMap.put("posizionamento_talpa", mSoundPool.load(context, R.raw.posizionamento_talpa, 1));
    	mSoundPoolMap.put("posizionamento_volante_f", mSoundPool.load(context, R.raw.posizionamento_volante_f, 1));
    	mSoundPoolMap.put("posizionamento_volante_m", mSoundPool.load(context, R.raw.posizionamento_volante_m, 1));
    	mSoundPoolMap.put("posizionamento_volante_z", mSoundPool.load(context, R.raw.posizionamento_volante_z, 1));
    } 

    public void playSound( String soundName, float speed) {
        if (mSoundPoolMap.get(soundName) != null) {
        	// The volume is the current music volume over its maximum, so 6 of 15 gives 0.4, and
        	// that value is used for both the left and right channels.
        	float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        	streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	if (audio) {
	            // Priority 1 and loop 0 make the sound play once, and speed is passed as the
	            // playback rate.
	            mStreamIdPoolMap.put(soundName, mSoundPool.play(mSoundPoolMap.get(soundName),streamVolume, streamVolume, 1, 0, speed));
        	} 
        }
    }
    
    public void stopSound(String soundName) {
       // Both lookups must succeed, so a name that was never loaded or never played is ignored.
       if((mSoundPoolMap.get(soundName)!=null)&&(mStreamIdPoolMap.get(soundName)!=null)){
           mSoundPool.stop(mStreamIdPoolMap.get(soundName));
       }
     }

    /**
     * Emptying the name map means a later playSound finds no ID and never reaches the null pool.
     * Stream IDs stay in their own map.
     */
    public void cleanup() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
    }

	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}
}
