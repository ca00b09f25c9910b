/*
 * Shows a grid of fifteen job buttons with intro animations, a delayed spoken slogan, a replay
 * button, a shuffle button and a banner ad. onCreate binds every view, schedules the animations
 * and the slogan, and wires the helpers. The shuffle listener reassigns icon and tag pairs across
 * the fixed buttons. Tapping a job button splits its tag on dashes into public static fields and
 * opens the detail screen through an intent action. A single MediaPlayer field is shared by the
 * slogan and the replay button, and stopMediaPlayer and the pause, stop and destroy callbacks each
 * release it and set it to null.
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

public class MesleklerActivity extends AppCompatActivity {
    /**
     * Holds the player currently in use, or null. Code that starts a new sound must stop the old
     * one first, or the old player can no longer be reached here to be released.
     */
    MediaPlayer mediaPlayer;
    /**
     * Refers to this activity so anonymous listeners and runnables can pass it as a context
     * without writing MesleklerActivity.this.
     */
    final MesleklerActivity activity = this;
    public TextView topBarText;
    private AdView adView;
    private Button backButton, listenButton, shuffleButton;
    private FirebaseAnalytics analytics;

    /**
     * Clears the field after release, so a second call does nothing. If stop or release throws,
     * the exception is swallowed and the field keeps its old value, because the assignment to null
     * is never reached.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bound once in onCreate and used only by the delayed intro animations; the shuffle listener
     * looks the same views up again by id instead of using these fields.
     */
    private Button itfaiyeciButton;
    private Button doktorButton;
    private Button polismemuruButton;
    private Button asciButton;
    private Button ressamButton;
    private Button astronotButton;
    private Button muhendisButton;
    private Button ogretmenButton;
    private Button sihirbazButton;
    private Button postaciButton;
    private Button hemsireButton;
    private Button palyacoButton;
    private Button tamirciButton;
    private Button ogrenciButton;
    private Button dedektifButton;
    /**
     * Filled from the tapped button's tag by onButtonMeslekClick. Being static, they stay set
     * after the detail screen starts and until the next tap overwrites them.
     */
    public static String selectedJobTitle;
    public static String selectedJobColor;
    public static String selectedJobImage;
    public  static String selectedJobSound;

    /**
     * Holds the fifth tag part parsed as an int.
     */
    public  static int selectedJobIndex;

    /**
     * Replaces any click listener already on the view. Each click stops the current sound, starts
     * the named raw sound and keeps the returned player in the shared field so the lifecycle
     * callbacks can release it. Any exception, including one from the animation, is ignored.
     */
    public void playSoundOnClick(View view, final String soundName) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopMediaPlayer();
                    mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundName);
                    AnimationHelper.playAnimation(activity, v, "getting_smaller_temporary");
                } catch (Exception e) {

                }
            }
        });

    }

    public void setupTopBar() {


        topBarText = findViewById(R.id.MesleklerTopBarText);
        String currentLanguage = LanguageHelper.getLanguage();

        // Bold is applied only for Russian, Korean, Japanese and Arabic; other languages keep the
        // layout's typeface.
        if (currentLanguage.equals("ru") || currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }
        // The size is divided each time setupTopBar runs, so calling it twice would shrink Arabic
        // text twice.
        if (currentLanguage.equals("ar")) {
            // getTextSize returns pixels, and the size is set back in pixels. For example, 36 px
            // becomes 20 px.
            float guncelboyut = topBarText.getTextSize();
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, guncelboyut / 1.8f);
        }
    }

    public void setupShuffleButton() {

        // Each press rebuilds all fifteen label and icon pairs, shuffles them and hands them to
        // the fixed buttons. A button's tag and picture therefore always move together, and
        // onButtonMeslekClick reads the tag that now goes with the picture.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

// Boş task button listesi (name, resource)
                List<SportItem> sportItemList = new ArrayList<>();

                SportItem sportItem = new SportItem();
                sportItem.setLabel(getString(R.string.Meslek_TAG_1));
                // getIdentifier looks the drawable up by its full name at run time. If the name
                // does not exist it returns 0, and setBackgroundResource(0) later removes the
                // button's background instead of failing.
                sportItem.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/itfaiyeci_icon", null, null));
                sportItemList.add(sportItem);

                SportItem sportItem1 = new SportItem();
                sportItem1.setLabel(getString(R.string.Meslek_TAG_2));
                sportItem1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/doktor_icon", null, null));
                sportItemList.add(sportItem1);

                SportItem sportItem2 = new SportItem();
                sportItem2.setLabel(getString(R.string.Meslek_TAG_3));
                sportItem2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/polismemuru_icon", null, null));
                sportItemList.add(sportItem2);

                SportItem sportItem3 = new SportItem();
                sportItem3.setLabel(getString(R.string.Meslek_TAG_4));
                sportItem3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/asci_icon", null, null));
                sportItemList.add(sportItem3);

                SportItem sportItem4 = new SportItem();
                sportItem4.setLabel(getString(R.string.Meslek_TAG_5));
                sportItem4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ressam_icon", null, null));
                sportItemList.add(sportItem4);

                SportItem sportItem5 = new SportItem();
                sportItem5.setLabel(getString(R.string.Meslek_TAG_6));
                sportItem5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/astronot_icon", null, null));
                sportItemList.add(sportItem5);

                SportItem sportItem6 = new SportItem();
                sportItem6.setLabel(getString(R.string.Meslek_TAG_7));
                sportItem6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/muhendis_icon", null, null));
                sportItemList.add(sportItem6);

                SportItem sportItem7 = new SportItem();
                sportItem7.setLabel(getString(R.string.Meslek_TAG_8));
                sportItem7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ogretmen_icon", null, null));
                sportItemList.add(sportItem7);

                SportItem sportItem8 = new SportItem();
                sportItem8.setLabel(getString(R.string.Meslek_TAG_9));
                sportItem8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/sihirbaz_icon", null, null));
                sportItemList.add(sportItem8);

                SportItem sportItem9 = new SportItem();
                sportItem9.setLabel(getString(R.string.Meslek_TAG_10));
                sportItem9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/postaci_icon", null, null));
                sportItemList.add(sportItem9);

                SportItem sportItem10 = new SportItem();
                sportItem10.setLabel(getString(R.string.Meslek_TAG_11));
                sportItem10.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/hemsire_icon", null, null));
                sportItemList.add(sportItem10);

                SportItem sportItem11 = new SportItem();
                sportItem11.setLabel(getString(R.string.Meslek_TAG_12));
                sportItem11.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/palyaco_icon", null, null));
                sportItemList.add(sportItem11);

                SportItem sportItem12 = new SportItem();
                sportItem12.setLabel(getString(R.string.Meslek_TAG_13));
                sportItem12.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/tamirci_icon", null, null));
                sportItemList.add(sportItem12);

                SportItem sportItem13 = new SportItem();
                sportItem13.setLabel(getString(R.string.Meslek_TAG_14));
                sportItem13.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ogrenci_icon", null, null));
                sportItemList.add(sportItem13);

                SportItem sportItem14 = new SportItem();
                sportItem14.setLabel(getString(R.string.Meslek_TAG_15));
                sportItem14.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/dedektif_icon", null, null));
                sportItemList.add(sportItem14);

                // Uses the default random source, so each press gives a new order, though the same
                // order can come up twice in a row.
                Collections.shuffle(sportItemList);

                // Only the item order changes between presses, not this button order. This list
                // needs at least as many entries as sportItemList, because the loop indexes both
                // with the same i.
                List<Button> buttons = new ArrayList<>();
                buttons.add(findViewById(R.id.buttonItfaiyeci));
                buttons.add(findViewById(R.id.buttonDoktor));
                buttons.add(findViewById(R.id.buttonPolismemuru));
                buttons.add(findViewById(R.id.buttonAsci));
                buttons.add(findViewById(R.id.buttonRessam));
                buttons.add(findViewById(R.id.buttonAstronot));
                buttons.add(findViewById(R.id.buttonMuhendis));
                buttons.add(findViewById(R.id.buttonOgretmen));
                buttons.add(findViewById(R.id.buttonSihirbaz));
                buttons.add(findViewById(R.id.buttonPostaci));
                buttons.add(findViewById(R.id.buttonHemsire));
                buttons.add(findViewById(R.id.buttonPalyaco));
                buttons.add(findViewById(R.id.buttonTamirci));
                buttons.add(findViewById(R.id.buttonOgrenci));
                buttons.add(findViewById(R.id.buttonDedektif));


                // For example, if the shuffle puts the item built from Meslek_TAG_2 and
                // doktor_icon first, buttonItfaiyeci gets that label as its tag and that icon as
                // its background.
                for (int i = 0; i < sportItemList.size(); i++) {
                    buttons.get(i).setTag(sportItemList.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(sportItemList.get(i).getIconRes());

                }


            }
        });


    }

    /**
     * Needs adView to be set, so it runs only after the findViewById calls in onCreate.
     */
    public void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition has to run right after the finish started by
        // super.onBackPressed to replace the default exit animation with the slide.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }

    /**
     * Expects a tag of the form title-color-image-sound-index. With fewer than five parts it
     * throws ArrayIndexOutOfBoundsException, a non-numeric fifth part throws
     * NumberFormatException, and a null tag throws on toString, each before any screen is started.
     * For example, A-B-C-D-3 sets title A, color B, image C, sound D and index 3. Any parts after
     * the fifth are ignored.
     */
    public void onButtonMeslekClick(View meslekbutonu) {
        Button tiklanan = (Button) meslekbutonu;

        String butonMesleginTag = tiklanan.getTag().toString();

        // Since the dash is the separator, no part may itself contain a dash, or every later part
        // shifts by one.
        String[] values = butonMesleginTag.split("-");


        selectedJobTitle = values[0];
        selectedJobColor = values[1];
        selectedJobImage = values[2];
        selectedJobSound = values[3];
        selectedJobIndex=Integer.parseInt(values[4]);


        Drawable arkaPlanDrawable = tiklanan.getBackground();
        if (arkaPlanDrawable instanceof ColorDrawable) {
            ((ColorDrawable) arkaPlanDrawable).getColor();
        }
        // Clearing the flag again just before leaving means the detail screen starts with it
        // cleared, even if it was set after onCreate.
        PreferenceHelper.clearBooleanPref(activity, "JobGoNextBackHelper");
        // The target is named by an action string rather than a class, so the string must match an
        // action declared for that activity in the manifest.
        startActivity(new Intent("com.evlelor.learning.preschool.ActivityMeslekTam"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come first, because every findViewById below returns null until the layout is
        // set.
        setContentView(R.layout.activity_meslekler);

        FullscreenHelper.enableFullscreen(activity);

        adView = findViewById(R.id.adViewMeslekler);
        backButton = findViewById(R.id.buttonBackMeslekler);
        listenButton = findViewById(R.id.buttonDinleMeslek);
        shuffleButton = findViewById(R.id.buttonShuffleMeslekler);
        itfaiyeciButton = findViewById(R.id.buttonItfaiyeci);
        doktorButton = findViewById(R.id.buttonDoktor);
        polismemuruButton = findViewById(R.id.buttonPolismemuru);
        asciButton = findViewById(R.id.buttonAsci);
        ressamButton = findViewById(R.id.buttonRessam);
        astronotButton = findViewById(R.id.buttonAstronot);
        muhendisButton = findViewById(R.id.buttonMuhendis);
        ogretmenButton = findViewById(R.id.buttonOgretmen);
        sihirbazButton = findViewById(R.id.buttonSihirbaz);
        postaciButton = findViewById(R.id.buttonPostaci);
        hemsireButton = findViewById(R.id.buttonHemsire);
        palyacoButton = findViewById(R.id.buttonPalyaco);
        tamirciButton = findViewById(R.id.buttonTamirci);
        ogrenciButton = findViewById(R.id.buttonOgrenci);
        dedektifButton = findViewById(R.id.buttonDedektif);

//////////// BUTON AYARLARI /////////////////

        new Handler().postDelayed(new Runnable() {

            // Runs 800 ms after onCreate on the thread that created the Handler. Only the first
            // button plays a pop sound with its animation; the first six use one bounce animation
            // and the other nine use another.
            public void run() {

                AnimationHelper.playAnimationWithSound(activity, itfaiyeciButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(activity, doktorButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, polismemuruButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, asciButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, ressamButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, astronotButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, muhendisButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, ogretmenButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, sihirbazButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, postaciButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, hemsireButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, palyacoButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, tamirciButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, ogrenciButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, dedektifButton, "growing_bouncewaiting");
            }
        }, 800);

        // The slogan starts at 1600 ms, after the 800 ms animations have begun. The returned
        // player goes into the shared field so onPause, onStop or a replay tap can stop it.
        mediaPlayer = SoundUtils.playRawSoundDelayed(activity, getString(R.string.JobSlogan), 1600);


        NavigationClickHelper.bindNavigationClick(  activity,  backButton,   "sound_effect_navigate_page",   "MainActivity",   Boolean.FALSE );


        ButtonHelper.blackout(backButton);
        ButtonHelper.bindClickSound(activity, shuffleButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);

        // Clears the flag on every creation so a value left from an earlier visit does not carry
        // into this screen.
        PreferenceHelper.clearBooleanPref(activity, "JobGoNextBackHelper");

        setupTopBar();
        // Only installs a listener, so the grid is not reordered until the first press. It needs
        // shuffleButton, bound above.
        setupShuffleButton();
        loadAdRequest();


        // The replay button plays the same slogan string as the delayed intro.
        playSoundOnClick(listenButton, getString(R.string.JobSlogan));


        analytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen to Analytics as JobsActivity; with a null override the class name is
        // left to the default.
        analytics.setCurrentScreen(this, "JobsActivity", null /* class override */);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the activity is destroyed, nothing else in this class clears the player, so this
        // is the last place it is released.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the slogan or a replay once the activity is covered. If this succeeds, onStop and
        // onDestroy find the field null and skip.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tries again when onPause left the field set, for example because stop threw there.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

}
