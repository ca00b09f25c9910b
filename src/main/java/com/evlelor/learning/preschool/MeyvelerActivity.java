/*
 * Shows twelve fruit buttons along with a shuffle button, a replay button for a spoken slogan, a
 * back button, a banner ad and an analytics screen record. onCreate does all the wiring: it looks
 * up the views, starts the bounce animations after 800 ms, plays the slogan after 1600 ms and
 * attaches the click handlers. A fruit button's tag is a dash-separated string that
 * onButtonMeyveClick splits into public static fields before it starts the detail activity by
 * action name. The shuffle button rewrites those tags and backgrounds in random order. One
 * MediaPlayer field is shared by the replay button and the lifecycle callbacks, which stop and
 * release it.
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

public class MeyvelerActivity extends AppCompatActivity {
    /**
     * Points to this activity so the anonymous listeners and runnables below can use it, since
     * plain this inside them would mean the inner object.
     */
    final MeyvelerActivity activity = this;
    private AdView adView;

    private Button buttonBack; //NavigationButton
    private Button buttonListen;
    private Button buttonShuffle;
    /**
     * These static fields are filled by onButtonMeyveClick from the five dash-separated parts of a
     * button tag. Because they are static, they stay readable after this activity is gone, and
     * each tap overwrites all five.
     */
    public static String tagName;
    public static String tagBackgroundColor;
    public static String tagImageName;
    public static String tagSoundName;
    public static int tagIndex;
    public TextView topBarText;

    private Button buttonElma;
    private Button buttonUzum;
    private Button buttonAnanas;
    private Button buttonPortakal;
    private Button buttonMuz;
    private Button buttonCilek;
    private Button buttonLimon;
    private Button buttonKiraz;
    private Button buttonKivi;
    private Button buttonKarpuz;
    private Button buttonSeftali;
    private Button buttonArmut;

    /**
     * The one player this screen holds. The startup slogan and the replay button both store their
     * player here, and pause, stop and destroy release it.
     */
    MediaPlayer player;
    private FirebaseAnalytics analytics;

    /**
     * Stops and releases the current player, then clears the field so a second call does nothing.
     * Any exception is ignored, and the field is cleared only when both stop and release return
     * normally.
     */
    private void stopMediaPlayer() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * A tap on v stops whatever is playing, starts soundName, and keeps the new player in the
     * field for later release. It then shrinks v briefly. Errors in any step are ignored.
     */
    public void setPlaySoundOnClick(View v,final String soundName) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stopping first means a repeated tap does not start a second player over the
                    // first and lose the handle to it.
                    stopMediaPlayer();
                    player = SoundUtils.playRawSoundReturningPlayer(activity, soundName);
                    AnimationHelper.playAnimation(activity, v, "getting_smaller_temporary");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Styles the title by language. The Arabic branch divides the current size, so each extra call
     * would shrink the text again; it is called once, from onCreate.
     */
    public void setupTopBar() {
        topBarText = findViewById(R.id.MeyvelerTopBarText);
        String currentLanguage = LanguageHelper.getLanguage();
        if (currentLanguage.equals("ru") || currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }

        if (currentLanguage.equals("ar")) {
            // getTextSize returns pixels, and the size is set back in pixels, so 36 px becomes
            // 20 px on any screen.
            float oldsize = topBarText.getTextSize();
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldsize / 1.8f);
        }
    }

    /**
     * Each tap rebuilds the twelve label and icon pairs, shuffles them and writes them to the
     * twelve fruit buttons in fixed layout order. A button's new tag and picture always come from
     * the same item.
     */
    public void setupShuffleButton(){
        buttonShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportItem item1 = new SportItem();
                item1.setLabel(getString(R.string.MEYVE_TAG_1));
                // getIdentifier finds the drawable by package, type and name at run time, and
                // returns 0 when no such resource exists.
                item1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/elma", null, null));

                SportItem item2 = new SportItem();
                item2.setLabel(getString(R.string.MEYVE_TAG_2));
                item2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/uzum", null, null));

                SportItem item3 = new SportItem();
                item3.setLabel(getString(R.string.MEYVE_TAG_3));
                item3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ananas", null, null));

                SportItem item4 = new SportItem();
                item4.setLabel(getString(R.string.MEYVE_TAG_4));
                item4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/portakal", null, null));

                SportItem item5 = new SportItem();
                item5.setLabel(getString(R.string.MEYVE_TAG_5));
                item5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/muz", null, null));

                SportItem item6 = new SportItem();
                item6.setLabel(getString(R.string.MEYVE_TAG_6));
                item6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/cilek", null, null));

                SportItem item7 = new SportItem();
                item7.setLabel(getString(R.string.MEYVE_TAG_7));
                item7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/limon", null, null));

                SportItem item8 = new SportItem();
                item8.setLabel(getString(R.string.MEYVE_TAG_8));
                item8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kiraz", null, null));

                SportItem item9 = new SportItem();
                item9.setLabel(getString(R.string.MEYVE_TAG_9));
                item9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kivi", null, null));

                SportItem item10 = new SportItem();
                item10.setLabel(getString(R.string.MEYVE_TAG_10));
                item10.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/karpuz", null, null));

                SportItem item11 = new SportItem();
                item11.setLabel(getString(R.string.MEYVE_TAG_11));
                item11.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/seftali", null, null));

                SportItem item12 = new SportItem();
                item12.setLabel(getString(R.string.MEYVE_TAG_12));
                item12.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/armut", null, null));

                List<SportItem> allSportItems = new ArrayList<>();
                allSportItems.add(item1); allSportItems.add(item2); allSportItems.add(item3); allSportItems.add(item4);
                allSportItems.add(item5); allSportItems.add(item6); allSportItems.add(item7); allSportItems.add(item8);
                allSportItems.add(item9); allSportItems.add(item10); allSportItems.add(item11); allSportItems.add(item12);


                // Collections.shuffle uses its own default random source, so the order changes
                // from tap to tap and can repeat the current layout.
                Collections.shuffle(allSportItems);

                // The buttons are looked up again instead of reusing the fields. Both lists have
                // twelve entries, which the loop relies on because it indexes buttonList by the
                // size of the item list.
                List<Button> buttonList = new ArrayList<>();
                buttonList.add(findViewById(R.id.buttonElma)); buttonList.add(findViewById(R.id.buttonUzum));
                buttonList.add(findViewById(R.id.buttonAnanas)); buttonList.add(findViewById(R.id.buttonPortakal));
                buttonList.add(findViewById(R.id.buttonMuz)); buttonList.add(findViewById(R.id.buttonCilek));
                buttonList.add(findViewById(R.id.buttonLimon)); buttonList.add(findViewById(R.id.buttonKiraz));
                buttonList.add(findViewById(R.id.buttonKivi)); buttonList.add(findViewById(R.id.buttonKarpuz));
                buttonList.add(findViewById(R.id.buttonSeftali)); buttonList.add(findViewById(R.id.buttonArmut));
                for (int i = 0; i < allSportItems.size(); i++) {
                    // The tag becomes the label string, which onButtonMeyveClick later splits on
                    // dashes. So each MEYVE_TAG string needs at least five dash-separated parts,
                    // and the fifth must be a decimal integer.
                    buttonList.get(i).setTag(allSportItems.get(i).getLabel());
                    buttonList.get(i).setBackgroundResource(allSportItems.get(i).getIconRes());
                }
            }
        });
    }

    /**
     * Requests one banner with a default request. It is called once from onCreate, after adView
     * has been found.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Example: the tag a-b-c-d-3 gives tagName a, tagSoundName d and tagIndex 3, and parts after
     * the fifth are ignored. A tag with fewer than five parts throws
     * ArrayIndexOutOfBoundsException, a non-numeric fifth part throws NumberFormatException, and a
     * button with no tag throws NullPointerException.
     */
    public void onButtonMeyveClick(View v) {
        Button button = (Button)v;
        String tag = button.getTag().toString();
        String[] tags = tag.split("-");
        tagName = tags[0];
        tagBackgroundColor = tags[1];
        tagImageName = tags[2];
        tagSoundName = tags[3];
        tagIndex = Integer.parseInt(tags[4]);
        Drawable background = button.getBackground();
        if (background instanceof ColorDrawable)
            ((ColorDrawable) background).getColor();
        // The target is named by an action string, not a class, so startActivity resolves it
        // through an intent filter and throws ActivityNotFoundException when none matches.
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivityMeyveTam");
        // The flag is cleared before each launch, as well as in onCreate.
        PreferenceHelper.clearBooleanPref(activity, "FruitGoNextBackHelper");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls, and those must run before any
        // helper or runnable that uses a button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meyveler);
        FullscreenHelper.enableFullscreen(activity);

        //Get elements
        adView = findViewById(R.id.adViewMeyveler);
        buttonBack = findViewById(R.id.buttonBackMeyveler);
        buttonListen = findViewById(R.id.buttonDinleMeyve);
        buttonShuffle = findViewById(R.id.buttonShuffleMeyveler);

        buttonElma = findViewById(R.id.buttonElma);
        buttonUzum = findViewById(R.id.buttonUzum);
        buttonAnanas = findViewById(R.id.buttonAnanas);
        buttonPortakal = findViewById(R.id.buttonPortakal);
        buttonMuz = findViewById(R.id.buttonMuz);
        buttonCilek = findViewById(R.id.buttonCilek);
        buttonLimon = findViewById(R.id.buttonLimon);
        buttonKiraz = findViewById(R.id.buttonKiraz);
        buttonKivi = findViewById(R.id.buttonKivi);
        buttonKarpuz = findViewById(R.id.buttonKarpuz);
        buttonSeftali = findViewById(R.id.buttonSeftali);
        buttonArmut = findViewById(R.id.buttonArmut);

        // Get button animated
        int delayPeriod = 800;
        // The handler is created on the main thread here, so the posted task runs on the UI
        // thread, where view animations must start.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The first six buttons use one animation and the last six another. Only the first
                // button also plays a sound, so the pop is heard once instead of twelve times.
                String targetAnimation = "growingless_bouncewaiting";
                AnimationHelper.playAnimationWithSound(activity, buttonElma, targetAnimation, "cartoon_pop");
                AnimationHelper.playBounceAnimation(activity, buttonUzum, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonAnanas, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonPortakal, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonMuz, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonCilek, targetAnimation);

                targetAnimation = "growing_bouncewaiting";
                AnimationHelper.playBounceAnimation(activity, buttonLimon, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonKiraz, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonKivi, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonKarpuz, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonSeftali, targetAnimation);
                AnimationHelper.playBounceAnimation(activity, buttonArmut, targetAnimation);
            }
        }, delayPeriod);

        // The slogan starts 1600 ms after this call, 800 ms after the bounce begins. The returned
        // player is kept so the lifecycle callbacks can release it.
        player = SoundUtils.playRawSoundDelayed(activity, getString(R.string.FruitSlogan),1600);

        //Set elements
        NavigationClickHelper.bindNavigationClick(activity, buttonBack, "sound_effect_navigate_page", "MainActivity", false);
        ButtonHelper.blackout(buttonBack);
        ButtonHelper.bindClickSound(activity, buttonShuffle, "sound_effect_navigate_page");
        ButtonHelper.blackout(buttonListen);
        PreferenceHelper.clearBooleanPref(activity, "FruitGoNextBackHelper");
        setupTopBar();
        setupShuffleButton();
        loadAd();
        // The replay button speaks the same slogan resource that plays automatically at start.
        setPlaySoundOnClick(buttonListen, getString(R.string.FruitSlogan));

        analytics = FirebaseAnalytics.getInstance(this);

        // A null class override makes Analytics record this activity's own class name alongside
        // the screen name.
        analytics.setCurrentScreen(this, "FruitsActivity", null /* class override */);
    }

    @Override
    protected void onPause() {
        // Pausing ends the sound at once. onStop and onDestroy repeat the same release, and each
        // skips it when the field is already null.
        super.onPause();
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If an earlier stop or release threw, the field is still set, so this is one more attempt
        // to release the player before the activity goes away.
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {

            }
        }
    }
}
