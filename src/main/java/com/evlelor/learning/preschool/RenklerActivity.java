/*
 * Runs the colors menu screen: twelve color buttons bounce in after a short delay and a spoken
 * slogan follows. The shuffle button reassigns a random label and background to each color button,
 * and the listen button replays the slogan. Tapping a color button splits its tag into the public
 * static fields, picks a random image name, and starts another screen by intent action. A single
 * MediaPlayer field is shared by the slogan playback and the listen button, and is released in
 * onPause, onStop and onDestroy.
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

public class RenklerActivity extends AppCompatActivity {

    /**
     * Anonymous listeners and Runnables use this reference, because inside them `this` would mean
     * the listener object instead of the activity.
     */
    final RenklerActivity self = this; // Reference to activity for shared methods
    private Button redButton, blueButton, greenButton, yellowButton, pinkButton, orangeButton, purpleButton, greyButton, darkBlueButton, brownButton, whiteButton, blackButton,
            listenButton, shuffleButton, backButton;
    /**
     * Static, so the values set by onButtonClick belong to the class and can be read without a
     * reference to this activity instance.
     */
    public static String colorName, colorCode, imagePrefix, soundName, imageName;
    public static int colorOrderNumber;
    public TextView topBarText;
    /**
     * Holds at most one player at a time; each listen click stops and releases the old one before
     * storing the new one.
     */
    MediaPlayer mediaPlayer;
    private AdView adView;
    private FirebaseAnalytics analytics;

    /**
     * If stop() throws, the player is still released and the field cleared.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                // Ignored
            }
            mediaPlayer.release();
            // Clearing the field makes later null checks skip this player, so it is never released
            // twice.
            mediaPlayer = null;
        }
    }


    /**
     * Each click first stops whatever is playing, so sounds never overlap. If playback fails, the
     * exception is swallowed and mediaPlayer stays null because stopMediaPlayer already cleared
     * it.
     */
    public void setSoundOnClick(View view, String soundFileName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopMediaPlayer();
                    // Play the sound
                    mediaPlayer = SoundUtils.playRawSoundReturningPlayer(self, soundFileName);

                    // Trigger getting smaller animation after the click
                    AnimationHelper.playAnimation(self, view, "getting_smaller_temporary");

                } catch (Exception e) {
                    // Ignored
                }
            }
        });
    }


    /**
     * Must run after setContentView, since it looks up the top bar text view.
     */
    public void setupTopBar() {
        topBarText = findViewById(R.id.RenklerTopBarText);
        String currentLanguage = LanguageHelper.getLanguage();

        // Ensure text is bold for specific languages
        if (currentLanguage.equals("ru") || currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }

        // Adjust text size for Arabic
        if (currentLanguage.equals("ar")) {
            // getTextSize() reports pixels, so the size is set back in pixels as well.
            float currentSize = topBarText.getTextSize();
            // Example: a 36 px size becomes 20 px. Because this divides the current size, calling
            // the method twice would shrink the text again.
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / 1.8f); // Divide the text size by 1.8
        }
    }


    /**
     * Only installs the listener; the buttons keep their layout tags and backgrounds until the
     * shuffle button is tapped. Each tap builds new items and reshuffles all twelve.
     */
    public void setupColorButtons() {
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an item for each color
                SportItem item1 = new SportItem();
                item1.setLabel(getString(R.string.Renk_TAG_1));
                // getIdentifier returns 0 when no drawable with this name exists, and
                // setBackgroundResource(0) then removes the button's background.
                item1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kirmizi", null, null));

                SportItem item2 = new SportItem();
                item2.setLabel(getString(R.string.Renk_TAG_2));
                item2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/mavi", null, null));

                SportItem item3 = new SportItem();
                item3.setLabel(getString(R.string.Renk_TAG_3));
                item3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/yesil", null, null));

                SportItem item4 = new SportItem();
                item4.setLabel(getString(R.string.Renk_TAG_4));
                item4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sari", null, null));

                SportItem item5 = new SportItem();
                item5.setLabel(getString(R.string.Renk_TAG_5));
                item5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/pembe", null, null));

                SportItem item7 = new SportItem();
                item7.setLabel(getString(R.string.Renk_TAG_6));
                item7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/turuncu", null, null));

                SportItem item6 = new SportItem();
                item6.setLabel(getString(R.string.Renk_TAG_7));
                item6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/mor", null, null));

                SportItem item8 = new SportItem();
                item8.setLabel(getString(R.string.Renk_TAG_8));
                item8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/gri", null, null));

                SportItem item9 = new SportItem();
                item9.setLabel(getString(R.string.Renk_TAG_9));
                item9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/lacivert", null, null));

                SportItem item10 = new SportItem();
                item10.setLabel(getString(R.string.Renk_TAG_10));
                item10.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kahverengi", null, null));

                SportItem item11 = new SportItem();
                item11.setLabel(getString(R.string.Renk_TAG_11));
                item11.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/beyaz", null, null));

                SportItem item12 = new SportItem();
                item12.setLabel(getString(R.string.Renk_TAG_12));
                item12.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/siyah", null, null));

                // Add all items to a list
                List<SportItem> sportItems = new ArrayList<>();
                // The insertion order has no effect, because the list is shuffled right after it
                // is filled.
                sportItems.add(item1);
                sportItems.add(item2);
                sportItems.add(item3);
                sportItems.add(item4);
                sportItems.add(item5);
                sportItems.add(item6);
                sportItems.add(item7);
                sportItems.add(item8);
                sportItems.add(item9);
                sportItems.add(item10);
                sportItems.add(item11);
                sportItems.add(item12);

                // Shuffle the list
                Collections.shuffle(sportItems);

                // Get references to buttons
                List<Button> buttons = new ArrayList<>();
                buttons.add(findViewById(R.id.buttonRed));
                buttons.add(findViewById(R.id.buttonGreen));
                buttons.add(findViewById(R.id.buttonBlue));
                buttons.add(findViewById(R.id.buttonYellow));
                buttons.add(findViewById(R.id.buttonPink));
                buttons.add(findViewById(R.id.buttonPurple));
                buttons.add(findViewById(R.id.buttonOrange));
                buttons.add(findViewById(R.id.buttonGrey));
                buttons.add(findViewById(R.id.buttonDarkBlue));
                buttons.add(findViewById(R.id.buttonBrown));
                buttons.add(findViewById(R.id.buttonWhite));
                buttons.add(findViewById(R.id.buttonBlack));

                // Assign shuffled items to buttons
                for (int i = 0; i < sportItems.size(); i++) {
                    // The label becomes the tag that onButtonClick later splits on dashes. Every
                    // Renk_TAG string therefore needs at least five dash-separated parts, and the
                    // fifth must be an integer.
                    buttons.get(i).setTag(sportItems.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(sportItems.get(i).getIconRes());
                }
            }
        });
    }

    /**
     * adView must already be looked up, so this call has to follow the findViewById calls in
     * onCreate.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so that the slide animation replaces the default
        // transition for the closing screen.
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }

    /**
     * Receives the tapped view, which must be a Button whose tag has at least five dash-separated
     * parts. A missing part throws ArrayIndexOutOfBoundsException, a non-numeric fifth part throws
     * NumberFormatException, and a null tag throws NullPointerException. Example: the tag
     * "A-B-C-D-3" sets colorName "A", colorCode "B", imagePrefix "C", soundName "D" and
     * colorOrderNumber 3.
     */
    public void onButtonClick(View view) {

        Button btn = (Button) view;
        int buttonColor;
        Object tag = btn.getTag();

        // Split the tag string into its dash-separated parts
        String[] parts = tag.toString().split("-");

        // Assign parts of the string to static variables
        colorName = parts[0];
        colorCode = parts[1];
        imagePrefix = parts[2];
        soundName = parts[3];
        colorOrderNumber = Integer.parseInt(parts[4]);
        Random random = new Random();


        // Set imageName based on colorOrderNumber
        switch (colorOrderNumber) {
            case 1:
                imageName = parts[2] + random.nextInt(8);
                break;
            case 2:
                imageName = parts[2] + random.nextInt(10);
                break;
            case 3:
                imageName = parts[2] + random.nextInt(8);
                break;
            case 4:
                imageName = parts[2] + random.nextInt(7);
                break;
            case 5:
                imageName = parts[2] + random.nextInt(9);
                break;
            case 6:
                imageName = parts[2] + random.nextInt(8);
                break;
            case 7:
                imageName = parts[2] + random.nextInt(7);
                break;
            case 8:
                imageName = parts[2] + random.nextInt(9);
                break;
            case 9:
                imageName = parts[2] + random.nextInt(4);
                break;
            case 10:
                imageName = parts[2] + random.nextInt(11);
                break;
            case 11:
                imageName = parts[2] + random.nextInt(8);
                break;
            case 12:
                imageName = parts[2] + random.nextInt(7);
                break;
        }

        Drawable background = btn.getBackground();
        if (background instanceof ColorDrawable) {
            buttonColor = ((ColorDrawable) background).getColor();
        }

        // Create intent to launch another activity
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivityRenkTam");
        // Clears the flag before the next screen starts, the same way onCreate clears it when this
        // screen opens.
        PreferenceHelper.clearBooleanPref(self, "ColorGoNextBackHelper");
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renkler);
        FullscreenHelper.enableFullscreen(self);
        adView = findViewById(R.id.adViewRenkler);
        backButton = findViewById(R.id.buttonBackRenkler);
        listenButton = findViewById(R.id.buttonDinleRenk);
        shuffleButton = findViewById(R.id.buttonShuffleRenkler);
        redButton = findViewById(R.id.buttonRed);
        blueButton = findViewById(R.id.buttonBlue);
        greenButton = findViewById(R.id.buttonGreen);
        yellowButton = findViewById(R.id.buttonYellow);
        pinkButton = findViewById(R.id.buttonPink);
        orangeButton = findViewById(R.id.buttonOrange);
        purpleButton = findViewById(R.id.buttonPurple);
        greyButton = findViewById(R.id.buttonGrey);
        darkBlueButton = findViewById(R.id.buttonDarkBlue);
        brownButton = findViewById(R.id.buttonBrown);
        whiteButton = findViewById(R.id.buttonWhite);
        blackButton = findViewById(R.id.buttonBlack);

        // Starts the bounce animations 800 ms after creation. Only the red button's animation also
        // plays a sound. The first six buttons use one animation and the last six use another.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(self, redButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation (self, blueButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, greenButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, yellowButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, pinkButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, orangeButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, purpleButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, greyButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, darkBlueButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, brownButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, whiteButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation (self, blackButton, "growing_bouncewaiting");
            }
        }, 800);

        // Starts the slogan 1600 ms after creation, 800 ms after the bounces begin. The returned
        // player is stored so that the lifecycle methods and the listen button can stop it.
        mediaPlayer = SoundUtils.playRawSoundDelayed(self, getString(R.string.ColorSlogan), 1600);
        NavigationClickHelper.bindNavigationClick(self, backButton, "sound_effect_navigate_page", "MainActivity", false);
        ButtonHelper.blackout(backButton);
        // The shuffle button gets its click sound here, and setupColorButtons below adds the
        // shuffle action.
        ButtonHelper.bindClickSound(self, shuffleButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);
        PreferenceHelper.clearBooleanPref(self, "ColorGoNextBackHelper");
        setupTopBar();
        // Must follow the findViewById calls above, because it sets a listener on shuffleButton
        // right away and would throw NullPointerException if the field were still null.
        setupColorButtons();
        loadAd();
        // Replays the same slogan resource that was scheduled at startup.
        setSoundOnClick(listenButton, getString(R.string.ColorSlogan));
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "ColorsActivity", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike stopMediaPlayer, stop and release share one try block here. If stop throws,
        // release and clearing the field are skipped and the player stays referenced.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When this succeeds the field is null, so a following onStop or onDestroy finds nothing
        // to release. Coming back to the screen does not replay the slogan, because the only
        // automatic playback is scheduled in onCreate.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same stop-then-release sequence as onPause. It only does work if the player was
        // created after onPause ran or if an exception there left the field set.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // Ignored
            }
        }
    }
}
