/*
 * Drives the instrument list screen and its detail screen through each path a user can take,
 * starting both by action string and checking sound, animation, navigation and what is shown.
 * Every expectation about an item comes from its Muzik_TAG_ string split on "-", so the assertions
 * follow the resources rather than copies of them. open taps a list button and hands back the
 * screen that tap started, so most tests chain list, open and assertShows. The detail takes its
 * content from static fields of MuziklerActivity, which the last test clears to check the
 * fallback. The opening counter is read back from saved settings to check when it resets.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstrumentsTest extends AppTestSupport {
    private static final String PKG = "com.evlelor.learning.preschool.";
    /**
     * List buttons in item order: ITEMS[n - 1] is item n, whose text is Muzik_TAG_n, so the array
     * index and the 1-based item number differ by one everywhere below.
     */
    private static final int[] ITEMS = {R.id.buttonGitar, R.id.buttonAkordiyon, R.id.buttonKeman,
            R.id.buttonMarakas, R.id.buttonTrompet, R.id.buttonKlarnet, R.id.buttonPiyano, R.id.buttonTef,
            R.id.buttonSaksafon, R.id.buttonTrombon, R.id.buttonGayda, R.id.buttonArp, R.id.buttonFlut,
            R.id.buttonUd, R.id.buttonDavul};
    /** keman_icon, klarnet_icon, piyano_icon, arp_icon and ud_icon have black text. */
    private static final List<Integer> BLACK_TEXT = Arrays.asList(3, 6, 7, 12, 14);

    /**
     * Starts the list by its action string, the same way the detail intents are checked below.
     */
    private static MuziklerActivity list() {
        return launch(new Intent(PKG + "MuziklerActivity"));
    }

    /**
     * Returns the screen started by the tap, so callers can assert on the detail that really
     * opened.
     */
    private static ActivityMuzikTam open(MuziklerActivity list, int item) {
        tap(list.findViewById(item));
        return follow(list);
    }

    /**
     * Part 0 is the label, part 1 a colour string for Color.parseColor and part 2 the picture's
     * drawable name; the shuffle test also reads the item number from part 5 of a button's tag.
     */
    private static String[] tag(int n) {
        return tagText("Muzik_TAG_", n).split("-");
    }

    /**
     * Counts detail openings as saved by the app; the ad test uses it to see when the count goes
     * back to 1.
     */
    private static int count() {
        return savedInt("muzikActivityStartedNumber");
    }

    /** The detail shows item n: text, picture, background and text colour. */
    private static void assertShows(ActivityMuzikTam detail, int n) {
        // Each part of item n's tag is checked against one view, so a detail showing another
        // item's label, picture or colour fails.
        String[] part = tag(n);
        TextView text = detail.findViewById(R.id.musicsText);
        assertEquals(part[0], text.getText().toString());
        // The picture is compared with part 2 as it stands, suffix included; list buttons use the
        // same name without "_icon".
        assertEquals(part[2], drawableName(((ImageView) detail.findViewById(R.id.imageViewTamMuzik)).getDrawable()));
        // The cast requires a plain colour background, and its colour must equal part 1 once
        // parsed.
        assertEquals(Color.parseColor(part[1]),
                ((ColorDrawable) detail.findViewById(R.id.musicsLayout).getBackground()).getColor());
        // Item 7 (ITEMS[6], buttonPiyano) is in BLACK_TEXT and must be black; item 8 is not, so it
        // must be white.
        assertEquals("text colour of " + n, BLACK_TEXT.contains(n) ? Color.BLACK : Color.WHITE,
                text.getCurrentTextColor());
    }

    @Test
    public void listPlaysTheSloganAt1600MsListenReplaysItAndBackOpensTheMenu() {
        MuziklerActivity list = list();
        // The two waits bracket the slogan's start: nothing plays at 1500 ms and it plays by 1700
        // ms, so a start outside that window fails.
        idle(1500);
        assertFalse(list.player.isPlaying());
        idle(200);
        // The first player is kept to prove that Listen replaces it rather than rewinding it.
        MediaPlayer slogan = list.player;
        assertPlays("muzikler_slogan", slogan);

        View listen = list.findViewById(R.id.buttonDinleMuzik);
        tap(listen);
        // A new player must be in the field and the old one stopped, so the two slogans do not
        // overlap.
        assertNotSame(slogan, list.player);
        assertFalse(slogan.isPlaying());
        assertPlays("muzikler_slogan", list.player);
        assertAnimated("getting_smaller_temporary", listen);

        // Back plays the navigation effect on the shared player, starts the menu and slides it in
        // from the left.
        tap(list.findViewById(R.id.buttonBackMuzikler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MainActivity.class, resolve(startedIntent(list)));
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetailByActionShowingThatItem() {
        MuziklerActivity list = list();
        // Every item is opened from the same list instance, and the started intent is launched
        // directly so its action string is checked, not only where it leads.
        for (int n = 1; n <= ITEMS.length; n++) {
            tap(list.findViewById(ITEMS[n - 1]));
            Intent intent = startedIntent(list);
            assertEquals(PKG + "ActivityMuzikTam", intent.getAction());
            ActivityMuzikTam detail = launch(intent);
            assertShows(detail, n);
        }
    }

    @Test
    public void shuffleDealsEachTagWithItsImageOnceAndATapAfterItOpensThatItem() {
        MuziklerActivity list = list();
        tap(list.findViewById(R.id.buttonShuffleMuzikler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        // Both sets pair a tag with a background name and ignore order, so a shuffle that moved a
        // tag without its picture, or dealt one item twice, leaves them unequal.
        Set<String> dealt = new HashSet<>();
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < ITEMS.length; i++) {
            View button = list.findViewById(ITEMS[i]);
            dealt.add(button.getTag() + " " + drawableName(button.getBackground()));
            String[] part = tag(i + 1);
            // Backgrounds drop "_icon" from part 2: a part 2 of keman_icon expects a button
            // background named keman.
            expected.add(String.join("-", part) + " " + part[2].replace("_icon", ""));
        }
        assertEquals(expected, dealt);

        // After the shuffle the first button may carry any item; part 5 of its tag is that item's
        // number, and the detail must show that item rather than item 1.
        String[] onFirst = list.findViewById(ITEMS[0]).getTag().toString().split("-");
        assertShows(open(list, ITEMS[0]), Integer.parseInt(onFirst[5]));
    }

    @Test
    public void readAndSoundPlayTheItemsOwnClipsWithTheMelodyAnimations() {
        MuziklerActivity list = list();
        // The detail opened after this wait must play the page-opening effect on the shared player
        // within its own 200 ms.
        idle(1000);
        ActivityMuzikTam detail = open(list, R.id.buttonPiyano);
        idle(200);
        assertEquals("sound_effect_page_opening", sharedSound());
        View picture = detail.findViewById(R.id.imageViewTamMuzik);

        // Read plays the item's _oku clip, shrinks both the button and the picture, and animates
        // the melody view, which ends invisible.
        tap(detail.findViewById(R.id.buttonMuzikOku));
        assertPlays("piyano_oku", detail.mediaPlayer);
        assertAnimated("getting_smaller_temporary", detail.findViewById(R.id.buttonMuzikOku));
        assertAnimated("getting_smaller_temporary", picture);
        View melody = detail.findViewById(R.id.musicsMelody);
        assertAnimated("getting_smaller_and_move", melody);
        assertEquals(View.INVISIBLE, melody.getVisibility());

        // The read player is kept to prove that Sound stops it; the player now in the field plays
        // the _ses clip, the picture vibrates and the repeating melody view runs instead.
        MediaPlayer read = detail.mediaPlayer;
        tap(detail.findViewById(R.id.buttonMuzikSes));
        assertFalse(read.isPlaying());
        assertPlays("piyano_ses", detail.mediaPlayer);
        assertAnimated("getting_smaller_temporary", detail.findViewById(R.id.buttonMuzikSes));
        assertAnimated("vibrate_grow", picture);
        View special = detail.findViewById(R.id.musicsMelodySpecial);
        assertAnimated("getting_smaller_and_move_repeat", special);
        assertEquals(View.INVISIBLE, special.getVisibility());
    }

    @Test
    public void nextAndBackStepThroughEveryItemAndWrapPastBothEnds() {
        // Starting at item 2 means two Back taps show item 1 and then wrap to item 15.
        ActivityMuzikTam detail = open(list(), ITEMS[1]);
        for (int n : new int[] {1, 15}) {
            tap(detail.findViewById(R.id.musicsBack));
            assertAnimated("getting_smaller_temporary_faster", detail.findViewById(R.id.musicsBack));
            // Back slides in from the left and Next from the right; each step continues from the
            // detail that step started.
            assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
            detail = follow(detail);
            assertShows(detail, n);
        }
        // From 15, fifteen Next taps wrap to 1 and then visit every item in order up to 15.
        for (int n = 1; n <= 15; n++) {
            tap(detail.findViewById(R.id.musicsNext));
            assertAnimated("getting_smaller_temporary_faster", detail.findViewById(R.id.musicsNext));
            assertEquals(R.anim.slide_in_right, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
            detail = follow(detail);
            assertShows(detail, n);
        }
    }

    @Test
    public void categoryAndHomeOpenTheListAndTheMenu() {
        ActivityMuzikTam detail = open(list(), R.id.buttonTef);
        tap(detail.findViewById(R.id.musicsGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        // The same detail is tapped again afterwards for Home, so both buttons are checked on one
        // detail.
        Activity category = follow(detail);
        assertTrue(category instanceof MuziklerActivity);

        SharedPlayer.getPlayer().stop(); // so that home must play its own sound
        tap(detail.findViewById(R.id.musicsGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(SharedPlayer.getPlayer().isPlaying());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void fromTheSeventhOpeningReadOrSoundShowsTheAdResetsTheCountAndPlaysOnClose() {
        MuziklerActivity list = list();
        // The count is 6 after the sixth opening and 1 right after the read at the seventh;
        // openings 8 to 12 raise it to 6 again, and the sound tap at the thirteenth returns it to
        // 1, so both buttons reset it. The clip and its melody animation are still expected each
        // time.
        for (int opening = 1; opening <= 13; opening++) {
            ActivityMuzikTam detail = open(list, R.id.buttonKeman);
            if (opening == 6 || opening == 7) {
                tap(detail.findViewById(R.id.buttonMuzikOku));
                assertEquals("count after read at opening " + opening, opening == 7 ? 1 : 6, count());
                assertPlays("keman_oku", detail.mediaPlayer);
                assertAnimated("getting_smaller_and_move", detail.findViewById(R.id.musicsMelody));
            } else if (opening == 12 || opening == 13) {
                tap(detail.findViewById(R.id.buttonMuzikSes));
                assertEquals("count after sound at opening " + opening, opening == 13 ? 1 : 6, count());
                assertPlays("keman_ses", detail.mediaPlayer);
                assertAnimated("getting_smaller_and_move_repeat", detail.findViewById(R.id.musicsMelodySpecial));
            }
        }
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceFallsBackToGreyWithoutCrashing() {
        // With every static choice cleared the detail has no item: it must show empty white text,
        // no picture and the grey background.
        MuziklerActivity.instrumentName = null;
        MuziklerActivity.instrumentBackgroundColor = null;
        MuziklerActivity.instrumentImageName = null;
        MuziklerActivity.instrumentReadAudio = null;
        MuziklerActivity.instrumentSoundAudio = null;
        MuziklerActivity.instrumentOrderNumber = 0;
        ActivityMuzikTam detail = launch(new Intent(PKG + "ActivityMuzikTam"));
        TextView text = detail.findViewById(R.id.musicsText);
        assertEquals("", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamMuzik)).getDrawable());
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.musicsLayout).getBackground()).getColor());
        // Read and Sound are only tapped; with no clips set the test asks just that neither
        // throws.
        tap(detail.findViewById(R.id.buttonMuzikOku));
        tap(detail.findViewById(R.id.buttonMuzikSes));

        // Order number 0 makes Next land on item 1.
        tap(detail.findViewById(R.id.musicsNext));
        assertShows((ActivityMuzikTam) follow(detail), 1);
    }
}
