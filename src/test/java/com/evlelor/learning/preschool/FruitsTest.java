/*
 * Drives the fruits list MeyvelerActivity and its detail ActivityMeyveTam with real touch events.
 * The list starts the detail when a button is tapped, and each Next or Back on a detail starts a
 * fresh detail, which step follows. Expected values come from the MEYVE_TAG_n strings split on
 * '-': 0 text, 1 background colour, 2 picture name, 3 read sound, 4 order number. The ad check
 * reads the openings counter that the detail keeps in default preferences.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Fruits: MeyvelerActivity lists 1..12; ActivityMeyveTam shows one of them. */
public class FruitsTest extends AppTestSupport {
    private static final String PKG = "com.evlelor.learning.preschool";
    private static final int N = 12;
    /**
     * ITEMS[i] is the button of fruit i + 1 in tag order.
     */
    private static final int[] ITEMS = {R.id.buttonElma, R.id.buttonUzum, R.id.buttonAnanas,
            R.id.buttonPortakal, R.id.buttonMuz, R.id.buttonCilek, R.id.buttonLimon, R.id.buttonKiraz,
            R.id.buttonKivi, R.id.buttonKarpuz, R.id.buttonSeftali, R.id.buttonArmut};
    /** The items whose fixed `*_icon` name turns the text black. */
    private static final List<Integer> BLACK_TEXT = Arrays.asList(2, 3, 4, 5, 7, 9, 12);

    private static MeyvelerActivity openList() {
        return launch(new Intent(PKG + ".MeyvelerActivity"));
    }

    private static ActivityMeyveTam openFromList(MeyvelerActivity list, int button) {
        tap(list.findViewById(button));
        return follow(list);
    }

    private static String[] tag(int n) {
        return tagText("MEYVE_TAG_", n).split("-");
    }

    private static int counter() {
        return savedInt("meyveActivityStartedNumber");
    }

    /** The detail shows fruit n: text, picture, background, text colour and read sound. */
    private static void assertShows(ActivityMeyveTam d, int n) {
        String[] t = tag(n);
        TextView text = d.findViewById(R.id.fruitsText);
        assertEquals(t[0], text.getText().toString());
        assertEquals(Color.parseColor(t[1]),
                ((ColorDrawable) d.findViewById(R.id.fruitsLayout).getBackground()).getColor());
        ImageView picture = d.findViewById(R.id.imageViewTamMeyve);
        // A fruit has one fixed picture, so its name must equal part 2 exactly, with no variant
        // digits.
        assertEquals(t[2], res().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId()));
        assertEquals(t[0], BLACK_TEXT.contains(n) ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
        tap(d.findViewById(R.id.buttonMeyveOku));
        assertEquals(t[3], soundOf(d.mediaPlayer));
    }

