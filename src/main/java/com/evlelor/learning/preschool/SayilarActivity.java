/*
 * Shows ten number buttons for preschoolers to pick from, with a slogan clip, bounce animations, a
 * shuffle control, an ad banner and a screen-view log. onCreate finds the views, schedules the
 * animations and the delayed slogan, wires the back, shuffle and listen buttons, reads the
 * language, and only then adjusts the top-bar font. Shuffling reassigns label tags and pictures
 * across the same ten buttons. Tapping a number parses that button's tag into public static fields
 * and opens the next screen by action string with no extras, so the choice travels only through
 * those fields. A single MediaPlayer field is shared by the click handler and the pause, stop and
 * destroy callbacks, which release it.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SayilarActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Filled by onButtonSayiClick from the tapped button's tag. Being static, they outlive this
     * instance and any class can read them after the next screen opens.
     */
    public static String selectedName;
    public static String selectedSound;
    public static int selectedOrderNumber;
    public static String selectedIcon;
    /**
     * Set in onCreate before setTopBarFont runs. Both setTopBarFont and onButtonSayiClick call
     * equals on it, so it must be non-null by then.
     */
    public static String language;
    private AdView adView;
    /**
     * Lets the anonymous listeners and runnables below pass the activity, since inside them "this"
     * is the listener itself.
     */
    final SayilarActivity self = this;
    private FirebaseAnalytics analytics;
    public TextView topBarText;
    /**
     * The one clip kept for stopping: set by onCreate and by each listen click, and set back to
     * null once released.
     */
    MediaPlayer player;

    /**
     * The numberButton fields drive the start-up animation only; the shuffle looks the same
     * buttons up again by ID.
     */
    private Button backButton,
            shuffleButton,
            numberButton0,
            numberButton1,
            numberButton2,
            numberButton3,
            numberButton4,
            numberButton5,
            numberButton6,
            numberButton7,
            numberButton8,
            numberButton9,
            listenButton;

    /**
     * Stops and releases the current clip, then clears the field so later calls and the lifecycle
     * callbacks skip it. If stop or release throws, the exception is swallowed and the field keeps
     * its old reference.
     */
    private void stopSound() {
        if (player == null) return;
        try {
            player.stop();
            player.release();
            player = null;
        } catch (Exception e) {}
    }

    /**
     * Replaces any existing click listener on the view. Each click stops the previous clip first,
     * so taps never stack, and stores the new player so pause, stop and destroy can end it.
     */
    public void playSoundOnClick(final View view, final String text) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    stopSound();
                    player = SoundUtils.playRawSoundReturningPlayer(self, text);
                    AnimationHelper.playAnimation(self, view, "getting_smaller_temporary");
                } catch (Exception e) {}
            }
        });
    }

    ////////////////////////////////////////// SET TOP-BAR TEXT FONT ///////////////////////////////////////////////
    public void setTopBarFont() {
        topBarText = findViewById(R.id.SayilarTopBarText);

        // Bold is applied for Russian, Korean, Japanese and Arabic only; any other code keeps the
        // layout's typeface.
        if (language.equals("ru") || language.equals("ko") || language.equals("ja")
                || language.equals("ar")){
            topBarText.setTypeface(null, Typeface.BOLD);
        }

        if (language.equals("ar")) {
            // getTextSize returns pixels, so the shrunk size is set in COMPLEX_UNIT_PX; passing it
            // in the default sp unit would scale it a second time. For example, 54 px becomes 54 /
            // 1.8 = 30 px.
            float f = topBarText.getTextSize();
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f / 1.8f);
        }
    }

    ////////////////////////////////////////////////////// SHUFFLE BUTTON /////////////////////////////////////////////////////////////////////////////////
    public void setupShuffleButton() {
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every click rebuilds the ten label and picture pairs. Labels come from
                // SAYI_TAG_1 to SAYI_TAG_10, and pictures from sayilar_1 to sayilar_9, then
                // sayilar_0.
                SportItem sp1 = new SportItem(); sp1.setLabel(getString(R.string.SAYI_TAG_1)); sp1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_1", null, null));
                SportItem sp2 = new SportItem(); sp2.setLabel(getString(R.string.SAYI_TAG_2)); sp2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_2", null, null));
                SportItem sp3 = new SportItem(); sp3.setLabel(getString(R.string.SAYI_TAG_3)); sp3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_3", null, null));
                SportItem sp4 = new SportItem(); sp4.setLabel(getString(R.string.SAYI_TAG_4)); sp4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_4", null, null));
                SportItem sp5 = new SportItem(); sp5.setLabel(getString(R.string.SAYI_TAG_5)); sp5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_5", null, null));
                SportItem sp6 = new SportItem(); sp6.setLabel(getString(R.string.SAYI_TAG_6)); sp6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_6", null, null));
                SportItem sp7 = new SportItem(); sp7.setLabel(getString(R.string.SAYI_TAG_7)); sp7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_7", null, null));
                SportItem sp8 = new SportItem(); sp8.setLabel(getString(R.string.SAYI_TAG_8)); sp8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_8", null, null));
                SportItem sp9 = new SportItem(); sp9.setLabel(getString(R.string.SAYI_TAG_9)); sp9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_9", null, null));
                // The tenth label is paired with sayilar_0, matching buttonSayilar0 being last in
                // the button list.
                SportItem sp0 = new SportItem(); sp0.setLabel(getString(R.string.SAYI_TAG_10)); sp0.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sayilar_0", null, null));

                List<SportItem> sampleItems = new ArrayList<>();

                sampleItems.add(sp1);
                sampleItems.add(sp2);
                sampleItems.add(sp3);
                sampleItems.add(sp4);
                sampleItems.add(sp5);
                sampleItems.add(sp6);
                sampleItems.add(sp7);
                sampleItems.add(sp8);
                sampleItems.add(sp9);
                sampleItems.add(sp0);

                // Only whole pairs are reordered, so a label stays with its picture. The label
                // becomes the button's tag, which onButtonSayiClick parses, so tapping a picture
                // still selects that picture's number.
                Collections.shuffle(sampleItems);

                // A fixed slot order; the loop needs at least as many buttons as items, ten of
                // each here.
                List<Button> buttonList = new ArrayList<>();

                buttonList.add(findViewById(R.id.buttonSayilar1));
                buttonList.add(findViewById(R.id.buttonSayilar2));
                buttonList.add(findViewById(R.id.buttonSayilar3));
                buttonList.add(findViewById(R.id.buttonSayilar4));
                buttonList.add(findViewById(R.id.buttonSayilar5));
                buttonList.add(findViewById(R.id.buttonSayilar6));
                buttonList.add(findViewById(R.id.buttonSayilar7));
                buttonList.add(findViewById(R.id.buttonSayilar8));
                buttonList.add(findViewById(R.id.buttonSayilar9));
                buttonList.add(findViewById(R.id.buttonSayilar0));

                for (int i = 0; i < sampleItems.size(); i++) {
                    buttonList.get(i).setTag(sampleItems.get(i).getLabel());
                    buttonList.get(i).setBackgroundResource(sampleItems.get(i).getIconRes());
                }
            }
        });
    }

    /////////////////////////////////////////////////// LOAD AD //////////////////////////////////////////////////////////////////////////////////
    public void loadAd() {
        // A plain request with no extra options; adView must already be found, which onCreate does
        // before calling this.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a left-in, right-out slide.
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    public void onButtonSayiClick(View view) {
        // The cast and getTag assume the view is a Button with a tag set; a null tag throws here.
        Button button = (Button) view;

        String tag = button.getTag().toString();

        // The tag needs at least four dash-separated parts with a number in the fourth. For
        // example, "a-b-c-3" gives name "a", sound "c" and order 3; fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String splitTag [] = tag.split("-");

        SayilarActivity.selectedName = splitTag[0];
        SayilarActivity.selectedSound = splitTag[2];
        SayilarActivity.selectedOrderNumber = Integer.parseInt(splitTag[3]);

        // The icon key is one character: the tag's last for Arabic, its first otherwise. For
        // "a-b-c-3" that is "3" in Arabic and "a" in any other language.
        if (language.equals("ar")) {
            selectedIcon = tag.substring(tag.length() - 1);
        } else {
            selectedIcon = tag.substring(0, 1);
        }

        // Pick a random icon variant for the selected number
        Random rand = new Random();
        int randomInt;

        // Categories 1 to 9 append a variant from 0 to 6, so a key "3" becomes one of "3_icon0" to
        // "3_icon6". Number 10 uses nextInt(1), which is always 0, giving "3_icon0". Any other
        // number leaves the key with no suffix.
        switch (SayilarActivity.selectedOrderNumber) {
            case 1: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 2: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 3: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 4: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 5: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 6: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 7: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 8: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 9: randomInt = rand.nextInt(7); selectedIcon = selectedIcon + "_icon" + randomInt; break;
            case 10: randomInt = rand.nextInt(1); selectedIcon = selectedIcon + "_icon" + randomInt; break;
        }

        Drawable background = button.getBackground();
        int colorInt = 0;

        if (background instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) background;
            colorInt = cd.getColor();
        }

        // Opens the next screen by action name; nothing is put on the intent, so it relies on the
        // static fields set above.
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivitySayiTam");
        // Clears this flag again before leaving, as onCreate does on entry.
        PreferenceHelper.clearBooleanPref(self, "NumberGoNextBackHelper");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_sayilar);
        // enable immersive fullscreen
        FullscreenHelper.enableFullscreen(self);

        // ADS ///
        adView = findViewById(R.id.adViewSayilar);

        ///////////////////////////////////////////////////// FIND ELEMENTS //////////////////////////////////////////////////////////////////////////////////////////
        backButton         = findViewById(R.id.buttonBackSayilar);
        listenButton       = findViewById(R.id.buttonDinleSayi);
        shuffleButton      = findViewById(R.id.buttonShuffleSayilar);
        numberButton1      = findViewById(R.id.buttonSayilar1);
        numberButton2      = findViewById(R.id.buttonSayilar2);
        numberButton3      = findViewById(R.id.buttonSayilar3);
        numberButton4      = findViewById(R.id.buttonSayilar4);
        numberButton5      = findViewById(R.id.buttonSayilar5);
        numberButton6      = findViewById(R.id.buttonSayilar6);
        numberButton7      = findViewById(R.id.buttonSayilar7);
        numberButton8      = findViewById(R.id.buttonSayilar8);
        numberButton9      = findViewById(R.id.buttonSayilar9);
        numberButton0      = findViewById(R.id.buttonSayilar0);

        ////////////////////////////////////////////////////// BUTTON ANIMATIONS ///////////////////////////////////////////////////////////////////////////////
        Handler myHandler = new Handler();

        // Only the first button plays the pop sound, so the wave gives one pop instead of ten.
        // Buttons 1 to 6 use the "growingless" bounce, and 7 to 9 and 0 the "growing" one.
        Runnable myRunnable = new Runnable() {
            public void run() {
                AnimationHelper.playAnimationWithSound(self, numberButton1, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(self, numberButton2, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton3, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton4, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton5, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton6, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton7, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton8, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton9, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, numberButton0, "growing_bouncewaiting");
            }
        };

        // The handler is created on the main thread, so the runnable runs on the UI thread 800 ms
        // after creation.
        myHandler.postDelayed(myRunnable, 800);

        // Scheduled for 1600 ms, which is 800 ms after the bounce wave starts. The result is kept
        // in player so leaving the screen can stop it.
        player = SoundUtils.playRawSoundDelayed(self, getString(R.string.NumberSlogan), 1600);

        ////// BUTTON BEHAVIOUR AND DESIGN ///////
        NavigationClickHelper.bindNavigationClick(self, backButton, "sound_effect_navigate_page", "MainActivity", false);
        ButtonHelper.blackout(backButton);
        ButtonHelper.bindClickSound(self, shuffleButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);

        // Resets the flag each time the screen is created.
        PreferenceHelper.clearBooleanPref(self, "NumberGoNextBackHelper");

        /////////////////// HELPERS ///////////////////
        language = LanguageHelper.getLanguage();

        // TOP-BAR FONT TYPEFACE //
        setTopBarFont();

        // SHUFFLE BUTTON SETUP //
        setupShuffleButton();

        // ADMOB LOAD AD //
        loadAd();

        // Called after language and the other setup; tapping replays the same slogan that onCreate
        // schedules.
        playSoundOnClick(listenButton, getString(R.string.NumberSlogan));

        // FIREBASE ANALYTICS LOGGER //
        analytics = FirebaseAnalytics.getInstance(this);
        // Logs the screen under the fixed name "NumbersActivity", whatever the class is called.
        analytics.setCurrentScreen(this, "NumbersActivity", null /* class override */);
    }

    @Override
    protected void onDestroy() {
        // Repeats the release done in stopSound. After onPause has released the clip, onStop and
        // onDestroy find null and skip it.
        super.onDestroy();
        // ensure media is stopped when activity is destroyed
        if (player != null) { try { player.stop(); player.release(); player = null; } catch (Exception e) {} }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The slogan is started only in onCreate, so after a pause the screen stays silent until
        // the listen button is tapped.
        if (player != null) { try { player.stop(); player.release(); player = null; } catch (Exception e) {} }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) { try { player.stop(); player.release(); player = null; } catch (Exception e) {} }
    }

}
