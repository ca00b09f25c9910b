/*
 * Drives the animals list and its detail screen with real touch events and checks what they show
 * and play. Each test launches HayvanlarActivity from its action string and taps an item, so the
 * list starts ActivityHayvanTam; the test then launches that detail from the started intent. Next
 * and Back on a detail start a fresh detail, which step follows, so a walk through the animals is
 * a chain of activities. Expected values come from the app's Hayvan_TAG_n strings. The ad checks
 * read the openings counter that the detail keeps in default preferences.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Animals: HayvanlarActivity lists 1..15; ActivityHayvanTam shows 1..28. */
public class AnimalsTest extends AppTestSupport {
    private static final String PKG = "com.evlelor.learning.preschool";
    /**
     * N counts every animal the detail pages through. ITEMS holds only the 15 list buttons, in tag
     * order 1 to 15, so ITEMS[i] is animal i + 1.
     */
    private static final int N = 28;
    private static final int[] ITEMS = {R.id.buttonAslan, R.id.buttonFil, R.id.buttonKuzu,
            R.id.buttonPenguen, R.id.buttonKopek, R.id.buttonKus, R.id.buttonAri, R.id.buttonTavsan,
            R.id.buttonTavuk, R.id.buttonKedi, R.id.buttonMaymun, R.id.buttonInek, R.id.buttonAt,
            R.id.buttonYunus, R.id.buttonZurafa};

    private static HayvanlarActivity openList() {
        return launch(new Intent(PKG + ".HayvanlarActivity"));
    }

    /**
     * follow fails the test if the tap started nothing.
     */
    private static ActivityHayvanTam openFromList(HayvanlarActivity list, int button) {
        tap(list.findViewById(button));
        return follow(list);
    }

    /**
     * The parts of a tag are: 0 text, 1 background colour, 2 picture prefix, 3 read sound, 4
     * animal sound, and 5 order number, which the shuffle test reads.
     */
    private static String[] tag(int n) {
        return tagText("Hayvan_TAG_", n).split("-");
    }

    private static int counter() {
        return savedInt("hayvanActivityStartedNumber");
    }

    /** The detail shows animal n: text, a picture variant, background, text colour and sounds. */
    private static void assertShows(ActivityHayvanTam d, int n) {
        String[] t = tag(n);
        TextView text = d.findViewById(R.id.animalsText);
        assertEquals(t[0], text.getText().toString());
        assertEquals(Color.parseColor(t[1]),
                ((ColorDrawable) d.findViewById(R.id.animalsLayout).getBackground()).getColor());
        ImageView picture = d.findViewById(R.id.imageViewTamHayvan);
        assertNotNull("no picture for " + n, picture.getDrawable());
        String name = res().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Pictures come in numbered variants. For a prefix p, the names p1 to p9 match, but p10
        // and p itself do not.
        assertTrue(name, name.matches(t[2] + "\\d"));
        // Only animals 3, 9 and 12 expect black text; every other animal expects white.
        boolean light = n == 3 || n == 9 || n == 12;
        assertEquals(t[0], light ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
        // Each button tap gives d a new mediaPlayer, so the read sound is checked before the sound
        // button is tapped.
        tap(d.findViewById(R.id.buttonHayvanOku));
        assertEquals(t[3], soundOf(d.mediaPlayer));
        tap(d.findViewById(R.id.buttonHayvanSes));
        assertEquals(t[4], soundOf(d.mediaPlayer));
    }

    @Test
    public void listPlaysTheSloganAt1600ListenReplaysItAndBackOpensTheMenu() {
        HayvanlarActivity list = openList();
        assertTrue(logged("screen AnimalsActivity"));
        // At 1500 ms the slogan player holds its sound but is not playing; by 1700 ms it is
        // playing, so its start delay falls between the two.
        idle(1500);
        MediaPlayer slogan = list.mediaPlayer;
        assertEquals("hayvanlar_slogan", soundOf(slogan));
        assertFalse(slogan.isPlaying());
        idle(200);
        assertTrue(slogan.isPlaying());

        int listen = R.id.buttonDinleHayvan;
        // Listen animates only itself. It ends the old slogan player and plays the same sound on a
        // new one.
        assertEquals(Arrays.asList(listen), tapAnimating(list, listen, listen));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slogan).getState());
        assertEquals("hayvanlar_slogan", soundOf(list.mediaPlayer));
        assertTrue(list.mediaPlayer.isPlaying());

