/*
 * Base class for the screen tests. Before each test, setUpMedia records every MediaPlayer in
 * players, reports every source as playable, keys descriptor sources by their offset and clears
 * SharedPlayer's static player. The navigation helpers launch activities only through manifest
 * resolution, so a test also proves the manifest wiring. The touch helpers send real DOWN and UP
 * events, so touch listeners and click listeners both run. The lookup helpers turn players,
 * drawables and animations back into resource names for comparison.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared setup for the screen tests: Robolectric's media info provider (its stand-in for the
 * device's audio decoder), a record of every player made, and ways to tell which raw sound a
 * player holds and to follow an activity's started intent as the manifest resolves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** Every MediaPlayer made during the test, in order. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpMedia() {
        // A player opened on a raw resource's descriptor is told apart by its offset in the APK.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset:" + offset);
        // Every source reports a 60000 ms length and no preparation delay, so a started player is
        // still STARTED through the tests' idle waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // playing() scans this list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each test starts as a fresh process would, before the shared player is made.
        try {
            Field shared = SharedPlayer.class.getDeclaredField("player");
            shared.setAccessible(true);
            // The static field lives as long as the JVM. Without this reset, a shared player and
            // its sound from an earlier test would show up in sharedSound.
            shared.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Resources res() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every delayed post that falls
        // due, so timed sounds and hides can be checked at set points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The raw sound name that the player was last given, or null. */
    protected static String soundOf(MediaPlayer player) {
        ShadowMediaPlayer shadow = shadowOf(player);
        // A player made from a resource id records that id; a player given a descriptor falls
        // through to its data source below.
        if (shadow.getSourceResId() != 0) {
            return res().getResourceEntryName(shadow.getSourceResId());
        }
        DataSource source = shadow.getDataSource();
        if (source == null) {
            return null;
        }
        // Reopens each raw resource and rebuilds the same offset key. The first match names the
        // sound, and if none matches the result is null.
        for (Field field : R.raw.class.getFields()) {
            try (AssetFileDescriptor afd = res().openRawResourceFd(field.getInt(null))) {
                if (source.equals(DataSource.toDataSource("offset:" + afd.getStartOffset()))) {
                    return field.getName();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** The sound of the player that every short effect shares. */
    protected static String sharedSound() {
        return soundOf(SharedPlayer.getPlayer());
    }

    /** The sounds of the players made in this test that are playing now. */
    protected List<String> playing() {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : players) {
            // Only STARTED players count; prepared, paused and ended players are left out.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                names.add(soundOf(player));
            }
        }
        return names;
    }

    /** The intent that the activity started last, which must resolve through the manifest. */
    protected static Intent startedIntent(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so one start can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /**
     * The activity class that the package manager resolves the intent to. As startActivity does,
     * only filters with the DEFAULT category match, but for the launcher's own intent.
     */
    protected static Class<? extends Activity> resolve(Intent intent) {
        // Example: a RenklerActivity action intent has no launcher category, so only filters that
        // also list DEFAULT resolve it.
        int flags = intent.hasCategory(Intent.CATEGORY_LAUNCHER) ? 0 : PackageManager.MATCH_DEFAULT_ONLY;
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, flags);
        assertNotNull("no activity for " + intent, info);
        try {
            // Launching by the resolved class, not the intent's component, is what makes a wrong
            // manifest entry fail.
            return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the activity that the intent resolves to, as the system would. */
    protected static <T extends Activity> T launch(Intent intent) {
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(resolve(intent), intent).setup().get();
        return activity;
    }

    /** Launches what the activity started last. */
    protected static <T extends Activity> T follow(Activity from) {
        return launch(startedIntent(from));
    }

    /** Presses the view as a finger would, without letting it go. */
    protected static void press(View view) {
        // The point (1, 1) lies inside the view, so the view takes the press. DOWN alone runs
        // press handlers such as ButtonHelper's sound and tint.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Presses and releases the view as a finger would; the view clicks itself on release. */
    protected static void tap(View view) {
        press(view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that the view posted on release, plus anything due now; delayed posts
        // still wait for idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button on the detail and launches what it started: a detail of the same class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T step(T detail, int button) {
        tap(detail.findViewById(button));
        // The cast fails if the button started an activity of another class.
        return (T) detail.getClass().cast(follow(detail));
    }

    /** Taps the button; returns those of the views that its click set animating, in order. */
    protected static List<Integer> tapAnimating(Activity a, int button, int... ids) {
        View view = a.findViewById(button);
        press(view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        List<Integer> seen = new ArrayList<>();
        // Runs main-loop tasks one at a time, up to 20, and stops after the first task that leaves
        // any listed view animating. That is normally the posted click, so the result lists what
        // the click started, in the order of ids.
        for (int i = 0; i < 20 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (int id : ids) {
                if (a.findViewById(id).getAnimation() != null) {
                    seen.add(id);
                }
            }
        }
        // Runs the remaining due tasks so the test continues from a settled looper.
        shadowOf(Looper.getMainLooper()).idle();
        return seen;
    }

    /** The app's string named prefix + n, such as item n's TAG ("Renk_TAG_" + n). */
    protected static String tagText(String prefix, int n) {
        // A missing name gives identifier 0, and getString(0) throws, so a missing tag fails the
        // test.
        return res().getString(res().getIdentifier(prefix + n, "string",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The drawable resource name that the drawable was made from, or null for no drawable. */
    protected static String drawableName(Drawable drawable) {
        return drawable == null ? null : res().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /** The int that the app keeps under the key in its default preferences, or 0. */
    protected static int savedInt(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt(key, 0);
    }

    /** The player holds the sound and is playing. */
    protected static void assertPlays(String sound, MediaPlayer player) {
        assertEquals(sound, soundOf(player));
        assertTrue(player.isPlaying());
    }

    /** The last animation started on the view is the named one (same kind and length). */
    protected static void assertAnimated(String name, View view) {
        List<Animation> started = shadowOf(view).getAnimations();
        assertFalse(name + " never started", started.isEmpty());
        Animation expected = AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(),
                res().getIdentifier(name, "anim", res().getResourcePackageName(R.anim.bounce)));
        // Compares only the last animation started, so earlier animations on the same view do not
        // matter.
        assertEquals(name, describe(expected), describe(started.get(started.size() - 1)));
    }

    /**
     * Produces text in the form "SimpleNamexRepeats duration", followed by " ChildNamexRepeats"
     * for each child of a set.
     */
    private static String describe(Animation animation) {
        // A set's children take its duration only once started, so only their kinds and repeats count.
        String text = animation.getClass().getSimpleName() + "x" + animation.getRepeatCount()
                + " " + animation.getDuration();
        if (animation instanceof AnimationSet) {
            for (Animation child : ((AnimationSet) animation).getAnimations()) {
                text += " " + child.getClass().getSimpleName() + "x" + child.getRepeatCount();
            }
        }
        return text;
    }

    /** True when the analytics stand-in logged one line containing all the texts. */
    protected static boolean logged(String... texts) {
        // All texts must occur in the same log line, in any order. With no texts, any logged line
        // returns true.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            boolean all = true;
            for (String text : texts) {
                all &= item.msg.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
