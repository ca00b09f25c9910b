/*
 * Runs a screen of fifteen picture buttons. On create it finds the views, bounces the buttons
 * after 800 ms, plays a slogan sound after 1600 ms, wires the back, listen and shuffle buttons,
 * loads a banner ad and logs the screen to Firebase Analytics. The shuffle button deals fifteen
 * label and icon pairs onto the buttons in random order, writing each label into a button's tag
 * and each icon into its background. onButtonAracClick takes a clicked button, splits its tag on
 * dashes into public static fields, builds randomTag from the third part plus a random digit, and
 * starts another activity by an action string. One MediaPlayer field is shared by the slogan, the
 * listen button and the lifecycle callbacks, which release whatever player it holds when the
 * screen is paused, stopped or destroyed.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AraclarActivity extends AppCompatActivity {

    /**
     * Public and assigned only in setupTopBar, which also changes its font weight and, for Arabic,
     * its size.
     */
    public TextView topBarText;
    /**
     * Null whenever no player is held. The click path calls releasePlayer before storing a new
     * player, so only one player is kept here at a time.
     */
    MediaPlayer mediaPlayer;
    /**
     * Lets the anonymous listeners and runnables below pass the activity without writing
     * AraclarActivity.this.
     */
    final AraclarActivity activity = this;
    private FirebaseAnalytics analytics;
    private AdView adView;
    /**
     * Found once in onCreate; the shuffle listener looks up the same fifteen picture buttons again
     * by id instead of using these fields.
     */
    private Button backButton, listenButton, shuffleButton;
    private Button vehicleButton1, vehicleButton2, vehicleButton3, vehicleButton4, vehicleButton5;
    private Button vehicleButton6, vehicleButton7, vehicleButton8, vehicleButton9, vehicleButton10;
    private Button vehicleButton11, vehicleButton12, vehicleButton13, vehicleButton14, vehicleButton15;
    /**
     * Static, so the shuffle listener can read it to pick the icon for item 3; it is set in
     * onCreate and again in setupTopBar before any click can happen.
     */
    public static String language;

    /**
     * The tag parts are static, so they keep the values of the last click after this activity is
     * gone and can be read by class name.
     */
    public static String firstTagPart;
    public static String secondTagPart;
    public static String randomTag;
    public static String fourthTagPart;
    public static String fifthTagPart;
    public static int vehicleOrderNumber; //1..15, selects the range of the random variant;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onPause or onStop already released the player, the field is null and this block is
        // skipped.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here ends any sound as soon as the screen is covered; nulling the field makes
        // the same checks in onStop and onDestroy skip it.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Nulling the field after release lets every later call skip a player that is already
     * released. Exceptions from stop on a player in an invalid state are swallowed, and the
     * player is released all the same.
     */
    private void releasePlayer() {
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only installs a listener; the sound and the shrinking animation run on each later click of
     * target, with text as the sound's name.
     */
    public void playSoundOnClick(final View target, final String text) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the sound or the animation is swallowed, so a failed click
                // simply does nothing.
                try {
                    // Stops and frees the slogan or an earlier click's player first, so repeated
                    // taps never stack overlapping sounds.
                    releasePlayer();
                    // Keeping the returned player in the field lets the lifecycle callbacks and
                    // the next click release it.
                    mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, text);
                    AnimationHelper.playAnimation(activity, target, "getting_smaller_temporary");
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void setupTopBar() {
        topBarText = findViewById(R.id.AraclarTopBarText);
        // These four language codes get a bold top bar; every other language keeps the layout's
        // style.
        language = LanguageHelper.getLanguage();
        if (language.equals("ru") || language.equals("ko") || language.equals("ja") ||
            language.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }
        if (language.equals("ar")) {
            // getTextSize is in pixels, so the new size is set in pixels too: 36px becomes 20px.
            float currentSize = topBarText.getTextSize();
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (currentSize / 1.8f));
        }
    }

    /**
     * Each click builds a new list from the same fixed fifteen entries and reshuffles it, so an
     * arrangement never depends on the previous one.
     */
    public void setupShuffleButton() {
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportItem item1 = new SportItem();
                item1.setLabel(getString(R.string.Arac_TAG_1));
                // The identifier is resolved at run time from a full "package:type/name" string
                // rather than a compile-time R.drawable constant.
                item1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/araba", null, null)); //1
                SportItem item2 = new SportItem();
                item2.setLabel(getString(R.string.Arac_TAG_2));
                item2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/bisiklet", null, null)); //2
                SportItem item3 = new SportItem();
                item3.setLabel(getString(R.string.Arac_TAG_3));
                // Only item 3 has a language-dependent icon: Arabic uses the ambulans2 drawable,
                // every other language uses ambulans.
                if (language.equals("ar")) {
                    item3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ambulans2", null, null)); //3
                } else {
                    item3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ambulans", null, null)); //3
                }

                SportItem item4 = new SportItem();
                item4.setLabel(getString(R.string.Arac_TAG_4));
                item4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ucak", null, null)); //4
                SportItem item5 = new SportItem();
                item5.setLabel(getString(R.string.Arac_TAG_5));
                item5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kamyon", null, null)); //5
                SportItem item6 = new SportItem();
                item6.setLabel(getString(R.string.Arac_TAG_6));
                item6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/gemi", null, null)); //6
                SportItem item7 = new SportItem();
                item7.setLabel(getString(R.string.Arac_TAG_7));
                item7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/itfaiye", null, null)); //7
                SportItem item8 = new SportItem();
                item8.setLabel(getString(R.string.Arac_TAG_8));
                item8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/motorsiklet", null, null)); //8
                SportItem item9 = new SportItem();
                item9.setLabel(getString(R.string.Arac_TAG_9));
                item9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/tren", null, null)); //9
                SportItem item10 = new SportItem();
                item10.setLabel(getString(R.string.Arac_TAG_10));
                item10.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/polis", null, null)); //10
                SportItem item11 = new SportItem();
                item11.setLabel(getString(R.string.Arac_TAG_11));
                item11.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/helikopter", null, null)); //11
                SportItem item12 = new SportItem();
                item12.setLabel(getString(R.string.Arac_TAG_12));
                item12.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/otobus", null, null)); //12
                SportItem item13 = new SportItem();
                item13.setLabel(getString(R.string.Arac_TAG_13));
                item13.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/roket", null, null)); //13
                SportItem item14 = new SportItem();
                item14.setLabel(getString(R.string.Arac_TAG_14));
                item14.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/minibus", null, null)); //14
                SportItem item15 = new SportItem();
                item15.setLabel(getString(R.string.Arac_TAG_15));
                item15.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/denizalti", null, null)); //15
                //add 15 sportitem objects with setters to a list.
                List<SportItem> items = new ArrayList<>();
                items.add(item1);
                items.add(item2);
                items.add(item3);
                items.add(item4);
                items.add(item5);
                items.add(item6);
                items.add(item7);
                items.add(item8);
                items.add(item9);
                items.add(item10);
                items.add(item11);
                items.add(item12);
                items.add(item13);
                items.add(item14);
                items.add(item15);

                //create 15 button references on this activity;
                //add them to a button list;
                Collections.shuffle(items);
                // The buttons are added in fixed id order 1 to 15 while the items were just
                // shuffled, so button i receives a random item.
                List<Button> buttons = new ArrayList<>();
                buttons.add(findViewById(R.id.buttonAraclar_1));
                buttons.add(findViewById(R.id.buttonAraclar_2));
                buttons.add(findViewById(R.id.buttonAraclar_3));
                buttons.add(findViewById(R.id.buttonAraclar_4));
                buttons.add(findViewById(R.id.buttonAraclar_5));
                buttons.add(findViewById(R.id.buttonAraclar_6));
                buttons.add(findViewById(R.id.buttonAraclar_7));
                buttons.add(findViewById(R.id.buttonAraclar_8));
                buttons.add(findViewById(R.id.buttonAraclar_9));
                buttons.add(findViewById(R.id.buttonAraclar_10));
                buttons.add(findViewById(R.id.buttonAraclar_11));
                buttons.add(findViewById(R.id.buttonAraclar_12));
                buttons.add(findViewById(R.id.buttonAraclar_13));
                buttons.add(findViewById(R.id.buttonAraclar_14));
                buttons.add(findViewById(R.id.buttonAraclar_15));

                ////////////////////////////////////////
                //REPLACE BUTTON TAGS AND BACKGROUNDS.//
                ////////////////////////////////////////
                for (int i=0; i<=items.size()-1; i++) {
                    // Tag and background come from the same item, so a button's picture and the
                    // label onButtonAracClick reads stay paired. For example, if the shuffle puts
                    // item7 first, button 1 gets Arac_TAG_7 as its tag and item7's drawable as its
                    // background. The loop bound is items.size(), 15, matching the fifteen
                    // buttons.
                    buttons.get(i).setTag(items.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(items.get(i).getIconRes());
                }
            }
        });
    }

    /**
     * Called once from onCreate; the banner is filled by an empty default request.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The slide transition is set right after the activity starts finishing, so leaving this
        // screen animates from left to right.
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_araclar);
        // Called right after setContentView, so fullscreen applies to the inflated layout.
        FullscreenHelper.enableFullscreen(this.activity);
        adView = findViewById(R.id.adViewAraclar);
        backButton = findViewById(R.id.buttonBackAraclar);
        listenButton = findViewById(R.id.buttonDinleArac);
        shuffleButton = findViewById(R.id.buttonShuffleAraclar);
        vehicleButton1 = findViewById(R.id.buttonAraclar_1);
        vehicleButton2 = findViewById(R.id.buttonAraclar_2);
        vehicleButton3 = findViewById(R.id.buttonAraclar_3);
        vehicleButton4 = findViewById(R.id.buttonAraclar_4);
        vehicleButton5 = findViewById(R.id.buttonAraclar_5);
        vehicleButton6 = findViewById(R.id.buttonAraclar_6);
        vehicleButton7 = findViewById(R.id.buttonAraclar_7);
        vehicleButton8 = findViewById(R.id.buttonAraclar_8);
        vehicleButton9 = findViewById(R.id.buttonAraclar_9);
        vehicleButton10 = findViewById(R.id.buttonAraclar_10);
        vehicleButton11 = findViewById(R.id.buttonAraclar_11);
        vehicleButton12 = findViewById(R.id.buttonAraclar_12);
        vehicleButton13 = findViewById(R.id.buttonAraclar_13);
        vehicleButton14 = findViewById(R.id.buttonAraclar_14);
        vehicleButton15 = findViewById(R.id.buttonAraclar_15);

        //EXTRA ANIMATION CODE;
        Handler handler = new Handler();
        // Milliseconds before the bounce animations start; the slogan uses 1600, twice this delay,
        // so it begins after the buttons are already bouncing.
        int delay = 800;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first button plays a sound with its animation; buttons 1 to 6 use the
                // growingless animation and 7 to 15 the growing one.
                AnimationHelper.playAnimationWithSound(activity, vehicleButton1,"growingless_bouncewaiting","cartoon_pop");
                AnimationHelper.playBounceAnimation(activity, vehicleButton2,"growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton3,"growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton4,"growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton5,"growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton6,"growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton7,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton8,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton9,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton10,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton11,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton12,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton13,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton14,"growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vehicleButton15,"growing_bouncewaiting");
            }
        },delay);

        // The returned player is stored, so pausing the screen before or during the slogan
        // releases it through the lifecycle callbacks.
        mediaPlayer = SoundUtils.playRawSoundDelayed(activity, getString(R.string.VehicleSlogan), 1600);

        // Back goes to "MainActivity" with the navigate sound; the final false is passed on to the
        // helper unchanged.
        NavigationClickHelper.bindNavigationClick(this.activity, backButton,
                "sound_effect_navigate_page", "MainActivity", false);

        ButtonHelper.blackout(backButton);
        ButtonHelper.bindClickSound(activity,shuffleButton,"sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);

        // This flag is cleared here on create and again just before the next activity is launched.
        PreferenceHelper.clearBooleanPref(activity, "VehicleGoNextBackHelper");
        language = LanguageHelper.getLanguage();
        // setupTopBar reads the language again and overwrites the static field with the same
        // call's result.
        setupTopBar();
        // Until the first shuffle, the picture buttons keep whatever tag and background they
        // already had.
        setupShuffleButton();
        loadAd();
        // The listen button replays the same slogan the screen plays on create, releasing any
        // player still running.
        playSoundOnClick(listenButton, getString(R.string.VehicleSlogan));
        analytics = FirebaseAnalytics.getInstance(this);
        // The screen is logged under the name "VehiclesActivity", not the class name.
        analytics.setCurrentScreen(this, "VehiclesActivity", null);


    }

    /**
     * Takes the clicked picture button, stores its tag parts in the static fields, picks
     * randomTag, then starts the next activity.
     */
    public void onButtonAracClick(View targetView) {
        Button targetButton = (Button)targetView;
        // The tag must be non-null and split into at least six dash-separated parts; fewer parts
        // throw ArrayIndexOutOfBoundsException. The third part goes only into randomTag.
        String[] tagPart = targetButton.getTag().toString().split("-");

        firstTagPart = tagPart[0];
        secondTagPart = tagPart[1];
        fourthTagPart = tagPart[3];
        fifthTagPart = tagPart[4];
        // The sixth part must be a plain integer, or parseInt throws NumberFormatException before
        // any field after this one is set. For example, "a-b-car-d-e-10" sets vehicleOrderNumber
        // to 10.
        vehicleOrderNumber = Integer.parseInt(tagPart[5]);
        Random random = new Random();

        // randomTag is the third tag part followed by one digit. For example, "a-b-car-d-e-3"
        // gives "car0" or "car1". A vehicleOrderNumber outside 1..15 matches no case, so randomTag
        // keeps the value from the previous click.
        switch (vehicleOrderNumber) {
            // nextInt(n) returns 0 to n-1, so the case's bound is the number of possible suffixes;
            // case 1 yields tagPart[2] followed by 0, 1, 2 or 3.
            case 1:
                int rt1 = random.nextInt(4); //0,1,2,3;
                randomTag = tagPart[2] + rt1;
                break;
            case 2:
                int rt2 = random.nextInt(3); //0,1,2;
                randomTag = tagPart[2] + rt2;
                break;
            case 3:
                int rt3 = random.nextInt(2); //0,1;
                randomTag = tagPart[2] + rt3;
                break;
            case 4:
                int rt4 = random.nextInt(4); //0,1,2,3;
                randomTag = tagPart[2] + rt4;
                break;
            case 5:
                int rt5 = random.nextInt(4); //0,1,2,3;
                randomTag = tagPart[2] + rt5;
                break;
            case 6:
                int rt6 = random.nextInt(4); //0,1,2,3;
                randomTag = tagPart[2] + rt6;
                break;
            case 7:
                int rt7 = random.nextInt(3); //0,1,2;
                randomTag = tagPart[2] + rt7;
                break;
            case 8:
                int rt8 = random.nextInt(4); //0,1,2,3;
                randomTag = tagPart[2] + rt8;
                break;
            case 9:
                int rt9 = random.nextInt(3); //0,1,2;
                randomTag = tagPart[2] + rt9;
                break;
            case 10:
                // nextInt(1) always returns 0, so order number 10 always gives tagPart[2] followed
                // by "0".
                int rt10 = random.nextInt(1); //0;
                randomTag = tagPart[2] + rt10;
                break;
            case 11:
                int rt11 = random.nextInt(2); //0,1;
                randomTag = tagPart[2] + rt11;
                break;
            case 12:
                int rt12 = random.nextInt(2); //0,1;
                randomTag = tagPart[2] + rt12;
                break;
            case 13:
                int rt13 = random.nextInt(3); //0,1,2;
                randomTag = tagPart[2] + rt13;
                break;
            case 14:
                int rt14 = random.nextInt(3); //0,1,2;
                randomTag = tagPart[2] + rt14;
                break;
            case 15:
                int rt15 = random.nextInt(3); //0,1,2;
                randomTag = tagPart[2] + rt15;
                break;
        }


        Drawable background = targetButton.getBackground();
        if (background instanceof ColorDrawable) {
            int buttonColor = ((ColorDrawable) background).getColor();
        }
        // An implicit intent resolved by this action string; if no activity matches it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivityAracTam");
        // Cleared again right before launch, so the next activity always starts with this flag
        // cleared.
        PreferenceHelper.clearBooleanPref(activity, "VehicleGoNextBackHelper");
        startActivity(intent);

    }
}
