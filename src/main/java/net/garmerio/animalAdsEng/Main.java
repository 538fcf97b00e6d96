/*
 * Runs the start screen: a banner ad, an entry image that opens the animal list with a chosen
 * count, a settings dialog for picking that count or opening the type selection screen, links to
 * video, store and rating pages, and a character that appears now and then and unlocks the count
 * of 20 after 30 taps. The count, its highlight code and the unlock flag sit in static fields;
 * onStart reads them from shared preferences and onStop writes them back. init must run before
 * action, because action registers this activity as the click listener on views that init looks
 * up, including views inside the three dialogs. Handlers keep reposting runnables to each other to
 * loop the animations until onDestroy clears them.
 */
package net.garmerio.animalAdsEng;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.garmerio.animalAdsEng.list.AnimalSelectedList;

public class Main extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Unlock flag for the 20 button. It is set on the 30th tap of ivChar1 and persisted under the
	 * key "open20". Being static, it stays set for the whole process, not just this activity.
	 */
	public static boolean open20 = false;

	/**
	 * maxAnmNum is the count passed to the list screen (default 18). color mirrors the chosen
	 * count so onStart can re-highlight the matching button; 1 is the default and highlights the
	 * 18 button like 18 does. counter counts ivChar1 taps, is never persisted, and lives as long
	 * as the process.
	 */
	public static int maxAnmNum = 18, color = 1, counter;
	Bundle bundle;
	SharedPreferences saveData;
	SharedPreferences.Editor editor;
	/**
	 * Name of the shared preferences file used by save and load.
	 */
	public static String save = "SavePrefs";

	Button bClose, bThree, bFive, bEight, bTen, bThirteen, bFifteen,
			bEighteen, bTwenty, bNoRate, bYesRate, bCloseOption;
	Dialog dialog, dialogRate, dialogSetting;
	ImageView ivAnmNum, ivSound, ivYouTube, ivGooglePlay, ivRate, ivChar1,
			ivSetting, ivAnmType;

	AudioManager audioManager;
	/**
	 * currentSound is the music volume captured once in init. The sound button restores that level
	 * rather than reading it again.
	 */
	public int maxSound = 0, currentSound = 0;
	SoundPool sp;
	int congratsSound =0;

	Intent  animalList;

	ImageView enter;
	public int enter1;
	LinearLayout container;
	TextView tvRateTitle, tvRateMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		init();
		action();
	}

	private void init() {


		container = (LinearLayout) findViewById(R.id.container);
		enter = (ImageView) findViewById(R.id.enter);
		ivSetting = (ImageView) findViewById(R.id.ivSetting);
		ivSound = (ImageView) findViewById(R.id.ivSound);
		ivYouTube = (ImageView) findViewById(R.id.ivYouTube);
		ivGooglePlay = (ImageView) findViewById(R.id.ivGooglePlay);
		ivRate = (ImageView) findViewById(R.id.ivRate);
		ivChar1 = (ImageView) findViewById(R.id.ivChar1);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	
		currentSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Up to 10 simultaneous streams on the music stream. The load call returns an id that play
		// uses later, so the id must be kept in congratsSound.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		congratsSound = sp.load(this, R.raw.click03, 1);

		// Each dialog is built once here and reused by show and dismiss. Its buttons are found
		// through the dialog, not the activity, because they live in the dialog's layout.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.animal_num);
		dialog.setCanceledOnTouchOutside(false);
		bClose = (Button) dialog.findViewById(R.id.bClose);
		bThree = (Button) dialog.findViewById(R.id.bThree);
		bFive = (Button) dialog.findViewById(R.id.bFive);
		bEight = (Button) dialog.findViewById(R.id.bEight);
		bTen = (Button) dialog.findViewById(R.id.bTen);
		bThirteen = (Button) dialog.findViewById(R.id.bThirteen);
		bFifteen = (Button) dialog.findViewById(R.id.bFifteen);
		bEighteen = (Button) dialog.findViewById(R.id.bEighteen);
		bTwenty = (Button) dialog.findViewById(R.id.bTwenty);

		dialogRate = new Dialog(this);
		dialogRate.setContentView(R.layout.rate_dialog);
		dialogRate.setCanceledOnTouchOutside(false);
		tvRateTitle = (TextView) dialogRate.findViewById(R.id.tvRateTitle);
		tvRateMsg = (TextView) dialogRate.findViewById(R.id.tvRateMsg);

		bNoRate = (Button) dialogRate.findViewById(R.id.bNoRate);
		bYesRate = (Button) dialogRate.findViewById(R.id.bYesRate);

		dialogSetting = new Dialog(this);
		dialogSetting.setContentView(R.layout.setting);
		dialogSetting.setCanceledOnTouchOutside(false);
		ivAnmNum = (ImageView) dialogSetting.findViewById(R.id.ivAnmNum);
		ivAnmType = (ImageView) dialogSetting.findViewById(R.id.ivAnmType);
		bCloseOption = (Button) dialogSetting.findViewById(R.id.bCloseOption);

	
		animalList = new Intent(this, net.garmerio.animalAdsEng.AnimalList.class);

		
		// Starts three independent loops: the entry pulse after 200 ms, the rate pulse after 400
		// ms and the character's first appearance after 30 s.
		scale.postAtTime(scaler, SystemClock.uptimeMillis() + 200);
		showChar1.postAtTime(showChar1r, SystemClock.uptimeMillis() + 30000);

		scaleLike.postAtTime(scalerLike, SystemClock.uptimeMillis() + 400);

		saveData = this.getSharedPreferences(save, Context.MODE_PRIVATE);
        editor = saveData.edit();

        // load in onStart runs after this and overwrites the value from preferences, with 1 as the
        // default there too.
        color = 1;
	}

	private void action() {
		container.setOnClickListener(this);
		enter.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		ivSound.setOnClickListener(this);
		ivYouTube.setOnClickListener(this);
		ivGooglePlay.setOnClickListener(this);
		ivRate.setOnClickListener(this);
		ivChar1.setOnClickListener(this);
		ivAnmNum.setOnClickListener(this);
		ivAnmType.setOnClickListener(this);
		bCloseOption.setOnClickListener(this);
		bClose.setOnClickListener(this);
		bThree.setOnClickListener(this);
		bFive.setOnClickListener(this);
		bEight.setOnClickListener(this);
		bTen.setOnClickListener(this);
		bThirteen.setOnClickListener(this);
		bFifteen.setOnClickListener(this);
		bEighteen.setOnClickListener(this);
		bTwenty.setOnClickListener(this);
		bNoRate.setOnClickListener(this);
		bYesRate.setOnClickListener(this);

	}

	Handler scale = new Handler();
	/**
	 * Shrinks the entry image to 90% and schedules scaler2 on the same handler, which restores it.
	 * Each half lasts 2 s, so the pulse repeats every 4 s. Scaling needs API 11, so older devices
	 * just keep the timing loop running.
	 */
	final Runnable scaler = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    enter.setScaleX(0.9f);
			    enter.setScaleY(0.9f);
            }
			scale.postAtTime(scaler2, SystemClock.uptimeMillis() + 2000);
		}
	};
	Handler scaleLike = new Handler();
	/**
	 * Grows the rate icon to 120% for 1 s. scalerLike2 then restores it and, via scaleLike2, posts
	 * this runnable again, so the loop alternates between two handlers.
	 */
	final Runnable scalerLike = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	ivRate.setScaleX(1.2f);
            	ivRate.setScaleY(1.2f);
            }
			scaleLike.postAtTime(scalerLike2, SystemClock.uptimeMillis() + 1000);
		}
	};
	Handler dismissDialog1 = new Handler();
	/**
	 * Closes the count dialog. It is posted with a 1 s delay after a choice so the new highlight
	 * and toast are seen first.
	 */
	final Runnable dismissDialog = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			dialog.dismiss();
		}
	};

	Handler scale2 = new Handler();
	final Runnable scaler2 = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    enter.setScaleX(1f);
			    enter.setScaleY(1f);
            }
			scale.postAtTime(scaler, SystemClock.uptimeMillis() + 2000);
		}
	};
	Handler scaleLike2 = new Handler();
	final Runnable scalerLike2 = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    ivRate.setScaleX(1f);
            	ivRate.setScaleY(1f);
            }
			scaleLike2.postAtTime(scalerLike, SystemClock.uptimeMillis() + 1000);
		}
	};
	Handler showChar1 = new Handler();
	/**
	 * Shows the character for 3 s, then hideChar1r hides it and waits 30 s, so the cycle is 33 s.
	 */
	final Runnable showChar1r = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			ivChar1.setVisibility(View.VISIBLE);
			hideChar1.postAtTime(hideChar1r, SystemClock.uptimeMillis() + 3000);
		}
	};
	Handler hideChar1 = new Handler();
	final Runnable hideChar1r = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			ivChar1.setVisibility(View.GONE);
			showChar1.postAtTime(showChar1r, SystemClock.uptimeMillis() + 30000);
		}
	};

	@Override
	public void onClick(View v) {
		// Every count button runs the same steps. It sets maxAnmNum, clears all highlights with
		// changeBackground, highlights itself, copies the count into color, closes the dialog
		// after 1 s and toasts the count. For example, tapping 13 gives maxAnmNum = 13, color = 13
		// and the thirteen2 drawable.
		switch (v.getId()) {
		case R.id.bThree:
			maxAnmNum = 3;
			changeBackground();
			bThree.setBackgroundResource(R.drawable.three2);
			color = 3;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bFive:
			maxAnmNum = 5;
			changeBackground();
			bFive.setBackgroundResource(R.drawable.five2);
			color = 5;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bEight:
			maxAnmNum = 8;
			changeBackground();
			bEight.setBackgroundResource(R.drawable.eight2);
			color = 8;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bTen:
			maxAnmNum = 10;
			changeBackground();
			bTen.setBackgroundResource(R.drawable.ten2);
			color = 10;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bThirteen:
			maxAnmNum = 13;
			changeBackground();
			bThirteen.setBackgroundResource(R.drawable.thirteen2);
			color = 13;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bFifteen:
			maxAnmNum = 15;
			changeBackground();
			bFifteen.setBackgroundResource(R.drawable.fifteen2);
			color = 15;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bEighteen:
			maxAnmNum = 18;
			changeBackground();
			bEighteen.setBackgroundResource(R.drawable.eighteen2);
			color = 18;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bTwenty:
			// While locked, the 20 button only shows a toast. The count and highlight stay
			// unchanged and the dialog stays open.
			if (!open20) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.open20),
						Toast.LENGTH_SHORT).show();
				break;
			}
			maxAnmNum = 20;
			changeBackground();
			bTwenty.setBackgroundResource(R.drawable.twenty2);
			color = 20;
			dismissDialog1
					.postDelayed(dismissDialog, 1000);
			Toast.makeText(this,
					getResources().getText(R.string.chosenFrt) + " = "
							+ maxAnmNum, Toast.LENGTH_SHORT).show();
			break;
		case R.id.bClose:
			dialog.dismiss();
			break;
		case R.id.ivRate:
			dialogRate.setTitle(getResources().getString(R.string.rateTitle));
			dialogRate.setCanceledOnTouchOutside(false);
			dialogRate.show();
			break;
		case R.id.enter:

				// The list activity receives the current count as the int extra "maxAnmNum".
				// Because it is the same Intent object each time, the extra is overwritten on
				// every tap.
				animalList.putExtra("maxAnmNum", maxAnmNum);

		
			
			startActivity(animalList);
			break;
		case R.id.ivSetting:
			dialogSetting.setTitle(getResources().getString(
					R.string.chooseOption));
			dialogSetting.show();

			break;
		case R.id.ivSound:
			// FLAG_SHOW_UI shows the system volume panel. If the captured volume was 0, the toast
			// explains the silence.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentSound, AudioManager.FLAG_SHOW_UI);
			if(currentSound == 0){
		    	Toast.makeText(getBaseContext(), "Mute",
				Toast.LENGTH_SHORT).show();
		    }

			break;
		case R.id.ivYouTube:
			String youtubeLink = ""
					+ getResources().getText(R.string.youtube);
			Intent youtube = new Intent(Intent.ACTION_VIEW,
					Uri.parse(youtubeLink));
			startActivity(youtube);
			break;
		case R.id.ivGooglePlay:
			String googlePlayLink = ""
					+ getResources().getText(R.string.google_play);
			Intent googlePlay = new Intent(Intent.ACTION_VIEW,
					Uri.parse(googlePlayLink));
			startActivity(googlePlay);
			break;
		case R.id.ivChar1:
			counter++;
			// Only exact counts act: 10 and 20 show toasts, and 30 unlocks. Taps after 30 fall
			// through to default and do nothing, and counter keeps rising.
			switch (counter) {
			case 10:
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.hello),
						Toast.LENGTH_LONG).show();
				break;
			case 20:
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.happy),
						Toast.LENGTH_LONG).show();
				break;
			case 30:
				open20 = true;
				// Plays the loaded click once: full left and right volume, priority 0, no loop,
				// normal rate.
				sp.play(congratsSound, 1, 1, 0, 0, 1);
				final Dialog congratsDialog = new Dialog(this); 
				congratsDialog.setContentView(R.layout.congrats_dialog);
				congratsDialog.setTitle(getResources().getString(
						R.string.congratsTitle));
				congratsDialog.setCanceledOnTouchOutside(false);
				congratsDialog.show();
				// A local handler closes the congrats dialog after 5 s and makes the character
				// invisible. It hides the runnable of the same name declared on the class.
				Handler dismissDialog1 = new Handler();
				final Runnable dismissDialog = new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
						congratsDialog.dismiss();
						ivChar1.setVisibility(ImageView.INVISIBLE);
					}
				};
				dismissDialog1.postDelayed(dismissDialog, 5000);
				break;

			default:
				break;
			}
			break;
		case R.id.bNoRate:
			dialogRate.dismiss();
			break;
		case R.id.bYesRate:
			// Opens the rating link with ACTION_VIEW, then closes the prompt. The empty-string
			// concatenation turns the CharSequence into a String for Uri.parse.
			String rateLink = ""
					+ getResources().getText(R.string.rate);
			Intent rate = new Intent(Intent.ACTION_VIEW,
					Uri.parse(rateLink));
			startActivity(rate);
			dialogRate.dismiss();
			break;
		case R.id.ivAnmNum:
			dialog.setTitle(getResources().getString(R.string.chooseFruitNum));
			dialog.show();
			break;
		case R.id.ivAnmType:
			Intent animalSelectedList = new Intent(getBaseContext(),
					AnimalSelectedList.class);
			startActivity(animalSelectedList);
			break;
		case R.id.bCloseOption:
			dialogSetting.dismiss();
			break;
		}
	}

	/**
	 * Resets all eight count buttons to their plain drawables so only one highlight remains after
	 * the caller sets its own.
	 */
	private void changeBackground() {
		bThree.setBackgroundResource(R.drawable.three);
		bFive.setBackgroundResource(R.drawable.five);
		bEight.setBackgroundResource(R.drawable.eight);
		bTen.setBackgroundResource(R.drawable.ten);
		bThirteen.setBackgroundResource(R.drawable.thirteen);
		bFifteen.setBackgroundResource(R.drawable.fifteen);
		bEighteen.setBackgroundResource(R.drawable.eighteen);
		bTwenty.setBackgroundResource(R.drawable.twenty);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings menu item is consumed without any action. Other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager inserts the returned view into
			// the container itself.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Persisting in onStop means that a choice made before the screen is hidden survives
		// process death.
		super.onStop();
		save();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the loops that init() started and frees the sound pool with this activity.
		scale.removeCallbacksAndMessages(null);
		scaleLike.removeCallbacksAndMessages(null);
		scaleLike2.removeCallbacksAndMessages(null);
		showChar1.removeCallbacksAndMessages(null);
		hideChar1.removeCallbacksAndMessages(null);
		sp.release();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Preferences must be loaded before the flag check and the highlight switch, since both
		// read the loaded values. Once the unlock is persisted, the character stops taking taps.
		load();
		if (open20) {
			ivChar1.setEnabled(false);

		}
		// The switch only adds the highlight for the stored code and does not clear the others. A
		// value outside these cases highlights nothing.
		switch (color) {
		case 1:
			bEighteen.setBackgroundResource(R.drawable.eighteen2);
			break;
		case 3:
			bThree.setBackgroundResource(R.drawable.three2);
			break;
		case 5:
			bFive.setBackgroundResource(R.drawable.five2);
			break;
		case 8:
			bEight.setBackgroundResource(R.drawable.eight2);
			break;
		case 10:
			bTen.setBackgroundResource(R.drawable.ten2);
			break;
		case 13:
			bThirteen.setBackgroundResource(R.drawable.thirteen2);
			break;
		case 15:
			bFifteen.setBackgroundResource(R.drawable.fifteen2);
			break;
		case 18:
			bEighteen.setBackgroundResource(R.drawable.eighteen2);
			break;
		case 20:
			bTwenty.setBackgroundResource(R.drawable.twenty2);
			break;
		}
	}

	/**
	 * The keys must match those in load. commit writes synchronously and returns only after the
	 * file is stored.
	 */
	void save() {
		editor.putInt("color", color);
		editor.putInt("maxAnmNum", maxAnmNum);
		editor.putBoolean("open20", open20);
		editor.commit();
	}

	/**
	 * The defaults (color 1, count 18, locked) apply on first launch, before save has ever run.
	 */
	void load() {
		color = saveData.getInt("color", 1);
		maxAnmNum = saveData.getInt("maxAnmNum", 18);
		open20 = saveData.getBoolean("open20", false);
	}
}
