/*
 * Shows twelve item buttons, a replay button, a shuffle button, a back button and a banner ad, and
 * opens a detail screen for whichever item is tapped. onCreate finds the views, schedules bounce
 * animations and a spoken slogan, wires the helpers, then runs the setup methods that read those
 * view fields. Tapping an item splits the button's tag into the public statics, clears a
 * preference flag and starts an activity by action name. The shuffle button rewrites tags and
 * backgrounds across the fixed buttons. The replay button and the lifecycle callbacks share one
 * MediaPlayer field, and stop and release whatever it holds.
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

public class SebzelerActivity extends AppCompatActivity {
    private Button backButton;
    private Button listenButton;
    private Button shuffleButton;
    /**
     * Each item button field keeps pointing at the same view after a shuffle, even though the
     * shuffle changes which item's tag and picture that view carries.
     */
    private Button domatesButton;
    private Button patlicanButton;
    private Button soganButton;
    private Button havucButton;
    private Button mantarButton;
    private Button marulButton;
    private Button misirButton;
    private Button kabakButton;
    private Button patatesButton;
    private Button sarimsakButton;
    private Button salatalikButton;
    private Button biberButton;

    /**
     * Holds the one player this screen can stop; onCreate and the replay button write it, and
     * stopPlayer and the three lifecycle callbacks release it and set it back to null.
     */
    MediaPlayer player;
    private AdView adView;
    public TextView topBarText;
    private FirebaseAnalytics analytics;

    /**
     * Only onButtonSebzeClick sets these. The Intent it sends carries no extras, so these statics
     * are the only data this class hands on. selectedOrderNumber stays 0 until the first item tap.
     */
    public static String selectedName;
    public static String selectedColor;
    public static String selectedIcon;
    public static String selectedSound;
    public static int selectedOrderNumber;

    /**
     * Inside the anonymous listener and Runnable classes below, this refers to the listener, so
     * they use this field to reach the activity.
     */
    final SebzelerActivity self = this;

    /**
     * Stops, releases and nulls the held player, so a second call, or a later lifecycle callback,
     * finds nothing to do. Exceptions from stop or release are swallowed.
     */
    private void stopPlayer(){
        if(player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }

    /**
     * On each tap, any sound still held is stopped before the given raw sound starts, so repeated
     * taps restart the sound rather than layering it. The new player is stored in the field so
     * onPause, onStop and onDestroy can release it.
     */
    public void bindSpeakerClick(final View view, final String sound){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopPlayer();
                    player = SoundUtils.playRawSoundReturningPlayer(self, sound);
                    // Both calls share one try, so if starting the sound throws, the shrink
                    // animation is skipped as well.
                    AnimationHelper.playAnimation(self, view, "getting_smaller_temporary");
                } catch (Exception ex){}
            }
        });
    }

    /**
     * Bolds the title for ru, ko, ja and ar, and shrinks it further for ar.
     * LanguageHelper.getLanguage must return a non-null code, or the first equals call throws.
     */
    public void setupTopBar(){
        topBarText = findViewById(R.id.SebzelerTopBarText);
        String language = LanguageHelper.getLanguage();
        if(language.equals("ru") || language.equals("ko") || language.equals("ja") || language.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }
        if(language.equals("ar")) {
            // getTextSize returns pixels, and the size is set back in pixels. At scaledDensity 2,
            // 20sp is 40px, and 40 / 1.8 ≈ 22.2, which is then applied as 22.2px.
            float size = topBarText.getTextSize() / 1.8f;
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Each tap on shuffle builds fresh items from the string and drawable resources, shuffles
     * them, and gives every fixed button one item's label as its tag and that item's drawable as
     * its background. Because onButtonSebzeClick parses the tag, each label string must follow the
     * five-field format it expects.
     */
    public void setupShuffle(){
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportItem domates = new SportItem();
                domates.setLabel(getString(R.string.SEBZE_TAG_1));
                // getIdentifier resolves the drawable from the full package:type/name string and
                // returns 0 when no such drawable exists. setBackgroundResource(0) then removes
                // that button's background.
                domates.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/domates", null, null));

                SportItem patlican = new SportItem();
                patlican.setLabel(getString(R.string.SEBZE_TAG_2));
                patlican.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/patlican", null, null));

                SportItem sogan = new SportItem();
                sogan.setLabel(getString(R.string.SEBZE_TAG_3));
                sogan.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sogan", null, null));

                SportItem havuc = new SportItem();
                havuc.setLabel(getString(R.string.SEBZE_TAG_4));
                havuc.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/havuc", null, null));

                SportItem marul = new SportItem();
                marul.setLabel(getString(R.string.SEBZE_TAG_6));
                marul.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/marul", null, null));

                SportItem mantar = new SportItem();
                mantar.setLabel(getString(R.string.SEBZE_TAG_5));
                mantar.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/mantar", null, null));

                SportItem misir = new SportItem();
                misir.setLabel(getString(R.string.SEBZE_TAG_7));
                misir.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/misir", null, null));

                SportItem kabak = new SportItem();
                kabak.setLabel(getString(R.string.SEBZE_TAG_8));
                kabak.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kabak", null, null));

                SportItem patates = new SportItem();
                patates.setLabel(getString(R.string.SEBZE_TAG_9));
                patates.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/patates", null, null));

                SportItem sarimsak = new SportItem();
                sarimsak.setLabel(getString(R.string.SEBZE_TAG_10));
                sarimsak.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sarimsak", null, null));

                SportItem salatalik = new SportItem();
                salatalik.setLabel(getString(R.string.SEBZE_TAG_11));
                salatalik.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/salatalik", null, null));

                SportItem biber = new SportItem();
                biber.setLabel(getString(R.string.SEBZE_TAG_12));
                biber.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/biber", null, null));

                List<SportItem> sportItems = new ArrayList<>();
                sportItems.add(domates);
                sportItems.add(patlican);
                sportItems.add(sogan);
                sportItems.add(havuc);
                sportItems.add(marul);
                sportItems.add(mantar);
                sportItems.add(misir);
                sportItems.add(kabak);
                sportItems.add(patates);
                sportItems.add(sarimsak);
                sportItems.add(salatalik);
                sportItems.add(biber);
                // Collections.shuffle without a Random argument uses its own default source, so
                // each tap can give a new order.
                Collections.shuffle(sportItems);

                // The loop below indexes this list by the item count, so it must hold at least as
                // many buttons as there are items (12 here), or get(i) throws
                // IndexOutOfBoundsException.
                List<Button> buttons = new ArrayList<>();
                buttons.add(findViewById(R.id.buttonDomates));
                buttons.add(findViewById(R.id.buttonPatlican));
                buttons.add(findViewById(R.id.buttonSogan));
                buttons.add(findViewById(R.id.buttonHavuc));
                buttons.add(findViewById(R.id.buttonMarul));
                buttons.add(findViewById(R.id.buttonMantar));
                buttons.add(findViewById(R.id.buttonMisir));
                buttons.add(findViewById(R.id.buttonKabak));
                buttons.add(findViewById(R.id.buttonPatates));
                buttons.add(findViewById(R.id.buttonSarimsak));
                buttons.add(findViewById(R.id.buttonSalatalik));
                buttons.add(findViewById(R.id.buttonBiber));

                // Assign the shuffled items to the fixed button slots
                for (int i = 0; i < sportItems.size() ; i++) {
                    // setTag replaces the whole tag with the label string, and that string is what
                    // onButtonSebzeClick splits the next time this button is tapped.
                    buttons.get(i).setTag(sportItems.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(sportItems.get(i).getIconRes());
                }
            }
        });
    }

    /**
     * Must run after adView is assigned in onCreate. The request is built with builder defaults.
     */
    public void loadAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, and the overridePendingTransition
        // call right after it sets the slide animation for that exit.
        super.onBackPressed();
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * The tag must be non-null, with at least five fields and a decimal integer in the fifth.
     * Otherwise toString, the array index or parseInt throws. For example, "a-b-c-d-2" gives name
     * "a", color "b", icon "c", sound "d" and order number 2.
     */
    public void onButtonSebzeClick(View view){
        // The button tag holds five "-"-separated fields
        String tag = ((Button) view).getTag().toString();
        // Fields past the fifth are ignored, so "a-b-c-d-2-x" still parses. split drops trailing
        // empty strings, so "a-b-c-d-" gives only four fields.
        String[] tagSplit = tag.split("-");
        selectedName = tagSplit[0];
        selectedColor = tagSplit[1];
        selectedIcon = tagSplit[2];
        selectedSound = tagSplit[3];
        selectedOrderNumber = Integer.parseInt(tagSplit[4]);
        Drawable backgroundDrawable = ((Button) view).getBackground();
        if (backgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) backgroundDrawable).getColor();
        }
        // Resolved by action name, so some activity must declare this action, or startActivity
        // throws ActivityNotFoundException.
        Intent nextActivityIntent = new Intent("com.evlelor.learning.preschool.ActivitySebzeTam");
        // The same flag is also cleared in onCreate. It is therefore cleared each time this screen
        // is created and before each item screen opens.
        PreferenceHelper.clearBooleanPref(self, "VegetableGoNextBackHelper");
        startActivity(nextActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field is looked up before the helpers and setup methods run, because
        // setupShuffle, loadAds and bindSpeakerClick read the fields assigned here.
        setContentView(R.layout.activity_sebzeler);
        FullscreenHelper.enableFullscreen(self);
        adView = findViewById(R.id.adViewSebzeler);
        backButton = findViewById(R.id.buttonBackSebzeler);
        listenButton = findViewById(R.id.buttonDinleSebze);
        shuffleButton = findViewById(R.id.buttonShuffleSebzeler);
        domatesButton = findViewById(R.id.buttonDomates);
        patlicanButton = findViewById(R.id.buttonPatlican);
        soganButton = findViewById(R.id.buttonSogan);
        havucButton = findViewById(R.id.buttonHavuc);
        mantarButton = findViewById(R.id.buttonMantar);
        marulButton = findViewById(R.id.buttonMarul);
        misirButton = findViewById(R.id.buttonMisir);
        kabakButton = findViewById(R.id.buttonKabak);
        patatesButton = findViewById(R.id.buttonPatates);
        sarimsakButton = findViewById(R.id.buttonSarimsak);
        salatalikButton = findViewById(R.id.buttonSalatalik);
        biberButton = findViewById(R.id.buttonBiber);

        // new Handler() attaches to the looper of the thread running onCreate, which is the main
        // thread, so the animations run there 800 ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first button's animation also plays the pop sound. Six buttons use the
                // growingless animation and six use growing.
                AnimationHelper.playAnimationWithSound(self, domatesButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(self, patlicanButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, soganButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, havucButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, mantarButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, marulButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, misirButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, kabakButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, patatesButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, sarimsakButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, salatalikButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, biberButton, "growing_bouncewaiting");
            }
        }, 800);

        // The slogan is requested with a delay of 1600, after the animations are scheduled. The
        // player the helper returns is kept so the lifecycle callbacks and the replay button can
        // stop it.
        player = SoundUtils.playRawSoundDelayed(self, getString(R.string.VegetableSlogan), 1600);
        // The back button gets its own navigation click. Pressing the system back button instead
        // goes through onBackPressed.
        NavigationClickHelper.bindNavigationClick(self, backButton, "sound_effect_navigate_page", "MainActivity", false);
        ButtonHelper.blackout(backButton);
        ButtonHelper.bindClickSound(self, shuffleButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);
        PreferenceHelper.clearBooleanPref(self, "VegetableGoNextBackHelper");
        setupTopBar();
        setupShuffle();
        loadAds();
        bindSpeakerClick(listenButton, getString(R.string.VegetableSlogan));
        // Reports this screen to analytics as "VegetablesActivity".
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "VegetablesActivity", null);
    }

    @Override
    protected void onDestroy() {
        // Same release steps as stopPlayer. onPause normally runs first and nulls the field, so
        // this block finds null unless a player was stored after that pause.
        super.onDestroy();
        if(player!=null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onPause() {
        // Releasing here stops the slogan or replay sound whenever the screen loses focus,
        // including when the item screen opens.
        super.onPause();
        if(player!=null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onStop() {
        // onPause runs before onStop, so player is usually already null here and the block is
        // skipped.
        super.onStop();
        if(player!=null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }
}