        tap(list.findViewById(R.id.buttonBackHayvanlar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MainActivity.class, resolve(startedIntent(list)));
    }

    @Test
    public void eachListItemOpensItsAnimalWithAnExistingPictureVariant() {
        HayvanlarActivity list = openList();
        idle(3000);
        for (int i = 0; i < ITEMS.length; i++) {
            // Tapping each item 30 times checks that every value a tap leaves in animalImageName
            // names an existing drawable.
            for (int k = 0; k < 30; k++) {
                tap(list.findViewById(ITEMS[i]));
                assertNotEquals(HayvanlarActivity.animalImageName, 0,
                        res().getIdentifier(HayvanlarActivity.animalImageName, "drawable", PKG));
            }
            // Each of the 30 taps started an activity. Clearing them means the intent followed
            // next is the one from the tap below.
            shadowOf(list).clearNextStartedActivities();
            ActivityHayvanTam detail = openFromList(list, ITEMS[i]);
            // The page-opening effect on the shared player is checked only after 200 ms of idle
            // time on the new detail.
            idle(200);
            assertEquals("sound_effect_page_opening", sharedSound());
            assertShows(detail, i + 1);
        }
        assertTrue(logged("screen ActivityHayvanTam"));
    }

    @Test
    public void shuffleDealsEachTagWithItsImageOnceAndATapOpensWhatTheButtonShows() {
        HayvanlarActivity list = openList();
        tap(list.findViewById(R.id.buttonShuffleHayvanlar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        Set<String> dealt = new HashSet<>();
        boolean moved = false;
        for (int i = 0; i < ITEMS.length; i++) {
            View button = list.findViewById(ITEMS[i]);
            String[] t = button.getTag().toString().split("-");
            dealt.add(t[5]);
            // moved becomes true once any button carries an order number other than its own
            // position; a shuffle must move at least one button.
            moved |= !t[5].equals(String.valueOf(i + 1));
            // The button's background must be its tag's icon name without _icon, so the face and
            // the tag stay paired after dealing.
            assertEquals(t[2].replace("_icon", ""), res().getResourceEntryName(
                    shadowOf(button.getBackground()).getCreatedFromResId()));
        }
        assertEquals(ITEMS.length, dealt.size());
        assertTrue("nothing moved", moved);

        // After the shuffle, the first button opens the animal whose order number its tag now
        // carries, not animal 1.
        int n = Integer.parseInt(list.findViewById(R.id.buttonAslan).getTag().toString().split("-")[5]);
        assertShows(openFromList(list, R.id.buttonAslan), n);
    }

    @Test
    public void readAndSoundPlayTheirClipsWithTheirAnimations() {
        ActivityHayvanTam d = openFromList(openList(), R.id.buttonFil);
        int read = R.id.buttonHayvanOku, sound = R.id.buttonHayvanSes, picture = R.id.imageViewTamHayvan;
        int melody = R.id.animalsMelody, special = R.id.animalsMelodySpecial;
        idle(3000);

        // Read animates itself, the picture and the melody image in the click's own task, and
        // never the sound button or the special image.
        assertEquals(Arrays.asList(read, picture, melody), tapAnimating(d, read, read, sound, picture, melody, special));
        MediaPlayer readPlayer = d.mediaPlayer;
        assertEquals("fil_oku", soundOf(readPlayer));
        assertTrue(readPlayer.isPlaying());
        idle(2000);
        // Two seconds later the melody image is hidden again.
        assertEquals(View.INVISIBLE, d.findViewById(melody).getVisibility());

        // The sound button animates itself, the picture and the special image. It ends the read
        // player and plays the animal sound on a new one.
        assertEquals(Arrays.asList(sound, picture, special), tapAnimating(d, sound, read, sound, picture, melody, special));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(readPlayer).getState());
        assertEquals("fil_ses", soundOf(d.mediaPlayer));
        assertTrue(d.mediaPlayer.isPlaying());
        idle(5000);
        // The special image stays up longer and is hidden only after 5000 ms.
        assertEquals(View.INVISIBLE, d.findViewById(special).getVisibility());
    }

    @Test
    public void nextAndBackRunThroughAll28AnimalsAndWrapAtBothEnds() {
        ActivityHayvanTam first = openFromList(openList(), R.id.buttonAslan);
        // Back from animal 1 wraps to animal 28 and queues slide_in_left; Next from 28 then wraps
        // to 1 with slide_in_right.
        tap(first.findViewById(R.id.animalsBack));
        assertEquals(R.anim.slide_in_left, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
        ActivityHayvanTam last = follow(first);
        assertShows(last, N);
        tap(last.findViewById(R.id.animalsNext));
        assertEquals(R.anim.slide_in_right, shadowOf(last).getPendingTransitionEnterAnimationResourceId());
        ActivityHayvanTam d = follow(last);
        assertShows(d, 1);
        // Walks forward one step at a time from 2 to 28; one more Next wraps to 1, and two Backs
        // give 28, then 27.
        for (int n = 2; n <= N; n++) {
            d = step(d, R.id.animalsNext);
            assertShows(d, n);
        }
        d = step(d, R.id.animalsNext);
        assertShows(d, 1);
        d = step(d, R.id.animalsBack);
        assertShows(d, N);
        d = step(d, R.id.animalsBack);
        assertShows(d, N - 1);
    }

    @Test
    public void categoryOpensTheListAndHomeTheMenu() {
        ActivityHayvanTam d = openFromList(openList(), R.id.buttonKedi);
        tap(d.findViewById(R.id.animalsGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(HayvanlarActivity.class, resolve(startedIntent(d)));
        assertEquals(R.anim.slide_in_left, shadowOf(d).getPendingTransitionEnterAnimationResourceId());
        // After 3000 ms the shared player holds some other sound, so the check after Home shows
        // that Home played the navigate sound again.
        idle(3000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(d.findViewById(R.id.animalsGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(MainActivity.class, resolve(startedIntent(d)));
    }

    @Test
    public void theSeventhOpeningShowsTheAdOnReadAndPlaysTheClipWhenItCloses() {
        ActivityHayvanTam d = openFromList(openList(), R.id.buttonAslan);
        // Openings 2 to 6 show animals 2 to 6. After the sixth opening the counter reads 6 and
        // read plays normally.
        for (int opening = 2; opening <= 6; opening++) {
            d = step(d, R.id.animalsNext);
        }
        tap(d.findViewById(R.id.buttonHayvanOku));
        assertEquals(6, counter());
        assertEquals(tag(6)[3], soundOf(d.mediaPlayer));

        d = step(d, R.id.animalsNext);
        tap(d.findViewById(R.id.buttonHayvanOku));
        // On the seventh opening the counter is back at 1. The read clip is still loaded and
        // playing once the ad path has run.
        assertEquals(1, counter());
        assertEquals(tag(7)[3], soundOf(d.mediaPlayer));
        assertTrue(d.mediaPlayer.isPlaying());

        // Six more openings bring animal 13. After that the counter reads 1 again, and this time
        // the sound button's clip plays.
        for (int opening = 8; opening <= 13; opening++) {
            d = step(d, R.id.animalsNext);
        }
        tap(d.findViewById(R.id.buttonHayvanSes));
        assertEquals(1, counter());
        assertEquals(tag(13)[4], soundOf(d.mediaPlayer));
        assertTrue(d.mediaPlayer.isPlaying());
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceFallsBackToGrey() {
        // Clears every static field a list tap sets, giving the state of a fresh process where
        // nothing was chosen yet.
        HayvanlarActivity.animalName = null;
        HayvanlarActivity.animalColor = null;
        HayvanlarActivity.animalImagePrefix = null;
        HayvanlarActivity.animalImageName = null;
        HayvanlarActivity.animalReadSound = null;
        HayvanlarActivity.animalSound = null;
        HayvanlarActivity.animalOrderNumber = 0;
        ActivityHayvanTam d = launch(new Intent(PKG + ".ActivityHayvanTam"));
        assertEquals(Color.parseColor("#9E9E9E"),
                ((ColorDrawable) d.findViewById(R.id.animalsLayout).getBackground()).getColor());
        TextView text = d.findViewById(R.id.animalsText);
        assertEquals("", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertNull(((ImageView) d.findViewById(R.id.imageViewTamHayvan)).getDrawable());
        // With no sound chosen, read and sound only have to finish without throwing.
        tap(d.findViewById(R.id.buttonHayvanOku));
        tap(d.findViewById(R.id.buttonHayvanSes));
    }
}
