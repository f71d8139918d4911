/*
 * Lets the user step through a fixed list of animals, showing each one's picture and name and
 * playing its sound. The position changes when a gallery thumbnail is tapped or the previous or
 * next button is pressed. Each of these paths updates the big image, the name label, the playing
 * stream and the gallery selection. Playback goes through a Fillsounds object whose samples are
 * loaded on a background thread started in onCreate. The stream id it returns is kept so the last
 * sound can be stopped before the next one starts.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calledor.common.Fillsounds;

/**
 * Shows one animal at a time. The gallery, the previous and next buttons and the sound all work
 * from img_position, so every path that moves the position updates the image, the name, the sound
 * and the gallery together.
 */
public class Learn extends Activity {

	int sound_priv, sound_comp, sound_animal;
	int streamID_animal;
	SoundPool sounds;
	AudioManager audiomanager;
	float volume;
	TextView animal_name;
	Gallery gallery;
	ImageView imageview1;
	Activity activity;
	Fillsounds objfillsounds;

	
	// Ads
	private AdView mAdView;
	// Ads
	
	
	static String name_array[] = { "Aligator", "Bee", "Black Panther", "Blue Jay",
			"Buffalo", "Camel", "Cat", "Chimpanzee", "Cougar", "Cow", "Crow",
			"Dinosaur", "Dog", "Dolphin", "Donkey", "Duck", "Eagle",
			"Elephant", "Ermine", "Frog", "Gecko", "Goat", "Godzilla",
			"GoldFinch", "Gray Squirrel", "Gulls", "Hawk", "Hippopotamus",
			"Horse", "Jaguar", "Koel", "Lion", "Llama", "Mosquito", "Owl",
			"Panda", "Parrot", "Peacock", "Rat", "Rooster", "Skylark", "Tiger",
			"Wippoorwill", "Wolf", "Woodpecker", "Sheep", "Spotted Hyena" };
	/**
	 * Parallel to name_array: index i is the picture for the name at index i, and both hold 47
	 * entries. One position therefore indexes both arrays and is also what playanimalsound
	 * receives, so an animal must sit at the same index in each.
	 */
	static int[] imageIDs = { R.drawable.aligator, R.drawable.bee,
			R.drawable.black_panther, R.drawable.blue_jay, R.drawable.buffalo,
			R.drawable.camel, R.drawable.cat, R.drawable.chimpanzee,
			R.drawable.cougar, R.drawable.cow, R.drawable.crow,
			R.drawable.dinosoras, R.drawable.dog, R.drawable.dolphin,
			R.drawable.donkey, R.drawable.duck, R.drawable.eagle,
			R.drawable.elephant, R.drawable.ermine, R.drawable.frog,
			R.drawable.gecko, R.drawable.goat, R.drawable.godzilla,
			R.drawable.goldfinch, R.drawable.gray_squirrel, R.drawable.gulls,
			R.drawable.hawk, R.drawable.hippopotamus, R.drawable.hourse,
			R.drawable.jagur, R.drawable.koel, R.drawable.lion,
			R.drawable.llama, R.drawable.mosquito, R.drawable.owl,
			R.drawable.panda, R.drawable.parrot, R.drawable.peacock,
			R.drawable.rat, R.drawable.rooster, R.drawable.skylark,
			R.drawable.tiger, R.drawable.whippoorwill, R.drawable.wolf,
			R.drawable.woodpecker, R.drawable.sheep, R.drawable.spotted_hyena };
	int[] sound_array = new int[47];

	/**
	 * Index of the animal on screen; btn_click keeps it within 0 to imageIDs.length - 1, and a
	 * gallery tap sets it directly.
	 */
	public int img_position = 0;

	/**
	 * Stream id returned by the last playanimalsound call, 0 before the first one; each new play
	 * first hands it to stopsound so the earlier sound is cut off.
	 */
	int streamId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn);


		
		// Ads
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Ads

		imageview1 = (ImageView) findViewById(R.id.image1);
		animal_name = (TextView) findViewById(R.id.flower_name);

		activity = this;
		// objfillsounds is made here, before any handler below can call it; only the loading of
		// its sounds runs on this thread.
		objfillsounds = new Fillsounds(activity);
		Thread t = new Thread() {

			public void run() {

				objfillsounds.fillsound(activity);
			}

		};
		t.start();

		// Allows up to 47 simultaneous streams on the music stream, with srcQuality 0.
		sounds = new SoundPool(47, AudioManager.STREAM_MUSIC, 0);
		
		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Get the current stream volume
		volume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

		gallery = (Gallery) findViewById(R.id.gallery1);

		gallery.setAdapter(new ImageAdapter(this));

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v,int position, long id) {

				Log.d("img click", "**");
				
				// Stops the last stream before starting the tapped animal's sound. Storing
				// position in img_position lets the previous and next buttons continue from the
				// tapped item.
				objfillsounds.stopsound(streamId);
				
				streamId = objfillsounds.playanimalsound(position);
				imageview1.setImageResource(imageIDs[position]);
				animal_name.setText(name_array[position]);
				img_position = position;
			}
		});

	}

	/**
	 * At position 0, previous stays at 0 but redraws and replays the first animal; at the last
	 * index (46), next does nothing. Every move ends with gallery.setSelection so the thumbnail
	 * strip follows the buttons.
	 */
	public void btn_click(View view) {
		switch (view.getId()) {
		case R.id.btn_previous:
			if (img_position > 0) {
				img_position = img_position - 1;
				imageview1.setImageResource(imageIDs[img_position]);
				animal_name.setText(name_array[img_position]);
				objfillsounds.stopsound(streamId);
				streamId = objfillsounds.playanimalsound(img_position);
				gallery.setSelection(img_position);
			} else if (img_position == 0) {
				imageview1.setImageResource(imageIDs[img_position]);
				animal_name.setText(name_array[img_position]);
				objfillsounds.stopsound(streamId);
				streamId = objfillsounds.playanimalsound(img_position);
				gallery.setSelection(img_position);
			}
			break;
		case R.id.btn_next:
			if (img_position < imageIDs.length - 1) {
				img_position = img_position + 1;
				imageview1.setImageResource(imageIDs[img_position]);
				animal_name.setText(name_array[img_position]);
				objfillsounds.stopsound(streamId);
				streamId = objfillsounds.playanimalsound(img_position);
				gallery.setSelection(img_position);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops the current animal sound, then still returns the default handling so back closes
		// the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			objfillsounds.stopsound(streamId);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees both sound pools and their loaded samples.
		sounds.release();
		objfillsounds.sounds.release();
	}

	/**
	 * Feeds the gallery one thumbnail per entry of imageIDs; item positions are the same indices
	 * used for name_array.
	 */
	public class ImageAdapter extends BaseAdapter {
		int itembackground;
		Context context;

		public ImageAdapter(Context c) {

			// Reads the first attribute of the Gallery1 styleable as a resource id, 0 if unset,
			// for the item background; the TypedArray is recycled once read.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
			context = c;

			itembackground = typedArray.getResourceId(0, 0);

			typedArray.recycle();
		}

		public int getCount() {

			return imageIDs.length;
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * A new 150x120 ImageView stretched with FIT_XY is built only when there is no
		 * convertView; a passed-in convertView is returned as it is, except that the background is
		 * set on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageview;

			if (convertView == null) {

				imageview = new ImageView(context);
				imageview.setImageResource(imageIDs[position]);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				imageview.setLayoutParams(new Gallery.LayoutParams(150, 120));
			} else {

				imageview = (ImageView) convertView;
			}
			imageview.setBackgroundResource(itembackground);

			return imageview;
		}

	}

}
