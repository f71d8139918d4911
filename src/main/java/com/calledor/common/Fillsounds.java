/*
 * Loads 47 raw animal clips into one SoundPool and plays them by position. The constructor fixes
 * the playback volume from the music stream. fillsound must run before playanimalsound so
 * sound_array holds sample ids. playanimalsound remembers the stream it started, and stopsound
 * stops a stream only if it is that latest one.
 */
package com.calledor.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class Fillsounds {
	/**
	 * Position i holds the SoundPool sample id of the clip loaded at index i in fillsound. The
	 * array length, the pool's stream limit and the number of load calls are all 47, so adding a
	 * clip means raising each of them.
	 */
	public int[] sound_array = new int[47];
	/**
	 * Allows up to 47 simultaneous streams on the music stream; 0 is the sample-rate-converter
	 * quality argument.
	 */
	public SoundPool sounds = new SoundPool(47, AudioManager.STREAM_MUSIC, 0);
	int sound_animal;
	/**
	 * Stream id from the most recent playanimalsound call; stopsound compares against it.
	 */
	int streamID_animal;
	int streamId;
	int sound_priv;
	int sound_comp;
	AudioManager audiomanager;
	/**
	 * Example: at step 9 of a 15-step maximum this is 9/15 = 0.6, used for both left and right
	 * channels.
	 */
	float volume;

	public Fillsounds(Context context) {
		this.audiomanager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The volume is read once here. Later changes to the device volume are not picked up.
		// SoundPool takes a 0..1 ratio, so the volume step is divided by the highest step.
		this.volume = (float) audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Each load returns the sample id that play needs, stored at a fixed position. The order of
	 * these calls therefore defines the position-to-animal mapping that callers rely on (0 is
	 * aligator, 46 is spotted_hyena). Reordering them changes which sound each position plays.
	 */
	public void fillsound(Context context) {

		sound_array[0] = sounds.load(context,
				com.calledor.animalsound.R.raw.aligator, 1);
		sound_array[1] = sounds.load(context,
				com.calledor.animalsound.R.raw.bee, 1);
		sound_array[2] = sounds.load(context,
				com.calledor.animalsound.R.raw.black_panther, 1);
		sound_array[3] = sounds.load(context,
				com.calledor.animalsound.R.raw.blue_jay, 1);
		sound_array[4] = sounds.load(context,
				com.calledor.animalsound.R.raw.buffalo, 1);
		sound_array[5] = sounds.load(context,
				com.calledor.animalsound.R.raw.camel, 1);
		sound_array[6] = sounds.load(context,
				com.calledor.animalsound.R.raw.cat, 1);
		sound_array[7] = sounds.load(context,
				com.calledor.animalsound.R.raw.chimpanzee, 1);
		sound_array[8] = sounds.load(context,
				com.calledor.animalsound.R.raw.cougar, 1);
		sound_array[9] = sounds.load(context,
				com.calledor.animalsound.R.raw.cow, 1);
		sound_array[10] = sounds.load(context,
				com.calledor.animalsound.R.raw.crow, 1);
		sound_array[11] = sounds.load(context,
				com.calledor.animalsound.R.raw.dinosoras, 1);
		sound_array[12] = sounds.load(context,
				com.calledor.animalsound.R.raw.dog_barking, 1);
		sound_array[13] = sounds.load(context,
				com.calledor.animalsound.R.raw.dolphin_sound, 1);
		sound_array[14] = sounds.load(context,
				com.calledor.animalsound.R.raw.donkey, 1);
		sound_array[15] = sounds.load(context,
				com.calledor.animalsound.R.raw.duck, 1);
		sound_array[16] = sounds.load(context,
				com.calledor.animalsound.R.raw.eagle, 1);
		sound_array[17] = sounds.load(context,
				com.calledor.animalsound.R.raw.elephant, 1);
		sound_array[18] = sounds.load(context,
				com.calledor.animalsound.R.raw.ermine, 1);
		sound_array[19] = sounds.load(context,
				com.calledor.animalsound.R.raw.frog, 1);
		sound_array[20] = sounds.load(context,
				com.calledor.animalsound.R.raw.gecho, 1);
		sound_array[21] = sounds.load(context,
				com.calledor.animalsound.R.raw.goat, 1);
		sound_array[22] = sounds.load(context,
				com.calledor.animalsound.R.raw.godzilla, 1);
		sound_array[23] = sounds.load(context,
				com.calledor.animalsound.R.raw.goldfinch_sound, 1);
		sound_array[24] = sounds.load(context,
				com.calledor.animalsound.R.raw.grey_squirrel, 1);
		sound_array[25] = sounds.load(context,
				com.calledor.animalsound.R.raw.gulls, 1);
		sound_array[26] = sounds.load(context,
				com.calledor.animalsound.R.raw.hawk, 1);
		sound_array[27] = sounds.load(context,
				com.calledor.animalsound.R.raw.hippopotamus, 1);
		sound_array[28] = sounds.load(context,
				com.calledor.animalsound.R.raw.horse, 1);
		sound_array[29] = sounds.load(context,
				com.calledor.animalsound.R.raw.jaguar, 1);
		sound_array[30] = sounds.load(context,
				com.calledor.animalsound.R.raw.koyal, 1);
		sound_array[31] = sounds.load(context,
				com.calledor.animalsound.R.raw.lion, 1);
		sound_array[32] = sounds.load(context,
				com.calledor.animalsound.R.raw.llama, 1);
		sound_array[33] = sounds.load(context,
				com.calledor.animalsound.R.raw.mosquito, 1);
		sound_array[34] = sounds.load(context,
				com.calledor.animalsound.R.raw.owl, 1);
		sound_array[35] = sounds.load(context,
				com.calledor.animalsound.R.raw.panda, 1);
		sound_array[36] = sounds.load(context,
				com.calledor.animalsound.R.raw.parrot, 1);
		sound_array[37] = sounds.load(context,
				com.calledor.animalsound.R.raw.peacock, 1);
		sound_array[38] = sounds.load(context,
				com.calledor.animalsound.R.raw.rat, 1);
		sound_array[39] = sounds.load(context,
				com.calledor.animalsound.R.raw.roaster, 1);
		sound_array[40] = sounds.load(context,
				com.calledor.animalsound.R.raw.skylark, 1);
		sound_array[41] = sounds.load(context,
				com.calledor.animalsound.R.raw.tiger, 1);
		sound_array[42] = sounds.load(context,
				com.calledor.animalsound.R.raw.whippoorwill, 1);
		sound_array[43] = sounds.load(context,
				com.calledor.animalsound.R.raw.wolf, 1);
		sound_array[44] = sounds.load(context,
				com.calledor.animalsound.R.raw.woodpecker, 1);
		sound_array[45] = sounds.load(context,
				com.calledor.animalsound.R.raw.sheep, 1);
		sound_array[46] = sounds.load(context,
				com.calledor.animalsound.R.raw.spotted_hyena, 1);

	}

	/**
	 * position must be 0 to 46, or the array access throws. Each call plays at the stored volume
	 * with priority 1, loop 0 (play once) and rate 1f (normal speed). The returned stream id
	 * replaces streamID_animal, so an earlier stream can no longer be stopped through stopsound.
	 */
	public int playanimalsound(int position) {

		Log.d("In playanimalsound sound_id=" + sound_array[position], "***");
		streamID_animal = sounds.play(sound_array[position], volume, volume, 1,
				0, 1f);
		Log.d("In playanimalsound streamID_animal=" + streamID_animal, "***");
		return streamID_animal;
	}

	/**
	 * Stops only the latest stream. For example, if plays returned 5 and then 6, stopsound(5) does
	 * nothing and stopsound(6) stops it.
	 */
	public void stopsound(int streamId) {
		if (streamID_animal == streamId) {
			sounds.stop(streamId);
		}
	}
}
