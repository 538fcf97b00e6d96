/*
 * Shows one animal at a time with its name, picture and two sound samples, stepping through a
 * fixed roster of slots with back and next arrows under a banner ad. onCreate finds the views,
 * builds the SoundPool and opens preferences in init, makes this activity the click listener for
 * the picture and both arrows, and then sets the roster length maxAnimalNum from the launching
 * intent or from saved preferences. All navigation runs through onClick. Each arrow step moves the
 * static index nextAnm with wraparound, and each unselected entry in sAnList makes onClick call
 * itself again through ivBack.performClick. Tapping the picture starts a timed sequence run by the
 * Handler and Runnable pairs, and onStart rewinds two slots and replays two clicks so that the
 * current animal's assets get loaded.
 */
package net.garmerio.animalAdsEng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.garmerio.animalAdsEng.list.AnimalSelectedList;
import net.garmerio.animalAdsEng.obj.Animal;

@SuppressLint("NewApi")
public class AnimalList extends Activity implements android.view.View.OnClickListener {
    TextView tvAnimalName;
    ImageView ivAnimalImage;
    ImageView ivBack;
    ImageView ivNext;
    AnimalSelectedList animalSelectedList;
    /**
     * Shared list from AnimalSelectedList whose index i is slot i in onClick's switch, so it must
     * hold at least maxAnimalNum entries for the selection check in onStart and the lookups in
     * onClick.
     */
    public static ArrayList<Animal> sAnList;
    /**
     * Name of the SharedPreferences file that init opens and that save and load use.
     */
    public static final String save = "SavePrefs";

    //Vars
    public static int maxAnimalNum = 18;
    /**
     * Index of the slot on screen, kept between 0 and maxAnimalNum - 1 by the wraparound in
     * onClick. Both fields are static, so they keep their values across instances of this activity
     * within the same process.
     */
    public static int nextAnm = 0;
    Bundle gets;

    //Sound&Sound Vars
    SoundPool sp;
    /**
     * SoundPool sample IDs returned by load: gone plays when the name hides and nextSound plays on
     * every arrow step.
     */
    int gone;
    int nextSound;
    int backSound;
    /**
     * Sample IDs for the current animal: animalesSound2 plays as soon as the picture is tapped and
     * animalesSound plays 2 s later. Both are unloaded and replaced on every arrow step.
     */
    int animalesSound=0;
    int animalesSound2=0;
    int animalesSound3=0;

    // Share Preferences
    SharedPreferences saveData;
    SharedPreferences.Editor editor;

    //Handlers and runnables...
    Handler hideNameHandler = new Handler();
    /**
     * Runs 2.5 s after a picture tap: it hides the name again and plays the gone sample.
     */
    final Runnable hideNameRunnable = new Runnable() {
        public void run() {
            tvAnimalName.setVisibility(View.INVISIBLE);
            sp.play(gone, 1, 1, 0, 0, 1);
        }
    };

    Handler showArrowsHandler = new Handler();
    /**
     * Runs 5 s after a picture tap and brings back the arrows that onClick hid, once the timed
     * sequence is over.
     */
    final Runnable showArrowsRunnable = new Runnable() {
        public void run() {
            ivBack.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
        }
    };

