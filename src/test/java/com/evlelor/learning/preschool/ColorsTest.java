/*
 * Drives the colors list RenklerActivity and its detail ActivityRenkTam with real touch events.
 * Each test reaches a detail by tapping a list button and following the intent it started; Next
 * and Back start a fresh detail, which step follows. Expected values come from the Renk_TAG_n
 * strings split on '-': 0 text, 1 background colour, 2 icon name, 3 read sound, 4 order number.
 * The ad check reads the openings counter in default preferences.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

/** Colors: RenklerActivity and ActivityRenkTam, driven as a user would. */
public class ColorsTest extends AppTestSupport {
    private static final int N = 12;
    /**
     * ITEMS, KEYS and the tag numbers are aligned: item n is ITEMS[n - 1], and KEYS[n - 1] names
     * its button background.
     */
    private static final int[] ITEMS = {R.id.buttonRed, R.id.buttonBlue, R.id.buttonGreen,
            R.id.buttonYellow, R.id.buttonPink, R.id.buttonOrange, R.id.buttonPurple, R.id.buttonGrey,
            R.id.buttonDarkBlue, R.id.buttonBrown, R.id.buttonWhite, R.id.buttonBlack};
    private static final String[] KEYS = {"kirmizi", "mavi", "yesil", "sari", "pembe", "turuncu",
            "mor", "gri", "lacivert", "kahverengi", "beyaz", "siyah"};

    private static String tag(int n) {
        return tagText("Renk_TAG_", n);
    }

    private static RenklerActivity list() {
        return launch(new Intent("com.evlelor.learning.preschool.RenklerActivity"));
    }

    /**
     * Launches a fresh list on every call, so each detail comes from its own list activity.
     */
    private static ActivityRenkTam open(int n) {
        RenklerActivity list = list();
        tap(list.findViewById(ITEMS[n - 1]));
        return follow(list);
    }

    private static int count() {
        return savedInt("renkActivityStartedNumber");
    }

    /** The detail shows item n: text, background, a picture variant, text colour and read sound. */
    private void assertShows(ActivityRenkTam detail, int n) {
        String[] part = tag(n).split("-");
        TextView text = detail.findViewById(R.id.colorsText);
        assertEquals(part[0], text.getText().toString());
        assertEquals(Color.parseColor(part[1]),
                ((ColorDrawable) detail.findViewById(R.id.colorsLayout).getBackground()).getColor());
        ImageView picture = detail.findViewById(R.id.imageViewTamRenk);
        assertNotNull("no picture for " + n, picture.getDrawable());
        String shown = res().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId());
        // \\d+ accepts variants of any number of digits after the icon name.
        assertTrue(shown, shown.matches(part[2] + "\\d+"));
        // Only the sari_icon and beyaz_icon items expect black text.
        boolean light = part[2].equals("sari_icon") || part[2].equals("beyaz_icon");
        assertEquals("text colour of " + n, light ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
        tap(detail.findViewById(R.id.buttonRenkOku));
        assertEquals(part[3], soundOf(detail.player));
        // The read sound must be loaded and also started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.player).getState());
    }

