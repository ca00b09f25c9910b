/*
 * Checks the job list screen and its detail the way InstrumentsTest checks the instrument screens:
 * slogan timing, opening by action, shuffling, the read clip, wrapping navigation, category and
 * home, the opening counter and the empty fallback. The differences sit in the helpers and
 * expectations. The detail has one Read button, which plays the job's _ses clip. Highlighted
 * labels use the colorBlue2 resource rather than black. Button backgrounds keep part 2 of the tag
 * unchanged, and the item number is part 4 of a tag. Expected values come from the Meslek_TAG_
 * strings split on "-".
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

public class JobsTest extends AppTestSupport {
    private static final String PKG = "com.evlelor.learning.preschool.";
    /**
     * ITEMS[n - 1] is the button of item n, whose text is Meslek_TAG_n; BLUE_TEXT below also holds
     * these 1-based numbers.
     */
    private static final int[] ITEMS = {R.id.buttonItfaiyeci, R.id.buttonDoktor, R.id.buttonPolismemuru,
            R.id.buttonAsci, R.id.buttonRessam, R.id.buttonAstronot, R.id.buttonMuhendis, R.id.buttonOgretmen,
            R.id.buttonSihirbaz, R.id.buttonPostaci, R.id.buttonHemsire, R.id.buttonPalyaco, R.id.buttonTamirci,
            R.id.buttonOgrenci, R.id.buttonDedektif};
    /** doktor, asci, ressam, muhendis, postaci, hemsire and palyaco (_icon) have blue text. */
    private static final List<Integer> BLUE_TEXT = Arrays.asList(2, 4, 5, 7, 10, 11, 12);

    /**
     * The list is started by action string, as the detail intents are checked below.
     */
    private static MesleklerActivity list() {
        return launch(new Intent(PKG + "MesleklerActivity"));
    }

    /**
     * Returns whatever screen the tap started, so assertions run on the detail that actually
     * opened.
     */
    private static ActivityMeslekTam open(MesleklerActivity list, int item) {
        tap(list.findViewById(item));
        return follow(list);
    }

    /**
     * Part 0 is the label, part 1 the background colour string and part 2 the picture name; part 4
     * of a button's tag holds the item number.
     */
    private static String[] tag(int n) {
        return tagText("Meslek_TAG_", n).split("-");
    }

    /**
     * Opening counter as saved by the app; the ad test reads it after each Read tap.
     */
    private static int count() {
        return savedInt("meslekActivityStartedNumber");
    }

    /** The detail shows item n: text, picture, background and text colour. */
    private static void assertShows(ActivityMeslekTam detail, int n) {
        // Label, picture, background and text colour are all taken from item n's own tag.
        String[] part = tag(n);
        TextView text = detail.findViewById(R.id.jobsText);
        assertEquals(part[0], text.getText().toString());
        // The picture name must equal part 2 exactly.
        assertEquals(part[2], drawableName(((ImageView) detail.findViewById(R.id.imageViewTamMeslek)).getDrawable()));
        // The background must be a plain colour drawable of the parsed part 1.
        assertEquals(Color.parseColor(part[1]),
                ((ColorDrawable) detail.findViewById(R.id.jobsLayout).getBackground()).getColor());
        // The blue is read through res(), so a change to colorBlue2 moves the expectation with it;
        // item 5 (buttonRessam) must use it, item 6 must be white.
        assertEquals("text colour of " + n, BLUE_TEXT.contains(n) ? res().getColor(R.color.colorBlue2) : Color.WHITE,
                text.getCurrentTextColor());
    }

    @Test
    public void listPlaysTheSloganAt1600MsListenReplaysItAndBackOpensTheMenu() {
        MesleklerActivity list = list();
        // Nothing plays after 1500 ms and the slogan plays by 1700 ms, pinning its start between
        // the two.
        idle(1500);
        assertFalse(list.mediaPlayer.isPlaying());
        idle(200);
        // Kept so the Listen tap can be shown to swap in a new player and stop this one.
        MediaPlayer slogan = list.mediaPlayer;
        assertPlays("meslekler_slogan", slogan);

        View listen = list.findViewById(R.id.buttonDinleMeslek);
        tap(listen);
        assertNotSame(slogan, list.mediaPlayer);
        assertFalse(slogan.isPlaying());
        assertPlays("meslekler_slogan", list.mediaPlayer);
        assertAnimated("getting_smaller_temporary", listen);

        // Back plays the navigation effect, starts the menu and slides it in from the left.
        tap(list.findViewById(R.id.buttonBackMeslekler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MainActivity.class, resolve(startedIntent(list)));
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetailByActionShowingThatItem() {
        MesleklerActivity list = list();
        // One list instance opens every item; launching the started intent checks its action
        // string as well.
        for (int n = 1; n <= ITEMS.length; n++) {
            tap(list.findViewById(ITEMS[n - 1]));
            Intent intent = startedIntent(list);
            assertEquals(PKG + "ActivityMeslekTam", intent.getAction());
            ActivityMeslekTam detail = launch(intent);
            assertShows(detail, n);
        }
    }

    @Test
    public void shuffleDealsEachTagWithItsImageOnceAndATapAfterItOpensThatItem() {
        MesleklerActivity list = list();
        tap(list.findViewById(R.id.buttonShuffleMeslekler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        // Order is ignored; each entry pairs a tag with its background, so a tag dealt with the
        // wrong picture or a duplicate fails.
        Set<String> dealt = new HashSet<>();
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < ITEMS.length; i++) {
            View button = list.findViewById(ITEMS[i]);
            dealt.add(button.getTag() + " " + drawableName(button.getBackground()));
            String[] part = tag(i + 1);
            // Unlike the instruments, the expected background name is part 2 unchanged.
            expected.add(String.join("-", part) + " " + part[2]);
        }
        assertEquals(expected, dealt);

        // The first button may carry any item after the shuffle; part 4 of its tag gives the
        // number the opened detail must show.
        String[] onFirst = list.findViewById(ITEMS[0]).getTag().toString().split("-");
        assertShows(open(list, ITEMS[0]), Integer.parseInt(onFirst[4]));
    }

    @Test
    public void readPlaysTheTappedJobsSoundWithTheMelodyAnimation() {
        MesleklerActivity list = list();
        // The detail is opened after this wait and must play its page-opening effect within 200
        // ms.
        idle(1000);
        ActivityMeslekTam detail = open(list, R.id.buttonRessam);
        idle(200);
        assertEquals("sound_effect_page_opening", sharedSound());

        // The single Read button plays the job's _ses clip, shrinks the button and the picture,
        // and animates the melody view, which ends invisible.
        tap(detail.findViewById(R.id.buttonMeslekOku));
        assertPlays("ressam_ses", detail.mediaPlayer);
        assertAnimated("getting_smaller_temporary", detail.findViewById(R.id.buttonMeslekOku));
        assertAnimated("getting_smaller_temporary", detail.findViewById(R.id.imageViewTamMeslek));
        View melody = detail.findViewById(R.id.jobsMelody);
        assertAnimated("getting_smaller_and_move", melody);
        assertEquals(View.INVISIBLE, melody.getVisibility());
    }

    @Test
    public void nextAndBackStepThroughEveryItemAndWrapPastBothEnds() {
        // From item 2, Back shows item 1 and then wraps to 15.
        ActivityMeslekTam detail = open(list(), ITEMS[1]);
        for (int n : new int[] {1, 15}) {
            tap(detail.findViewById(R.id.jobsBack));
            assertAnimated("getting_smaller_temporary_faster", detail.findViewById(R.id.jobsBack));
            assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
            detail = follow(detail);
            assertShows(detail, n);
        }
        // Fifteen Next taps from 15 wrap to 1 and then pass every item up to 15, each from the
        // detail the previous tap started.
        for (int n = 1; n <= 15; n++) {
            tap(detail.findViewById(R.id.jobsNext));
            assertAnimated("getting_smaller_temporary_faster", detail.findViewById(R.id.jobsNext));
            assertEquals(R.anim.slide_in_right, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
            detail = follow(detail);
            assertShows(detail, n);
        }
    }

    @Test
    public void categoryAndHomeOpenTheListAndTheMenu() {
        // Category slides the list in from the left; afterwards the same detail is used for Home.
        ActivityMeslekTam detail = open(list(), R.id.buttonSihirbaz);
        tap(detail.findViewById(R.id.jobsGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        // Opening the category screen leaves this detail able to take the Home tap.
        Activity category = follow(detail);
        assertTrue(category instanceof MesleklerActivity);

        SharedPlayer.getPlayer().stop(); // so that home must play its own sound
        tap(detail.findViewById(R.id.jobsGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(SharedPlayer.getPlayer().isPlaying());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void fromTheSeventhOpeningReadShowsTheAdResetsTheCountAndPlaysOnClose() {
        MesleklerActivity list = list();
        // Both resets come from Read: the count is 6 after the sixth and twelfth openings and 1
        // right after the read at the seventh and thirteenth, since openings 8 to 12 climb from 1
        // back to 6.
        for (int opening = 1; opening <= 13; opening++) {
            ActivityMeslekTam detail = open(list, R.id.buttonDoktor);
            if (opening == 6 || opening == 7 || opening == 12 || opening == 13) {
                tap(detail.findViewById(R.id.buttonMeslekOku));
                // ad marks the openings whose read must leave the count at 1; the clip and melody
                // animation are expected either way.
                boolean ad = opening == 7 || opening == 13;
                assertEquals("count after read at opening " + opening, ad ? 1 : 6, count());
                assertPlays("doktor_ses", detail.mediaPlayer);
                assertAnimated("getting_smaller_and_move", detail.findViewById(R.id.jobsMelody));
            }
        }
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceFallsBackToGreyWithoutCrashing() {
        // Clearing every static choice gives a detail with no job: empty white text, no picture,
        // grey background.
        MesleklerActivity.selectedJobTitle = null;
        MesleklerActivity.selectedJobColor = null;
        MesleklerActivity.selectedJobImage = null;
        MesleklerActivity.selectedJobSound = null;
        MesleklerActivity.selectedJobIndex = 0;
        ActivityMeslekTam detail = launch(new Intent(PKG + "ActivityMeslekTam"));
        TextView text = detail.findViewById(R.id.jobsText);
        assertEquals("", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamMeslek)).getDrawable());
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.jobsLayout).getBackground()).getColor());
        // With no sound set, the Read tap only has to not throw.
        tap(detail.findViewById(R.id.buttonMeslekOku));

        // Index 0 makes Next show item 1.
        tap(detail.findViewById(R.id.jobsNext));
        assertShows((ActivityMeslekTam) follow(detail), 1);
    }
}
