/*
 * Shows a grid of fifteen instrument buttons plus back, shuffle and listen buttons, and opens a
 * detail screen for whichever instrument is tapped. onCreate looks up the views, schedules a
 * bounce animation for every instrument button after 800 ms, plays a spoken slogan after 1600 ms,
 * and then wires the top bar, shuffle button, banner ad, listen button and analytics. The shuffle
 * button deals the fifteen label and icon pairs onto the buttons in random order, and each pair's
 * label becomes the button tag. Tapping an instrument splits that tag into public static fields
 * and starts the next screen, so those fields are the only data the tap hands on. The single
 * player field is shared by the slogan, the listen button and the lifecycle callbacks, and
 * whichever of them runs next releases the previous sound.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.graphics.Color;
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

public class MuziklerActivity extends AppCompatActivity {
    /**
     * Inside the anonymous listeners and runnables below, this means the inner object, so they use
     * self to pass the activity as a context.
     */
    final MuziklerActivity self = this;
    /**
     * Tracks at most one sound at a time; assigning a new player without releasing the old one
     * first would lose the only reference to it.
     */
    MediaPlayer player;

    // parts of the tapped button's tag
    public static String instrumentName;
    public static String instrumentBackgroundColor;
    public static String instrumentImageName;
    public static String instrumentReadAudio;
    public static String instrumentSoundAudio;
    /**
     * Parsed from the sixth tag part, so it keeps its last value until a tap with a valid tag
     * overwrites it; being static, all six fields outlive this activity instance.
     */
    public static int instrumentOrderNumber;

    // Buttons
    private Button backButton;
    /**
     * Must be assigned in onCreate before setupShuffleButton runs, because that method attaches
     * its listener to this field directly.
     */
    private Button shuffleButton;
    private Button listenButton;
    /**
     * The fifteen instrument fields are used only by the delayed animation in onCreate; the
     * shuffle listener looks the same buttons up again by id.
     */
    private Button guitarButton;
    private Button accordionButton;
    private Button violinButton;
    private Button maracasButton;
    private Button trumpetButton;
    private Button klarnetButton;
    private Button pianoButton;
    private Button tambourineButton;
    private Button saxophoneButton;
    private Button tromboneButton;
    private Button bagpipeButton;
    private Button harpButton;
    private Button fluteButton;
    private Button oudButton;
    private Button davulButton;

    // top bar
    public TextView topBarText;

    // Ads
    private AdView adView;

    /**
     * Set once at the end of onCreate and used only there to report the screen name.
     */
    private FirebaseAnalytics analytics;

    // release sound player
    private void releasePlayer() {
        // Setting the field to null after release makes later calls no-ops. MediaPlayer.stop()
        // throws IllegalStateException in some states, and then release() and the reset are
        // skipped while the field keeps the old player.
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Replaces any existing click listener on view. Each tap stops the sound before starting a new
     * one, so rapid taps never overlap two players from this listener.
     */
    public void playSoundOnClick(View view, final String soundName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Release previous player if exists
                    releasePlayer();

                    // Play the new sound and keep reference
                    player = SoundUtils.playRawSoundReturningPlayer(self, soundName);

                    // Get animation and apply
                    AnimationHelper.playAnimation(self, view, "getting_smaller_temporary");

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs after setContentView, since findViewById returns null before a layout is set.
     */
    public void setupTopBar() {
        // Initialize the text view
        topBarText = findViewById(R.id.MuziklerTopBarText);

        // Get the current language
        String lang = LanguageHelper.getLanguage();

        // Check if the language is Russian, Korean, Japanese or Arabic, and make the text bold
        if (lang.equals("ru") || lang.equals("ko") || lang.equals("ja") || lang.equals("ar")) {
            // A null typeface with BOLD gives the default font family in bold.
            topBarText.setTypeface(null, Typeface.BOLD);
        }

        if (lang.equals("ar")) {
            // getTextSize() returns pixels, and the size is set back in pixels, so 36 px becomes
            // 20 px whatever the screen density.
            float currentSize = topBarText.getTextSize();
            // The size is read back each time, so calling this method twice would shrink it again,
            // for example 36 px to 20 px and then to about 11 px.
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / 1.8f);
        }

    }

    /**
     * Each click rebuilds all fifteen items from resources, so the result does not depend on any
     * earlier shuffle.
     */
    public void setupShuffleButton() {
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This part of the code will be executed when the button is clicked

                // Create all instrument items with their labels and icons
                SportItem guitar = new SportItem();
                // The label later becomes the button tag; if these buttons route to
                // onButtonMuzikClick, each Muzik_TAG string must hold the six-part form described
                // there.
                guitar.setLabel(getString(R.string.Muzik_TAG_1));
                // getIdentifier accepts the full "package:type/name" form with null type and
                // package, and returns 0 when no such drawable exists; setBackgroundResource(0)
                // then removes the button's background.
                int gitarImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "gitar", null, null);
                guitar.setIconRes(gitarImageResourceId);

                SportItem accordion = new SportItem();
                accordion.setLabel(getString(R.string.Muzik_TAG_2));
                int akordiyonImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "akordiyon", null, null);
                accordion.setIconRes(akordiyonImageResourceId);

                SportItem violin = new SportItem();
                violin.setLabel(getString(R.string.Muzik_TAG_3));
                int kemanImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "keman", null, null);
                violin.setIconRes(kemanImageResourceId);

                SportItem maracas = new SportItem();
                maracas.setLabel(getString(R.string.Muzik_TAG_4));
                int marakasImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "marakas", null, null);
                maracas.setIconRes(marakasImageResourceId);

                SportItem trumpet = new SportItem();
                trumpet.setLabel(getString(R.string.Muzik_TAG_5));
                int trompetImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "trompet", null, null);
                trumpet.setIconRes(trompetImageResourceId);

                SportItem klarnet = new SportItem();
                klarnet.setLabel(getString(R.string.Muzik_TAG_6));
                int klarnetImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "klarnet", null, null);
                klarnet.setIconRes(klarnetImageResourceId);

                SportItem piyano = new SportItem();
                piyano.setLabel(getString(R.string.Muzik_TAG_7));
                int piyanoImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "piyano", null, null);
                piyano.setIconRes(piyanoImageResourceId);

                SportItem tef = new SportItem();
                tef.setLabel(getString(R.string.Muzik_TAG_8));
                int tefImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "tef", null, null);
                tef.setIconRes(tefImageResourceId);

                SportItem saksafon = new SportItem();
                saksafon.setLabel(getString(R.string.Muzik_TAG_9));
                int saksafonImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "saksafon", null, null);
                saksafon.setIconRes(saksafonImageResourceId);

                SportItem trombon = new SportItem();
                trombon.setLabel(getString(R.string.Muzik_TAG_10));
                int tromboneImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "trombon", null, null);
                trombon.setIconRes(tromboneImageResourceId);

                SportItem gayda = new SportItem();
                gayda.setLabel(getString(R.string.Muzik_TAG_11));
                int gaydaImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "gayda", null, null);
                gayda.setIconRes(gaydaImageResourceId);

                SportItem arp = new SportItem();
                arp.setLabel(getString(R.string.Muzik_TAG_12));
                int harpImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "arp", null, null);
                arp.setIconRes(harpImageResourceId);

                SportItem flut = new SportItem();
                flut.setLabel(getString(R.string.Muzik_TAG_13));
                int flutImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "flut", null, null);
                flut.setIconRes(flutImageResourceId);

                SportItem ud = new SportItem();
                ud.setLabel(getString(R.string.Muzik_TAG_14));
                int udImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "ud", null, null);
                ud.setIconRes(udImageResourceId);

                SportItem davul = new SportItem();
                davul.setLabel(getString(R.string.Muzik_TAG_15));
                int davulImageResourceId = getResources().getIdentifier("com.evlelor.learning.preschool:drawable/" + "davul", null, null);
                davul.setIconRes(davulImageResourceId);

                // Insertion order does not matter because the list is shuffled next.
                List<SportItem> items = new ArrayList<>();
                items.add(guitar);
                items.add(accordion);
                items.add(violin);
                items.add(maracas);
                items.add(trumpet);
                items.add(klarnet);
                items.add(piyano);
                items.add(tef);
                items.add(saksafon);
                items.add(trombon);
                items.add(gayda);
                items.add(arp);
                items.add(flut);
                items.add(ud);
                items.add(davul);

                // Shuffle the items
                Collections.shuffle(items);

                // Get all buttons in appropriate order
                List<Button> buttons = new ArrayList<>();
                // The button order is fixed, and index i pairs it with the i-th shuffled item;
                // both lists hold fifteen entries, and adding an item without a button would make
                // buttons.get(i) throw IndexOutOfBoundsException.
                buttons.add(findViewById(R.id.buttonGitar));
                buttons.add(findViewById(R.id.buttonAkordiyon));
                buttons.add(findViewById(R.id.buttonKeman));
                buttons.add(findViewById(R.id.buttonMarakas));
                buttons.add(findViewById(R.id.buttonTrompet));
                buttons.add(findViewById(R.id.buttonKlarnet));
                buttons.add(findViewById(R.id.buttonPiyano));
                buttons.add(findViewById(R.id.buttonTef));
                buttons.add(findViewById(R.id.buttonSaksafon));
                buttons.add(findViewById(R.id.buttonTrombon));
                buttons.add(findViewById(R.id.buttonGayda));
                buttons.add(findViewById(R.id.buttonArp));
                buttons.add(findViewById(R.id.buttonFlut));
                buttons.add(findViewById(R.id.buttonUd));
                buttons.add(findViewById(R.id.buttonDavul));

                // Set each shuffled item to a button
                for (int i = 0; i < items.size(); i++) {
                    // Only the tag and background change, so the tag that onButtonMuzikClick reads
                    // always matches the icon now shown.
                    buttons.get(i).setTag(items.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(items.get(i).getIconRes());
                }

            }
        });
    }

    /**
     * adView must already be found in onCreate before this runs.
     */
    public void loadAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the adView with the ad request.
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a slide to the right as this screen leaves.
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * The tag must hold at least six parts separated by "-", the sixth being a whole number. For
     * example, "a-b-c-d-e-12" sets instrumentOrderNumber to 12. Fewer parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric sixth part throws NumberFormatException.
     */
    public void onButtonMuzikClick(View view) {
        // The cast assumes the handler is bound to a Button, and getTag() must be non-null, or
        // toString() throws NullPointerException.
        Button button = (Button) view;
        String tag = button.getTag().toString();
        // Split the tag into parts
        String[] parts = tag.split("-");

        // Now assign each part to corresponding tag variable
        instrumentName = parts[0];
        instrumentBackgroundColor = parts[1];
        instrumentImageName = parts[2];
        instrumentReadAudio = parts[3];
        instrumentSoundAudio = parts[4];
        instrumentOrderNumber = Integer.parseInt(parts[5]);

        int backgroundColor = Color.WHITE;  // default color
        Drawable background = button.getBackground();

        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }

        // The intent names only an action string, which Android resolves through a matching intent
        // filter; it carries no extras, so the detail screen gets the instrument only through the
        // static fields set above.
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivityMuzikTam");
        // The same preference is also cleared in onCreate, so it is reset both on entering this
        // screen and on leaving it for an instrument.
        PreferenceHelper.clearBooleanPref(this, "MusicGoNextBackHelper");
        startActivity(intent);
    }


    /**
     * The order of steps matters: the layout must be set before any findViewById, adView before
     * loadAd, and shuffleButton and listenButton before their setup calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_muzikler);

        // Enable full screen mode
        FullscreenHelper.enableFullscreen(this);

        // Initialize AdMob banner
        adView = findViewById(R.id.adViewMuzikler);

        // Initialize the buttons
        backButton = findViewById(R.id.buttonBackMuzikler);
        listenButton = findViewById(R.id.buttonDinleMuzik);
        shuffleButton = findViewById(R.id.buttonShuffleMuzikler);
        guitarButton = findViewById(R.id.buttonGitar);
        accordionButton = findViewById(R.id.buttonAkordiyon);
        violinButton = findViewById(R.id.buttonKeman);
        maracasButton = findViewById(R.id.buttonMarakas);
        trumpetButton = findViewById(R.id.buttonTrompet);
        klarnetButton = findViewById(R.id.buttonKlarnet);
        pianoButton = findViewById(R.id.buttonPiyano);
        tambourineButton = findViewById(R.id.buttonTef);
        saxophoneButton = findViewById(R.id.buttonSaksafon);
        tromboneButton = findViewById(R.id.buttonTrombon);
        bagpipeButton = findViewById(R.id.buttonGayda);
        harpButton = findViewById(R.id.buttonArp);
        fluteButton = findViewById(R.id.buttonFlut);
        oudButton = findViewById(R.id.buttonUd);
        davulButton = findViewById(R.id.buttonDavul);

        // Animate the buttons after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first animation carries a sound, so the pop plays once and not fifteen
                // times.
                AnimationHelper.playAnimationWithSound(self, guitarButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(self, accordionButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, violinButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, maracasButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, trumpetButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, klarnetButton, "growingless_bouncewaiting");
                // The first six buttons use one animation name and the last nine use another.
                AnimationHelper.playBounceAnimation(self, pianoButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, tambourineButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, saxophoneButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, tromboneButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, bagpipeButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, harpButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, fluteButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, oudButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, davulButton, "growing_bouncewaiting");

            }
        }, 800);

        // Play the Screen slogan
        player = SoundUtils.playRawSoundDelayed(self , getString(R.string.InstrumentSlogan), 1600); // 1.6 seconds delay

        // Set up the navigation click for the back button
        NavigationClickHelper.bindNavigationClick(
                this,
                backButton,
                "sound_effect_navigate_page",
                "MainActivity",
                false
        );
        // Set up the blackout for the back button
        ButtonHelper.blackout(backButton);

        // Set up click sound for the shuffle button
        ButtonHelper.bindClickSound(this, shuffleButton, "sound_effect_navigate_page");

        // Set up the blackout for the listen button
        ButtonHelper.blackout(listenButton);

        // Clear the checker
        PreferenceHelper.clearBooleanPref(this, "MusicGoNextBackHelper");

        // Set up top bar
        setupTopBar();

        // Set up shuffle button
        setupShuffleButton();

        // Load the ads
        loadAd();

        // Allow the user to play the sound by clicking the button
        playSoundOnClick(listenButton ,  getString(R.string.InstrumentSlogan));

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        // Reports the screen as "InstrumentsActivity" whatever this class is called.
        analytics.setCurrentScreen(this,"InstrumentsActivity", null );
    }

    @Override
    protected void onDestroy() {
        // onPause and onStop normally run earlier and have already released the player and nulled
        // the field, so this block usually finds it null.
        super.onDestroy();
        // Stop and release the MediaPlayer if it's still active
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
    protected void onPause() {
        // Because this runs whenever the screen leaves the foreground, including when an
        // instrument opens the next screen, any slogan or listen sound stops at that point.
        super.onPause();
        // Stop and release the MediaPlayer if it's still active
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
        // Repeats the onPause release so a player that still exists when the screen stops is
        // released here.
        super.onStop();
        // Stop and release the MediaPlayer if it's still active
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
