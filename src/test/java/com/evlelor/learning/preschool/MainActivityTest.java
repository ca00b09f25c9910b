/*
 * Drives the launcher menu through Robolectric as a user would, checking its ten category buttons,
 * the screen and select_content log lines, the shared short sounds and the delayed intro. Most
 * tests start a fresh menu and then advance the main looper with idle() to land just before or
 * just after two timed events: the first bounce pop at 500 ms and the intro at 2200 ms. The four
 * arrays are index-aligned, so BUTTONS[i] must open LISTS[i] and log IDS[i] with NAMES[i].
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestSupport {

    private static final int[] BUTTONS = {R.id.buttonRenkler, R.id.buttonSayilar, R.id.buttonSekiller,
            R.id.buttonHayvanlar, R.id.buttonSebzeler, R.id.buttonMeyveler, R.id.buttonAraclar,
            R.id.buttonSporlar, R.id.buttonMuzikler, R.id.buttonMeslekler};
    private static final Class<?>[] LISTS = {RenklerActivity.class, SayilarActivity.class,
            SekillerActivity.class, HayvanlarActivity.class, SebzelerActivity.class,
            MeyvelerActivity.class, AraclarActivity.class, SporlarActivity.class,
            MuziklerActivity.class, MesleklerActivity.class};
    /**
     * The item_id each button logs, in BUTTONS order; the ids are not consecutive, so they are
     * listed rather than computed from the index.
     */
    private static final String[] IDS = {"1", "2", "3", "4", "5", "6", "8", "9", "10", "11"};
    private static final String[] NAMES = {"Colors", "Numbers", "Shapes", "Animals", "Vegetables",
            "Fruits", "Vehicles", "Sports", "Instruments", "Jobs"};

    private MainActivity start() {
        // Resolving through the launcher category within the app's own package makes the test
        // enter through whichever activity the manifest declares as launcher, as a device would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(res().getResourcePackageName(R.layout.activity_main));
        return launch(launcher);
    }

    @Test
    public void launcherOpensTheMenuOfTenCategories() {
        MainActivity menu = start();
        assertTrue(((TextView) menu.findViewById(R.id.MainTopBarText)).getText().length() > 0);
        for (int id : BUTTONS) {
            assertTrue(((Button) menu.findViewById(id)).getText().length() > 0);
        }
        assertTrue(logged("screen MainActivity"));
    }

    @Test
    public void eachCategoryOpensItsListLogsAndPlaysTheOpeningSound() {
        for (int i = 0; i < BUTTONS.length; i++) {
            // A fresh menu for each category, since every tap leaves the current menu to start a
            // list.
            MainActivity menu = start();
            tap(menu.findViewById(BUTTONS[i]));
            assertEquals(LISTS[i], resolve(startedIntent(menu)));
            assertTrue(logged("event select_content", "item_id=" + IDS[i],
                    "item_name=" + NAMES[i], "content_type=" + NAMES[i] + " Category"));
            assertEquals("sound_effect_page_opening", sharedSound());
        }
    }

    @Test
    public void pressingACategoryTintsItUntilReleased() {
        Button colors = start().findViewById(R.id.buttonRenkler);
        // press() leaves the button held, which puts a colour filter on its background; the full
        // tap releases it and the filter is cleared again.
        press(colors);
        assertNotNull(colors.getBackground().getColorFilter());
        tap(colors);
        assertNull(colors.getBackground().getColorFilter());
    }

    @Test
    public void introPlaysAt2200MsWhenNothingWasTapped() {
        MainActivity menu = start();
        // At 2100 ms the 2200 ms intro is still pending, so no player exists yet; 200 ms more
        // takes the clock to 2300 ms, where it must be playing.
        idle(2100);
        assertNull(menu.mediaPlayer);
        idle(200);
        assertEquals("intro_main", soundOf(menu.mediaPlayer));
        assertTrue(menu.mediaPlayer.isPlaying());
    }

    @Test
    public void introStopsWhenTheMenuIsLeft() {
        // Built through a kept controller rather than start() so the test can drive pause itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2300);
        MediaPlayer intro = controller.get().mediaPlayer;
        assertTrue(intro.isPlaying());
        controller.pause();
        // END means the intro player was released on pause, not merely paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).getState());
    }

    @Test
    public void introDueWhileTheMenuWasAwayWaitsForItsReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        // Leaving at 1000 ms, before the intro is due; 3000 ms away takes the clock well past 2200
        // ms, yet nothing may play.
        controller.pause().stop();
        idle(3000);
        assertFalse(playing().contains("intro_main"));
        // After the return, 2300 ms is enough for the intro to play, so an intro due while away
        // waits for the menu rather than being dropped.
        controller.restart().start().resume();
        idle(2300);
        assertTrue(playing().contains("intro_main"));
    }

    @Test
    public void eachShortSoundClosesTheFileItOpened() {
        List<FileDescriptor> given = new ArrayList<>();
        // Records every descriptor handed to a player's data source and returns a plain key in its
        // place, so the test can check afterwards that each one was closed.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            given.add(fd);
            return "offset:" + offset;
        });
        MainActivity menu = start();
        // 700 ms passes the 500 ms first bounce, so at least one pop has opened its file before
        // the taps.
        idle(700);
        tap(menu.findViewById(R.id.buttonRenkler));
        tap(follow(menu).findViewById(R.id.buttonBackRenkler));
        // Bounce pops, the opening sound and the list's back sound.
        assertTrue(given.size() >= 3);
        for (FileDescriptor fd : given) {
            assertFalse(fd.valid());
        }
    }

    @Test
    public void aSoundWithNoRawResourceIsSkipped() {
        MainActivity menu = start();
        // A name with no raw resource behind it; nothing reaches the shared player and no
        // exception escapes.
        SoundUtils.playRawSound(menu, "no_such_sound");
        assertNull(sharedSound());
    }

    @Test
    public void firstBounceStartsAfter500MsWithAPop() {
        start();
        // 300 ms is before the 500 ms bounce; the next 400 ms takes the clock to 700 ms, past it.
        idle(300);
        assertNull(sharedSound());
        idle(400);
        assertEquals("cartoon_pop", sharedSound());
    }

    @Test
    public void introIsSkippedWhenACategoryWasTappedFirst() {
        MainActivity menu = start();
        // A tap before 2200 ms cancels the intro: 3000 ms later the menu still has no player and
        // nothing plays it.
        tap(menu.findViewById(R.id.buttonHayvanlar));
        idle(3000);
        assertNull(menu.mediaPlayer);
        assertFalse(playing().contains("intro_main"));
    }
}
