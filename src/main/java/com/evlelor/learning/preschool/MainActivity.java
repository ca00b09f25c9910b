/*
 * Runs the app's main menu: ten category buttons each open their own screen, while timed bounce
 * animations and a delayed intro tune play once the menu appears. onCreate binds the buttons,
 * gives each a press tint, schedules two animation runnables at 500 and 1200 ms and the intro at
 * 2200 ms, then wires the click handlers. Every click handler runs the same sequence: start the
 * screen, log a Firebase select-content event, set the slide transition, stop the intro and set
 * pageOpening so a pending intro stays silent. The lifecycle callbacks stop a playing intro, and
 * onStop and onRestart hold back or re-post a pending one.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate, which bolds it for four languages and shrinks it for Arabic.
     */
    public TextView topBarText;

    // Kategori butonları
    private Button colorsButton, animalsButton, vehiclesButton, shapesButton, 
                  fruitsButton, vegetablesButton, numbersButton, instrumentsButton, 
                  sportsButton, jobsButton;

    // Gecikmeli animasyonlar ve intro müziği için runnable ve handler değişkenleri
    Runnable colorsRunnable, animalsRunnable, introRunnable;
    /**
     * Each handler is created with the no-argument constructor in onCreate, so it posts to the
     * main thread's looper and its runnable can touch the views directly.
     */
    Handler colorsHandler, animalsHandler, introHandler;

    // MainActivity referansı
    final MainActivity activity = this;
    
    /**
     * Boxed flag that is null until onCreate sets it to false and becomes true on any category
     * click. Only onCreate resets it, so once a category has been opened, the intro runnable plays
     * nothing for the rest of this activity instance.
     */
    Boolean pageOpening;

    // Intro müziği için MediaPlayer
    MediaPlayer mediaPlayer;
    
    /**
     * Assigned at the end of onCreate. Clicks are delivered only after onCreate returns, so
     * logContentSelect always finds it set.
     */
    private FirebaseAnalytics analytics;
    
    /**
     * Durdurucu metod - Müziği temiz bir şekilde durdurur
     */
    private void stopMusic() {
        // A null player means no intro is playing or loaded, so there is nothing to stop.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Clearing the field lets later null checks, such as the one in onRestart, treat
                // the intro as gone. If stop or release throws, this line is skipped and the field
                // keeps its old player.
                mediaPlayer = null;
            } catch (Exception e) {
                // Zaten durdurulmuşsa veya serbest bırakılmışsa, hata yoksayılır
            }
        }
    }

    /**
     * Static and stateless: it only installs a touch listener, so one call per button in onCreate
     * is enough.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Tints the existing background drawable in place with a fixed colour.
                        // SRC_ATOP keeps the drawable's own shape and transparency.
                        v.getBackground().setColorFilter(0xe0006400, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // The tint set on ACTION_DOWN is cleared when the touch ends or is
                        // cancelled.
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's normal press
                // handling and its OnClickListener still run after the tint.
                return false;
            }
        });
    }
    /**
     * Firebase Analytics için yardımcı metot
     */
    public void logContentSelect(String itemId, String itemName, String contentType) {
        // Packs the three values under Firebase's standard parameter keys and sends them as a
        // SELECT_CONTENT event. Every category click calls it with a numeric item id, an English
        // name and "<name> Category".
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    // 10 kategori için ayrı onClick metotları

    public void setupVehiclesButton() {
        
        // Each category handler follows this sequence, and the vehicles handler is the model for
        // the other nine.
        vehiclesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Implicit intent resolved by its action string, so the target activity
                        // must declare that action in the manifest. Otherwise startActivity throws
                        // ActivityNotFoundException.
                        Intent intent = new Intent("com.evlelor.learning.preschool.AraclarActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("8", "Vehicles", "Vehicles Category");
                        // Must follow startActivity to apply the slide animation to that
                        // transition.
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        // Cuts off the intro if it has already started.
                        stopMusic();

                        // If the intro runnable has not fired yet, this flag makes it skip
                        // playback when it does.
                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupAnimalsButton() {
        
        // Same sequence as the vehicles handler, logged as item id 4.
        animalsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.HayvanlarActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("4", "Animals", "Animals Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupJobsButton() {
        
        // Same sequence as the vehicles handler, logged as item id 11.
        jobsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.MesleklerActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("11", "Jobs", "Jobs Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupFruitsButton() {
        
        // Same sequence as the vehicles handler, logged as item id 6.
        fruitsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.MeyvelerActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("6", "Fruits", "Fruits Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupInstrumentsButton() {
        
        // Same sequence as the vehicles handler, logged as item id 10.
        instrumentsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.MuziklerActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("10", "Instruments", "Instruments Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupColorsButton() {

        // Same sequence as the vehicles handler, logged as item id 1.
        colorsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.RenklerActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("1", "Colors", "Colors Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupNumbersButton() {
        
        // Same sequence as the vehicles handler, logged as item id 2.
        numbersButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.SayilarActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("2", "Numbers", "Numbers Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupVegetablesButton() {
        
        // Same sequence as the vehicles handler, logged as item id 5.
        vegetablesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.SebzelerActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("5", "Vegetables", "Vegetables Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupShapesButton() {
        
        // Same sequence as the vehicles handler, logged as item id 3.
        shapesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.SekillerActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("3", "Shapes", "Shapes Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }
    
    public void setupSportsButton() {
        
        // Same sequence as the vehicles handler, logged as item id 9.
        sportsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.evlelor.learning.preschool.SporlarActivity");
                        startActivity(intent);

                        // Firebase Analytics kategori seçimi olayı
                        logContentSelect("9", "Sports", "Sports Category");
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        stopMusic();

                        pageOpening = true;
                        SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_main);
        topBarText= findViewById(R.id.MainTopBarText);
        // Check if language is Russian, Korean, Japanese, or Arabic and apply bold
        String currentLanguage = LanguageHelper.getLanguage();
        // Any code not in these four goes on with the layout's own typeface.
        if (currentLanguage.equals("ru") || currentLanguage.equals("ko") || currentLanguage.equals("ja") || currentLanguage.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }
        // Reduce text size for Arabic
        if (currentLanguage.equals("ar")) {
            float currentSize = topBarText.getTextSize();
            // getTextSize returns pixels, so the new size is also given in pixels; the plain
            // setTextSize(float) would read it as sp and scale it again. For example, 48 px
            // becomes 48 / 1.6 = 30 px.
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize / 1.6f);
        }

        // Applied after setContentView so it acts on the inflated window content.
        FullscreenHelper.enableFullscreen(this);

        // Reset so the intro posted below is allowed to play until a category is opened.
        pageOpening = false;

        colorsButton = findViewById(R.id.buttonRenkler);
        animalsButton = findViewById(R.id.buttonHayvanlar);
        vehiclesButton = findViewById(R.id.buttonAraclar);
        shapesButton = findViewById(R.id.buttonSekiller);
        fruitsButton = findViewById(R.id.buttonMeyveler);
        vegetablesButton = findViewById(R.id.buttonSebzeler);
        numbersButton = findViewById(R.id.buttonSayilar);
        instrumentsButton = findViewById(R.id.buttonMuzikler);
        sportsButton = findViewById(R.id.buttonSporlar);
        jobsButton = findViewById(R.id.buttonMeslekler);
        
        // Butonlara dokunma efekti ekle
        buttonEffect(colorsButton);
        buttonEffect(animalsButton);
        buttonEffect(vehiclesButton);
        buttonEffect(shapesButton);
        buttonEffect(fruitsButton);
        buttonEffect(vegetablesButton);
        buttonEffect(numbersButton);
        buttonEffect(instrumentsButton);
        buttonEffect(sportsButton);
        buttonEffect(jobsButton);

        // Two staggered waves split the ten buttons: at 500 ms colors pops with sound while
        // shapes, fruits, instruments and sports bounce silently, and at 1200 ms animals does the
        // same with vehicles, vegetables, numbers and jobs. Only one button per wave plays the pop
        // sound.
        colorsHandler = new Handler();
        colorsRunnable = new Runnable() {
            @Override
            public void run() {
                // Play animation with sound
                AnimationHelper.playAnimationWithSound(activity, colorsButton, "growing_bouncewaiting", "cartoon_pop");
                
                // Diğer butonlar için sadece animasyon oynat (ses olmadan)
                AnimationHelper.playBounceAnimation(activity, shapesButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, fruitsButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, instrumentsButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, sportsButton, "growing_bouncewaiting");
            }
        };
        // Delay in milliseconds from this call. The runnable fires once and is never cancelled, so
        // it also fires if a category was opened first.
        colorsHandler.postDelayed(colorsRunnable, 500);

        animalsHandler = new Handler();
        animalsRunnable = new Runnable() {
            @Override
            public void run() {
                // Play animation with sound
                AnimationHelper.playAnimationWithSound(activity, animalsButton, "growing_bouncewaiting", "cartoon_pop");
                
                // Diğer butonlar için sadece animasyon oynat (ses olmadan)
                AnimationHelper.playBounceAnimation(activity, vehiclesButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, vegetablesButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, numbersButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activity, jobsButton, "growing_bouncewaiting");
            }
        };
        // 700 ms after the first wave, so the two groups bounce one after the other.
        animalsHandler.postDelayed(animalsRunnable, 1200);

        introHandler = new Handler();
        introRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable fires, not when it was posted, so a click in the first
                // 2200 ms keeps the intro silent.
                if (!pageOpening) {
                    // Play music using SoundUtils helper
                    mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, "intro_main");
                }
            }
        };
        // Posted 1000 ms after the second wave starts. This runnable and delay are reused by
        // onRestart.
        introHandler.postDelayed(introRunnable, 2200);

        // 10 kategori için ayrı setup metotlarını çağır

        setupColorsButton();
        // Listener setup only needs the button fields bound above. Their order does not matter,
        // and clicks cannot arrive before onCreate returns.
        setupNumbersButton();
        setupShapesButton();
        setupAnimalsButton();
        setupVegetablesButton();
        setupFruitsButton();
        setupVehiclesButton();
        setupSportsButton();
        setupInstrumentsButton();
        setupJobsButton();

        // Initialize Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        // Reports this activity under a fixed screen name; null keeps the default screen class.
        analytics.setCurrentScreen(this, "MainActivity", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Acts only on a player that is still playing. A finished player is not released here,
            // and the catch absorbs the IllegalStateException MediaPlayer raises in an invalid
            // state.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The intro that onStop held back, if it had not started, is due again.
        if (mediaPlayer == null) {
            // Same 2200 ms delay as in onCreate, counted from the restart.
            introHandler.postDelayed(introRunnable, 2200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Stops and releases the intro whenever the menu loses focus, for example when a
            // category screen opens on top. The field is not cleared here.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An intro that is still due waits until the menu is shown again.
        introHandler.removeCallbacks(introRunnable);

        // Same stop-and-release as onPause, so a player already released there makes isPlaying
        // throw, and the catch absorbs it.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        catch (Exception e) {

        }
    }
}
