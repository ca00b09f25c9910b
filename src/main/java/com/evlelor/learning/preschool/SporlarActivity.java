/*
 * Shows fifteen sport buttons that animate in after 800 ms, plays a spoken slogan after 1600 ms,
 * and lets the user reshuffle which sport sits on which button or open a sport's detail screen.
 * Each sport button carries its data as a "-"-separated tag string; a click splits that string
 * into the public static tag fields and starts the detail screen by intent action. One MediaPlayer
 * field holds the current slogan sound. The listen button replaces that sound, and pause, stop and
 * destroy release it through stopMusic. A banner ad and an analytics screen name are set up once
 * in onCreate.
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

public class SporlarActivity extends AppCompatActivity {

    //Banner adView
    private AdView adView;

    //ButtonsAll
    private Button backButton, listenButton, shuffleButton, futbolButton, kosuButton, voleybolButton, masaTenisiButton, basketbolButton, cricketButton, tenisButton, yuzmeButton, golfButton, buzPateniButton, rugbyButton, badmintonButton, bowlingButton, baseballButton, hockeyButton;

    // Tags
    public static String tagFirst, tagSecond, tagThird, tagFourth; public static int tagFifth;

    // Top Bar TextView
    public TextView topBarText;

    /**
     * Player for the current slogan, or null once released; every new slogan goes through
     * stopMusic first, so the previous player is not left playing or unreleased.
     */
    MediaPlayer player;

    //Activity
    final SporlarActivity activity = this;

    // Firebase Analytics
    private FirebaseAnalytics analytics;

    /**
     * Stops and releases the player, then nulls it so repeated calls do nothing. If stop() throws,
     * the player is still released.
     */
    private void stopMusic() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    /**
     * Makes a click on the view replay the given slogan and briefly shrink the view; onCreate uses
     * it for the listen button with the SportSlogan string.
     */
    public void setSloganClickListener(final View view, final String slogan) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from sound or animation setup is dropped, so a missing resource
                // ends the click quietly instead of crashing the screen.
                try {
                    // Stops and releases any slogan still playing, whether it came from the
                    // delayed start in onCreate or from an earlier click, so two slogans never
                    // overlap.
                    stopMusic();
                    // The returned player is kept so that later stopMusic calls, from another
                    // click or from the lifecycle callbacks, can stop it.
                    player = SoundUtils.playRawSoundAndRelease(activity, slogan);
                    AnimationHelper.playAnimation(activity, view, "getting_smaller_temporary");
                } catch (Exception ignored) {
                }
            }
        });
    }

    //Set Top Bar
    public void setupTopBar(){
        topBarText = findViewById(R.id.SporlarTopBarText);
        // The code comes from the system locale, not from this activity's configuration.
        String language = LanguageHelper.getLanguage();

        // Only these four language codes get a bold title. "ar" also passes the next check, so an
        // Arabic title is both bold and smaller.
        if (language.equals("ru") || language.equals("ko") || language.equals("ja") || language.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }

        if (language.equals("ar")) {
            // getTextSize() is in pixels, and the size is set back in pixels: 36 px becomes 20 px.
            float currentSize = topBarText.getTextSize();
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / 1.8f);
        }
    }

    //Shuffle Button will shuffle the images and tags of sports
    public void setupShuffleButton() {
        // Each click rebuilds all fifteen label/icon pairs from resources, shuffles them and
        // writes them onto the buttons, so the result never depends on the previous arrangement.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SportItem item = new SportItem();
                // The label becomes the button tag that onButtonSporClick splits on "-". Every
                // Spor_TAG string must therefore have at least five parts, and the fifth must be
                // an integer.
                item.setLabel(getString(R.string.Spor_TAG_1));
                // Icons are looked up by name at run time. A name with no matching drawable yields
                // 0, and setBackgroundResource(0) then removes the button's background.
                item.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/futbol", null, null));

                SportItem item1 = new SportItem();
                item1.setLabel(getString(R.string.Spor_TAG_2));
                item1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kosu", null, null));

                SportItem item2 = new SportItem();
                item2.setLabel(getString(R.string.Spor_TAG_3));
                item2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/voleybol", null, null));

                SportItem item3 = new SportItem();
                item3.setLabel(getString(R.string.Spor_TAG_4));
                item3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/masa_tenisi", null, null));

                SportItem item4 = new SportItem();
                item4.setLabel(getString(R.string.Spor_TAG_5));
                item4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/basketbol", null, null));

                SportItem item5 = new SportItem();
                item5.setLabel(getString(R.string.Spor_TAG_6));
                item5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/cricket", null, null));

                SportItem item6 = new SportItem();
                item6.setLabel(getString(R.string.Spor_TAG_7));
                item6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/tenis", null, null));

                SportItem item7 = new SportItem();
                item7.setLabel(getString(R.string.Spor_TAG_8));
                item7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/yuzme", null, null));

                SportItem item8 = new SportItem();
                item8.setLabel(getString(R.string.Spor_TAG_9));
                item8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/golf", null, null));

                SportItem item9 = new SportItem();
                item9.setLabel(getString(R.string.Spor_TAG_10));
                item9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/buz_pateni", null, null));

                SportItem item10 = new SportItem();
                item10.setLabel(getString(R.string.Spor_TAG_11));
                item10.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/rugby", null, null));

                SportItem item11 = new SportItem();
                item11.setLabel(getString(R.string.Spor_TAG_12));
                item11.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/badminton", null, null));

                SportItem item12 = new SportItem();
                item12.setLabel(getString(R.string.Spor_TAG_13));
                item12.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/bowling", null, null));

                SportItem item13 = new SportItem();
                item13.setLabel(getString(R.string.Spor_TAG_14));
                item13.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/baseball", null, null));

                SportItem item14 = new SportItem();
                item14.setLabel(getString(R.string.Spor_TAG_15));
                item14.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/hockey", null, null));

                List<SportItem> sporItems = new ArrayList<>();
                sporItems.add(item);
                sporItems.add(item1);
                sporItems.add(item2);
                sporItems.add(item3);
                sporItems.add(item4);
                sporItems.add(item5);
                sporItems.add(item6);
                sporItems.add(item7);
                sporItems.add(item8);
                sporItems.add(item9);
                sporItems.add(item10);
                sporItems.add(item11);
                sporItems.add(item12);
                sporItems.add(item13);
                sporItems.add(item14);

                // Whole items are permuted, so each label stays paired with its icon while the
                // button that shows them changes.
                Collections.shuffle(sporItems);

                // Buttons are listed in fixed layout order. After the shuffle, index i of both
                // lists lines up, so button i gets the i-th shuffled sport.
                List<Button> sporButtons = new ArrayList<>();
                sporButtons.add(findViewById(R.id.buttonFutbol));
                sporButtons.add(findViewById(R.id.buttonKosu));
                sporButtons.add(findViewById(R.id.buttonVoleybol));
                sporButtons.add(findViewById(R.id.buttonMasaTenisi));
                sporButtons.add(findViewById(R.id.buttonBasketbol));
                sporButtons.add(findViewById(R.id.buttonCricket));
                sporButtons.add(findViewById(R.id.buttonTenis));
                sporButtons.add(findViewById(R.id.buttonYuzme));
                sporButtons.add(findViewById(R.id.buttonGolf));
                sporButtons.add(findViewById(R.id.buttonBuzPateni));
                sporButtons.add(findViewById(R.id.buttonRugby));
                sporButtons.add(findViewById(R.id.buttonBadminton));
                sporButtons.add(findViewById(R.id.buttonBowling));
                sporButtons.add(findViewById(R.id.buttonBaseball));
                sporButtons.add(findViewById(R.id.buttonHockey));

                // The loop bound comes from the item list, so the button list must hold at least
                // as many entries; both hold fifteen.
                for(int i = 0; i < sporItems.size(); i++) {
                    sporButtons.get(i).setTag(sporItems.get(i).getLabel());
                    sporButtons.get(i).setBackgroundResource(sporItems.get(i).getIconRes());
                }
            }
        });
    }


    // Show banner ads
    public void loadAd() {
        // A plain request with no extra options; adView is bound in onCreate before this method is
        // called.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Back override to add animation
    @Override
    public void onBackPressed() {

        // super finishes the activity. The slide transition set right after it then applies to
        // this exit in place of the default one.
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    // Sports activity buttons handling
    public void onButtonSporClick(View v) {
        // Only sport buttons may use this handler, because the cast and the tag parsing assume a
        // Button whose tag holds five parts.
        Button sportButton = (Button) v;
        // For example, the tag "a-b-c-d-3" gives "a", "b", "c" and "d" in the first four fields
        // and 3 in tagFifth. Fewer than five parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric fifth part throws NumberFormatException; neither is caught here.
        String[] parcalar = sportButton.getTag().toString().split("-");
        // The parts go to static fields, so they outlive this instance and other classes can read
        // them without a reference to it.
        tagFirst = parcalar[0];
        tagSecond = parcalar[1];
        tagThird = parcalar[2];
        tagFourth = parcalar[3];
        tagFifth = Integer.parseInt(parcalar[4]);

        Drawable background = sportButton.getBackground();
        int bg_color = -1;
        if (background instanceof ColorDrawable)
            bg_color = ((ColorDrawable) background).getColor();
        // This implicit intent is matched by action name, so some activity must declare this
        // action in the manifest, or startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivitySporTam");
        // The same preference is also cleared in onCreate. It is therefore reset both on entering
        // this screen and just before each detail screen starts.
        PreferenceHelper.clearBooleanPref(activity, "SportGoNextBackHelper");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise those calls return
        // null.
        setContentView(R.layout.activity_sporlar);
        FullscreenHelper.enableFullscreen(activity);

        adView = findViewById(R.id.adViewSporlar);
        backButton = findViewById(R.id.buttonBackSporlar);
        listenButton = findViewById(R.id.buttonDinleSpor);
        shuffleButton = findViewById(R.id.buttonShuffleSporlar);
        futbolButton = findViewById(R.id.buttonFutbol);
        kosuButton = findViewById(R.id.buttonKosu);
        voleybolButton = findViewById(R.id.buttonVoleybol);
        masaTenisiButton = findViewById(R.id.buttonMasaTenisi);
        basketbolButton = findViewById(R.id.buttonBasketbol);
        cricketButton = findViewById(R.id.buttonCricket);
        tenisButton = findViewById(R.id.buttonTenis);
        yuzmeButton = findViewById(R.id.buttonYuzme);
        golfButton = findViewById(R.id.buttonGolf);
        buzPateniButton = findViewById(R.id.buttonBuzPateni);
        rugbyButton = findViewById(R.id.buttonRugby);
        badmintonButton = findViewById(R.id.buttonBadminton);
        bowlingButton = findViewById(R.id.buttonBowling);
        baseballButton = findViewById(R.id.buttonBaseball);
        hockeyButton = findViewById(R.id.buttonHockey);

        //Show sport buttons animation
        Handler handler = new Handler();
        // Handler() binds to the looper of the calling thread, which is the main thread here, so
        // the animations start on the UI thread 800 ms after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first button uses the sound variant, so one pop plays about 100 ms
                // after the group starts instead of fifteen overlapping pops.
                AnimationHelper.playAnimationWithSound(activity, futbolButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(activity, kosuButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, voleybolButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, masaTenisiButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, basketbolButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, cricketButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, tenisButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, yuzmeButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, golfButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, buzPateniButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, rugbyButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, badmintonButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, bowlingButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, baseballButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, hockeyButton, "growing_bouncewaiting");
            }
        }, 800);

        // The slogan is scheduled 1600 ms after creation, which is 800 ms after the entrance
        // animations. The player is stored so that stopMusic can stop and release it.
        player = SoundUtils.playRawSoundDelayed(activity, getString(R.string.SportSlogan), 1600);

        // The on-screen back button gets its own handler, with a navigation sound and the
        // "MainActivity" target. This is separate from the system back handling in onBackPressed.
        NavigationClickHelper.bindNavigationClick(activity, backButton, "sound_effect_navigate_page", "MainActivity", Boolean.FALSE);
        ButtonHelper.blackout(backButton);
        // Only the click sound is bound to the shuffle button here; the shuffle itself is attached
        // in setupShuffleButton below.
        ButtonHelper.bindClickSound(activity, shuffleButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);
        PreferenceHelper.clearBooleanPref(activity, "SportGoNextBackHelper");

        //setup Top Bar
        setupTopBar();

        //Shuffle Button OnClickListener
        setupShuffleButton();

        //Load banner ad
        loadAd();

        //setupListenButton
        setSloganClickListener(listenButton, getString(R.string.SportSlogan));

        //Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        // This screen is reported under the fixed name "SportsActivity", not under the class name.
        analytics.setCurrentScreen(this, "SportsActivity", null);
    }

    @Override
    protected void onDestroy() {
        // onPause, onStop and onDestroy each call stopMusic. Normally the call from onPause
        // releases the player, and the later calls find it null and do nothing.
        super.onDestroy();
        stopMusic();
    }

    @Override
    protected void onPause() {
        // Sound stops as soon as the screen leaves the foreground, including when this screen
        // starts the detail activity.
        super.onPause();
        stopMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMusic();
    }
}