    @Test
    public void listPlaysTheSloganAt1600ListenReplaysItAndBackOpensTheMenu() {
        MeyvelerActivity list = openList();
        assertTrue(logged("screen FruitsActivity"));
        idle(1500);
        // The list keeps its slogan in player, while the detail uses mediaPlayer.
        MediaPlayer slogan = list.player;
        assertEquals("meyveler_slogan", soundOf(slogan));
        // The slogan is not playing at 1500 ms and is playing by 1700 ms.
        assertFalse(slogan.isPlaying());
        idle(200);
        assertTrue(slogan.isPlaying());

        int listen = R.id.buttonDinleMeyve;
        // Listen animates only itself, ends the old player and plays the slogan on a new one.
        assertEquals(Arrays.asList(listen), tapAnimating(list, listen, listen));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slogan).getState());
        assertEquals("meyveler_slogan", soundOf(list.player));
        assertTrue(list.player.isPlaying());

        tap(list.findViewById(R.id.buttonBackMeyveler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MainActivity.class, resolve(startedIntent(list)));
    }

    @Test
    public void eachListItemOpensItsFruit() {
        MeyvelerActivity list = openList();
        idle(3000);
        // One list serves all 12 taps. Each tap's intent is followed before the next tap, so the
        // next intent always comes from the tap just made.
        for (int i = 0; i < ITEMS.length; i++) {
            ActivityMeyveTam detail = openFromList(list, ITEMS[i]);
            // The page-opening effect on the shared player is checked after 200 ms of idle time on
            // the new detail.
            idle(200);
            assertEquals("sound_effect_page_opening", sharedSound());
            assertShows(detail, i + 1);
        }
        assertTrue(logged("screen ActivityMeyveTam"));
    }

    @Test
    public void shuffleDealsEachTagWithItsImageOnceAndATapOpensWhatTheButtonShows() {
        MeyvelerActivity list = openList();
        tap(list.findViewById(R.id.buttonShuffleMeyveler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        Set<String> dealt = new HashSet<>();
        boolean moved = false;
        for (int i = 0; i < ITEMS.length; i++) {
            View button = list.findViewById(ITEMS[i]);
            String[] t = button.getTag().toString().split("-");
            dealt.add(t[4]);
            // moved becomes true once any button carries an order number other than its own
            // position.
            moved |= !t[4].equals(String.valueOf(i + 1));
            // The button's background must be its tag's picture name without _icon, so the face
            // and the tag stay paired.
            assertEquals(t[2].replace("_icon", ""), res().getResourceEntryName(
                    shadowOf(button.getBackground()).getCreatedFromResId()));
        }
        assertEquals(ITEMS.length, dealt.size());
        assertTrue("nothing moved", moved);

        // After the shuffle, the first button opens the fruit whose order number its tag now
        // carries.
        int n = Integer.parseInt(list.findViewById(R.id.buttonElma).getTag().toString().split("-")[4]);
        assertShows(openFromList(list, R.id.buttonElma), n);
    }

    @Test
    public void readPlaysTheFruitWithItsAnimations() {
        ActivityMeyveTam d = openFromList(openList(), R.id.buttonCilek);
        int read = R.id.buttonMeyveOku, picture = R.id.imageViewTamMeyve, melody = R.id.fruitsMelody;
        idle(3000);

        // Read animates itself, the picture and the melody image in the click's own task.
        assertEquals(Arrays.asList(read, picture, melody), tapAnimating(d, read, read, picture, melody));
        MediaPlayer first = d.mediaPlayer;
        assertEquals("cilek_ses", soundOf(first));
        assertTrue(first.isPlaying());
        idle(2000);
        // Two seconds later the melody image is hidden again.
        assertEquals(View.INVISIBLE, d.findViewById(melody).getVisibility());

        // A second read ends the first player and plays the same sound on a new one.
        tap(d.findViewById(read));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("cilek_ses", soundOf(d.mediaPlayer));
        assertTrue(d.mediaPlayer.isPlaying());
    }

    @Test
    public void nextAndBackRunThroughAll12FruitsAndWrapAtBothEnds() {
        ActivityMeyveTam first = openFromList(openList(), R.id.buttonElma);
        // Back from fruit 1 wraps to fruit 12 with slide_in_left; Next from 12 wraps to 1 with
        // slide_in_right.
        tap(first.findViewById(R.id.fruitsBack));
        assertEquals(R.anim.slide_in_left, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
        ActivityMeyveTam last = follow(first);
        assertShows(last, N);
        tap(last.findViewById(R.id.fruitsNext));
        assertEquals(R.anim.slide_in_right, shadowOf(last).getPendingTransitionEnterAnimationResourceId());
        ActivityMeyveTam d = follow(last);
        assertShows(d, 1);
        // Walks forward from 2 to 12; one more Next wraps to 1, and two Backs give 12, then 11.
        for (int n = 2; n <= N; n++) {
            d = step(d, R.id.fruitsNext);
            assertShows(d, n);
        }
        d = step(d, R.id.fruitsNext);
        assertShows(d, 1);
        d = step(d, R.id.fruitsBack);
        assertShows(d, N);
        d = step(d, R.id.fruitsBack);
        assertShows(d, N - 1);
    }

    @Test
    public void categoryOpensTheListAndHomeTheMenu() {
        ActivityMeyveTam d = openFromList(openList(), R.id.buttonKiraz);
        tap(d.findViewById(R.id.fruitsGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MeyvelerActivity.class, resolve(startedIntent(d)));
        assertEquals(R.anim.slide_in_left, shadowOf(d).getPendingTransitionEnterAnimationResourceId());
        // After 3000 ms the shared player holds another sound, so the check after Home proves that
        // Home played the navigate sound.
        idle(3000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(d.findViewById(R.id.fruitsGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MainActivity.class, resolve(startedIntent(d)));
    }

    @Test
    public void theSeventhOpeningShowsTheAdOnReadAndPlaysTheFruitWhenItCloses() {
        ActivityMeyveTam d = openFromList(openList(), R.id.buttonElma);
        // Openings 2 to 6 show fruits 2 to 6, and after the sixth opening the counter reads 6.
        for (int opening = 2; opening <= 6; opening++) {
            d = step(d, R.id.fruitsNext);
        }
        tap(d.findViewById(R.id.buttonMeyveOku));
        assertEquals(6, counter());
        assertEquals(tag(6)[3], soundOf(d.mediaPlayer));

        d = step(d, R.id.fruitsNext);
        tap(d.findViewById(R.id.buttonMeyveOku));
        // On the seventh opening the counter is back at 1, and the fruit's read sound is still
        // loaded and playing.
        assertEquals(1, counter());
        assertEquals(tag(7)[3], soundOf(d.mediaPlayer));
        assertTrue(d.mediaPlayer.isPlaying());
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceFallsBackToGrey() {
        MeyvelerActivity.tagName = null;
        MeyvelerActivity.tagBackgroundColor = null;
        MeyvelerActivity.tagImageName = null;
        MeyvelerActivity.tagSoundName = null;
        // Null tag fields and order number 0 give the state before any list tap.
        MeyvelerActivity.tagIndex = 0;
        ActivityMeyveTam d = launch(new Intent(PKG + ".ActivityMeyveTam"));
        assertEquals(Color.parseColor("#9E9E9E"),
                ((ColorDrawable) d.findViewById(R.id.fruitsLayout).getBackground()).getColor());
        TextView text = d.findViewById(R.id.fruitsText);
        assertEquals("", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertNull(((ImageView) d.findViewById(R.id.imageViewTamMeyve)).getDrawable());
        // With no sound chosen, read only has to finish without throwing.
        tap(d.findViewById(R.id.buttonMeyveOku));
    }
}