    Handler scaleHandler = new Handler();
    /**
     * Runs 1 s after a tap and restores the picture to full size after onClick shrank it to 80%.
     * setScaleX and setScaleY exist only from Honeycomb on, which is why the same version check
     * guards both the shrink and the restore.
     */
    final Runnable scaler = new Runnable() {
        public void run() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ivAnimalImage.setScaleX(1);
            ivAnimalImage.setScaleY(1);
        }
        }
    };

    Handler enableClickHandler = new Handler();
    /**
     * Makes the picture tappable again at 5 s, at the same moment the arrows return.
     */
    final Runnable enableClickRunnable = new Runnable()  {
        public void run() {
            ivAnimalImage.setClickable(true);
        }
    };

    Handler animalNameHandler = new Handler();
    /**
     * Plays the animal's first sample 2 s after the tap, following the second sample that onClick
     * starts at once.
     */
    final Runnable animalNameRunnable = new Runnable()  {
        public void run() {
            sp.play(animalesSound, 1, 1, 0, 0, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animal_list);

        // Loads a banner into the adView from the layout, using a request with default settings.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // init has to run first, because action needs the views it finds and load() inside extra
        // reads the saveData it opens.
        init();
        action();
        extra();
    }

    private void init() {
        animalSelectedList = new AnimalSelectedList();
        sAnList = AnimalSelectedList.getAnimalSelectedList();

        tvAnimalName = (TextView) findViewById(R.id.tvFruitesName);
        ivAnimalImage = (ImageView) findViewById(R.id.ivFruitesImage);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivNext = (ImageView) findViewById(R.id.ivNext);

        // Allows up to 10 streams at once on the music stream; the last argument is the quality
        // setting, passed as 0.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // Slot 0 starts with the lion sample. animalesSound2 is filled later by the arrow steps
        // that onStart triggers.
        animalesSound = sp.load(this, R.raw.lion, 1);
        nextSound = sp.load(this, R.raw.click01, 1);
        backSound = sp.load(this, R.raw.click01, 1);
        gone = sp.load(this, R.raw.gone2, 1);

        saveData = getSharedPreferences(save, Context.MODE_PRIVATE);
    }

    private void extra() {
        // With no extras the count comes from preferences. Otherwise only the listed counts are
        // taken, so any other value, including the 0 that getInt returns for a missing key, leaves
        // maxAnimalNum as it was.
        gets = this.getIntent().getExtras();
        if (gets == null) {
            this.load();
        } else if (gets != null) {
            final int maxAnmNum = gets.getInt("maxAnmNum");
            switch (maxAnmNum) {
                case 3:
                    maxAnimalNum = 3;
                    break;
                case 5:
                    maxAnimalNum = 5;
                    break;
                case 8:
                    maxAnimalNum = 8;
                    break;
                case 10:
                    maxAnimalNum = 10;
                    break;
                case 13:
                    maxAnimalNum = 13;
                    break;
                case 15:
                    maxAnimalNum = 15;
                    break;
                case 18:
                    maxAnimalNum = 18;
                    break;
                case 20:
                    maxAnimalNum = 20;
                    break;
            }
        }

    }

    private void action() {
        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        ivAnimalImage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFruitesImage: {
                // Picture tap: the name appears, the picture shrinks and the second sample plays
                // now. The timers then restore the size at 1 s, play the first sample at 2 s, hide
                // the name and play gone at 2.5 s, and return the arrows and clickability at 5 s.
                tvAnimalName.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ivAnimalImage.setScaleX(.8f);
                    ivAnimalImage.setScaleY(.8f);
                }
                sp.play(animalesSound2, 1, 1, 0, 0, 1);
                animalNameHandler.postDelayed(animalNameRunnable, 2000);
                hideNameHandler.postDelayed(hideNameRunnable, 2500);
                // The arrows stay hidden until showArrowsRunnable runs, so the slot can't change
                // while its samples are still queued to play.
                ivBack.setVisibility(View.INVISIBLE);
                ivNext.setVisibility(View.INVISIBLE);
                showArrowsHandler.postDelayed(showArrowsRunnable, 5000);
                enableClickHandler.postDelayed(enableClickRunnable, 5000);
                scaleHandler.postDelayed(scaler, 1000);
                // Blocks further taps until enableClickRunnable runs; otherwise every tap would
                // post another full set of delayed runnables on top of the pending ones.
                ivAnimalImage.setClickable(false);
                break;
            }
            case R.id.ivBack:
            // Both arrows share this branch, and the direction is worked out below.
            case R.id.ivNext: {
                sp.play(nextSound, 1, 1, 0, 0, 1);
                // Direction comes from ivBack's pressed state rather than from v. performClick
                // does not set the pressed state, so clicks made from code, such as the two in
                // onStart, step forward unless ivBack is being held down.
                if (ivBack.isPressed()) {
                    nextAnm--;
                    // Wraps to the last slot: with maxAnimalNum 5, stepping back from 0 gives -1,
                    // which becomes 4.
                    if (nextAnm <= -1) {
                        nextAnm = (maxAnimalNum - 1);
                    }
                } else {
                    nextAnm++;
                    // Wraps to the first slot: with maxAnimalNum 5, stepping forward from 4 gives
                    // 5, which becomes 0.
                    if (nextAnm >= maxAnimalNum) {
                        nextAnm = 0;
                    }
                }

                // The samples of the animal being left are freed before the next one loads its own.
                sp.unload(animalesSound);
                sp.unload(animalesSound2);

                // Animals that are not selected are skipped by stepping back
                switch (nextAnm) {
                    // Slot numbers match sAnList indices. The 20 cases cover slots 0 to 19, and 20
                    // is the largest count that extra accepts.
                    case 0: {
                        if (sAnList.get(0).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.lion));
                            ivAnimalImage.setImageResource(R.drawable.lion);
                            // Every visit loads new copies of both samples and replaces the IDs.
                            // The earlier IDs were unloaded above.
                            animalesSound = sp.load(this, R.raw.lion, 1);
                            animalesSound2 = sp.load(this, R.raw.lion3, 1);
                        } else {
                            // An unselected slot re-enters onClick and moves one more step,
                            // repeating until a selected animal is reached. onStart makes sure
                            // one below maxAnimalNum is selected, so the chain ends.
                            ivBack.performClick();
                        }
                        break;
                    }

                    case 1: {
                       if (sAnList.get(1).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.monkey));
                            ivAnimalImage.setImageResource(R.drawable.monkey);
                            animalesSound = sp.load(this, R.raw.monkey, 1);
                            animalesSound2 = sp.load(this, R.raw.monkey3, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }

                    case 2: {
                        if (sAnList.get(2).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.tiger));
                            ivAnimalImage.setImageResource(R.drawable.tiger);
                            animalesSound = sp.load(this, R.raw.tiger, 1);
                            animalesSound2 = sp.load(this, R.raw.tiger3, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 3: {
                        if (sAnList.get(3).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.eagle));
                            ivAnimalImage.setImageResource(R.drawable.eagle);
                            animalesSound = sp.load(this, R.raw.eagle, 1);
                            animalesSound2 = sp.load(this, R.raw.eagle2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 4: {
                        if (sAnList.get(4).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.fox));
                            ivAnimalImage.setImageResource(R.drawable.fox);
                            animalesSound = sp.load(this, R.raw.fox, 1);
                            animalesSound2 = sp.load(this, R.raw.fox3, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 5: {
                        if (sAnList.get(5).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.bear));
                            ivAnimalImage.setImageResource(R.drawable.bear);
                            animalesSound = sp.load(this, R.raw.bear, 1);
                            animalesSound2 = sp.load(this, R.raw.bear2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 6: {
                        if (sAnList.get(6).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.snake));
                            ivAnimalImage.setImageResource(R.drawable.snake);
                            animalesSound = sp.load(this, R.raw.snake, 1);
                            animalesSound2 = sp.load(this, R.raw.snake3, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 7: {
                        if (sAnList.get(7).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.dog));
                            ivAnimalImage.setImageResource(R.drawable.dog);
                            animalesSound = sp.load(this, R.raw.dog, 1);
                            animalesSound2 = sp.load(this, R.raw.dog2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 8: {
                        if (sAnList.get(8).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.cat));
                            ivAnimalImage.setImageResource(R.drawable.cat);
                            animalesSound = sp.load(this, R.raw.cat, 1);
                            animalesSound2 = sp.load(this, R.raw.cat2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 9: {
                        if (sAnList.get(9).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.owl));
                            ivAnimalImage.setImageResource(R.drawable.owl);
                            animalesSound = sp.load(this, R.raw.owl, 1);
                            animalesSound2 = sp.load(this, R.raw.owl2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 10: {
                        if (sAnList.get(10).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.rooster));
                            ivAnimalImage.setImageResource(R.drawable.rooster);
                            animalesSound = sp.load(this, R.raw.rooster, 1);
                            animalesSound2 = sp.load(this, R.raw.rooster2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 11: {
                        if (sAnList.get(11).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.chicken));
                            ivAnimalImage.setImageResource(R.drawable.chicken);
                            animalesSound = sp.load(this, R.raw.chicken, 1);
                            animalesSound2 = sp.load(this, R.raw.chicken2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 12: {
                        if (sAnList.get(12).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.elephant));
                            ivAnimalImage.setImageResource(R.drawable.elephant);
                            animalesSound = sp.load(this, R.raw.elephant, 1);
                            animalesSound2 = sp.load(this, R.raw.elephant2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 13: {
                        if (sAnList.get(13).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.horse));
                            ivAnimalImage.setImageResource(R.drawable.horse);
                            animalesSound = sp.load(this, R.raw.horse, 1);
                            animalesSound2 = sp.load(this, R.raw.horse2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 14: {
                        if (sAnList.get(14).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.cow));
                            ivAnimalImage.setImageResource(R.drawable.cow);
                            animalesSound = sp.load(this, R.raw.cow, 1);
                            animalesSound2 = sp.load(this, R.raw.cow2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 15: {
                        if (sAnList.get(15).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.donkey));
                            ivAnimalImage.setImageResource(R.drawable.donkey);
                            animalesSound = sp.load(this, R.raw.donkey, 1);
                            animalesSound2 = sp.load(this, R.raw.donkey2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 16: {
                        if (sAnList.get(16).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.duck));
                            ivAnimalImage.setImageResource(R.drawable.duck);
                            animalesSound = sp.load(this, R.raw.duck, 1);
                            animalesSound2 = sp.load(this, R.raw.duck2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 17: {
                        if (sAnList.get(17).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.turtle));
                            ivAnimalImage.setImageResource(R.drawable.turtle);
                            animalesSound = sp.load(this, R.raw.turtle, 1);
                            animalesSound2 = sp.load(this, R.raw.empty, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                    case 18: {
                        if (sAnList.get(18).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.hawk));
                            ivAnimalImage.setImageResource(R.drawable.hawk);
                            animalesSound = sp.load(this, R.raw.hawk, 1);
                            animalesSound2 = sp.load(this, R.raw.hawk2, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }

                    case 19: {
                        if (sAnList.get(19).isSelected()) {
                            tvAnimalName.setText(getResources().getText(R.string.pigeon));
                            ivAnimalImage.setImageResource(R.drawable.pigeon);
                            animalesSound = sp.load(this, R.raw.pigeon, 1);
                            animalesSound2 = sp.load(this, R.raw.pigeon3, 1);
                        }else {
                            ivBack.performClick();
                        }
                        break;
                    }
                }
                break;
            }

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Rewinds two slots so that the two clicks below land back on the current slot and load
        // its picture and samples. With maxAnimalNum 18 and nextAnm 0, the steps go 0 to 17 to 16,
        // and the clicks then move it to 17 and back to 0.
        nextAnm--;
        if (nextAnm <= -1){nextAnm = (maxAnimalNum-1);}
        nextAnm--;
        if (nextAnm <= -1){nextAnm = (maxAnimalNum-1);}
        // Stepping stops only on a selected animal below maxAnimalNum. As in AnimalSelectedList,
        // the first one is reselected when there is none.
        boolean anySelected = false;
        // Only slots below maxAnimalNum are checked, since those are the only ones the wraparound
        // in onClick can reach.
        for (int i = 0; i < maxAnimalNum; i++) {
            anySelected |= sAnList.get(i).isSelected();
        }
        if (!anySelected) {
            sAnList.get(0).setSelected(true);
        }
        // The first click loads the slot before the current one and the second loads the current
        // one. Each click unloads the samples the one before it loaded.
        ivBack.performClick();
        ivNext.performClick();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool and its decoded samples with this activity.
        sp.release();
    }

    /**
     * Writes the current count at once. commit blocks until the write finishes and returns whether
     * it succeeded, and that result is not checked here.
     */
    void save() {
        SharedPreferences.Editor editor = saveData.edit();
        // Stored under "maxAnmNum", the key that load() reads back and Main saves its count under.
        editor.putInt("maxAnmNum", maxAnimalNum);
        editor.commit();
    }

    void load() {
        // Uses the current value as the default, so the count stays as it was when nothing has
        // been stored yet.
        maxAnimalNum = saveData.getInt("maxAnmNum", maxAnimalNum);
    }

    /**
     * Sets the tiger name and picture of slot 2 and loads its two samples into the current sample
     * IDs, the same steps case 2 of onClick performs.
     */
    void changeAnimal(String name, R.drawable img, R.raw sound, R.raw sound2) {

        tvAnimalName.setText(getResources().getText(R.string.tiger));
        ivAnimalImage.setImageResource(R.drawable.tiger);
        animalesSound = sp.load(this, R.raw.tiger, 1);
        animalesSound2 = sp.load(this, R.raw.tiger3, 1);
    }

}