    @Test
    public void sloganPlaysAt1600MsAndListenReplaysIt() {
        RenklerActivity list = list();
        // The slogan player already holds its sound at launch. It is still PREPARED at 1500 ms and
        // STARTED by 1700 ms.
        MediaPlayer slogan = list.mediaPlayer;
        assertEquals("renkler_slogan", soundOf(slogan));
        idle(1500);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(slogan).getState());
        idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(slogan).getState());

        tap(list.findViewById(R.id.buttonDinleRenk));
        // Listen ends the old slogan player and plays the same sound on a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slogan).getState());
        assertEquals("renkler_slogan", soundOf(list.mediaPlayer));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.mediaPlayer).getState());
    }

    @Test
    public void backOpensTheMenuWithTheNavigateSound() {
        RenklerActivity list = list();
        idle(1000);
        // After one second the list has played cartoon_pop on the shared player, so the navigate
        // check below shows that Back replaced it.
        assertEquals("cartoon_pop", sharedSound());
        tap(list.findViewById(R.id.buttonBackRenkler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(list) instanceof MainActivity);
        // The list queues slide_in_left for the menu.
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetail() {
        for (int n = 1; n <= N; n++) {
            assertShows(open(n), n);
        }
    }

    @Test
    public void shuffleDealsEveryPairOnceAndATapAfterItOpensTheDealtItem() {
        RenklerActivity list = list();
        idle(1000);
        tap(list.findViewById(R.id.buttonShuffleRenkler));
        assertEquals("sound_effect_navigate_page", sharedSound());

        Set<String> expected = new HashSet<>();
        Set<String> dealt = new HashSet<>();
        // moved starts at the first button and ends at the last button whose tag differs from its
        // original. If nothing moved, it stays the first button.
        View moved = list.findViewById(ITEMS[0]);
        for (int i = 0; i < N; i++) {
            // Each entry joins a tag and a background name. The two sets are equal only if every
            // tag is dealt exactly once and keeps its own picture.
            expected.add(tag(i + 1) + "|" + KEYS[i]);
            View item = list.findViewById(ITEMS[i]);
            dealt.add(item.getTag() + "|"
                    + res().getResourceEntryName(shadowOf(item.getBackground()).getCreatedFromResId()));
            if (!item.getTag().equals(tag(i + 1))) {
                moved = item;
            }
        }
        assertEquals(expected, dealt);

        tap(moved);
        String[] part = moved.getTag().toString().split("-");
        // Part 4 is the dealt order number, so the detail must show that item, not the one the
        // button first held.
        assertShows(follow(list), Integer.parseInt(part[4]));
    }

    @Test
    public void readPlaysTheSoundOnceWithTheMelodyImage() {
        ActivityRenkTam detail = open(1);
        View read = detail.findViewById(R.id.buttonRenkOku);
        View melody = detail.findViewById(R.id.colorsMelody);
        tap(read);
        MediaPlayer first = detail.player;
        assertEquals("kirmizi_ses", soundOf(first));
        // tap() lets the animations run to their end; a bare click shows them under way.
        read.performClick();
        // The second click ended the first player and started a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.player).getState());
        assertEquals(View.VISIBLE, melody.getVisibility());
        assertNotNull(melody.getAnimation());
        assertNotNull(read.getAnimation());
        assertNotNull(detail.findViewById(R.id.imageViewTamRenk).getAnimation());
        idle(1000);
        // Within a second the melody image is hidden again.
        assertEquals(View.INVISIBLE, melody.getVisibility());
    }

    @Test
    public void nextAndBackGoFromTheTappedItemThroughEveryItemAndWrapPastBothEnds() {
        ActivityRenkTam detail = open(1);
        // Runs N Nexts from item 1. The last one has n = 13, which gives (13 - 1) % 12 + 1 = 1, so
        // it wraps to the first item with slide_in_right.
        for (int n = 2; n <= N + 1; n++) {
            ActivityRenkTam from = detail;
            detail = step(from, R.id.colorsNext);
            assertShows(detail, (n - 1) % N + 1);
            assertEquals(R.anim.slide_in_right, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        }
        ActivityRenkTam from = detail;
        // Back from item 1 wraps to item N with slide_in_left; one more Back gives N - 1.
        detail = step(from, R.id.colorsBack);
        assertShows(detail, N);
        assertEquals(R.anim.slide_in_left, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        assertShows(step(detail, R.id.colorsBack), N - 1);
    }

    @Test
    public void categoryOpensTheListAndHomeTheMenu() {
        ActivityRenkTam detail = open(3);
        // Two seconds of idle move the shared player off the navigate sound, so the later check
        // proves this tap played it.
        idle(2000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(detail.findViewById(R.id.colorsGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof RenklerActivity);

        // follow took the category intent, so step here follows the intent that Next started from
        // the same detail.
        detail = step(detail, R.id.colorsNext);
        idle(2000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(detail.findViewById(R.id.colorsGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void theSeventhOpeningShowsTheAdAndPlaysTheSoundWhenItCloses() {
        ActivityRenkTam detail = open(1);
        // Five Nexts give openings 2 to 6, ending on item 6.
        for (int i = 0; i < 5; i++) {
            detail = step(detail, R.id.colorsNext);
        }
        tap(detail.findViewById(R.id.buttonRenkOku));   // sixth opening read 5: no ad
        assertEquals(6, count());

        detail = step(detail, R.id.colorsNext);         // seventh opening read 6
        tap(detail.findViewById(R.id.buttonRenkOku));
        // The counter returns to 1, and the seventh item's read sound still loads and starts.
        assertEquals(1, count());
        assertEquals("mor_ses", soundOf(detail.player));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.player).getState());
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceFallsBackToGreyAndNextShowsTheFirst() {
        // Clears every static field a list tap sets, giving the state of a fresh process where
        // nothing was chosen yet.
        RenklerActivity.colorName = RenklerActivity.colorCode = RenklerActivity.imagePrefix = null;
        RenklerActivity.soundName = RenklerActivity.imageName = null;
        RenklerActivity.colorOrderNumber = 0;
        ActivityRenkTam detail = launch(new Intent("com.evlelor.learning.preschool.ActivityRenkTam"));
        // With nothing chosen, the background falls back to the app's colorGrey.
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.colorsLayout).getBackground()).getColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamRenk)).getDrawable());
        tap(detail.findViewById(R.id.buttonRenkOku));
        // With no sound chosen, read may leave no player, or a player with no source; either
        // passes.
        assertTrue(detail.player == null || soundOf(detail.player) == null);
        // Next from order number 0 opens item 1.
        assertShows(step(detail, R.id.colorsNext), 1);
    }
}
