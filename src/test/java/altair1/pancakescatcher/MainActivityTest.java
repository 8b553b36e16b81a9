/*
 * Drives MainActivity on the phone the Phone rule builds and checks what it draws, plays, stores
 * and starts. Touches go straight to the game view as MotionEvents, and Phone.frames runs the
 * clock until the render thread posts new frames. pixel reads the bitmap those frames are drawn
 * into, so a screen check must follow at least one frame. Tests that place pancakes or the chef by
 * hand pause the controller first, which ends the render thread so that no frame moves them.
 * Sign-in and leaderboard checks read the activities started for a result, which the stubbed Play
 * services build.
 */
package altair1.pancakescatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class MainActivityTest {
    // Colours of the art in src/main/res/drawable.
    static final int BACKGROUND = 0xFFFFF3D6, START = 0xFF388E3C, START_PRESSED = 0xFF1B5E20,
            LEADERBOARD = 0xFF3F51B5, CHEF_LEFT = 0xFF1E64C8, CHEF_RIGHT = 0xFF2E9E44,
            CHEF_LEFT_CATCH = 0xFF7B3FB5, CHEF_RIGHT_CATCH = 0xFFE07A00;
    // On the 1080x1920 phone: the middle of Start, and the Leaderboard button.
    static final float START_X = 540, START_Y = 750, LEADERBOARD_X = 50, LEADERBOARD_Y = 50;
    /**
     * TOLERANCE is 1920 / 64 = 30 px around the catch line. The two request codes are the ones the
     * tests expect on the sign-in and leaderboard starts.
     */
    static final int RC_SIGN_IN = 169, RC_LEADERBOARD_UI = 9004, TOLERANCE = 1920 / 64;

    /**
     * Phone.after pauses the last launch and closes its screen after each test, so no render
     * thread outlives it.
     */
    @Rule
    public final Phone phone = new Phone();

    static int pixel(MainActivity activity, int x, int y) {
        // The bitmap is shared by every frame, so this reads the latest frame drawn, or one still
        // being drawn if the render thread is mid-frame.
        return Phone.screen(activity).bitmap().getPixel(x, y);
    }

    /** The colour in the middle of the chef's sprite, 540 px wide, by its lane. */
    static int chefPixel(MainActivity activity) {
        // Lanes 1 and 2 share x 540. The point read is 270 px below the chef's top.
        int[] middles = {324, 540, 540, 756};
        return pixel(activity, middles[activity.chef.getPosition()], activity.chef.getY() + 270);
    }

    static void touch(MainActivity activity, int action, float x, float y) {
        // Arguments are down time, event time, action, x, y and meta state. Dispatching to v skips
        // the activity's own touch handling.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.v.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(MainActivity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The middle of a quarter of the screen width; on the 1080 px phone lane 2 gives 2.5 * 270 =
     * 675.
     */
    static float laneX(int lane) {
        return (lane + 0.5f) * MainActivity.screenWidth / 4;
    }

    /**
     * A greater y is lower on the screen. Returns null when there are no pancakes, and the first
     * of two at the same y.
     */
    static Pancake lowestPancake(MainActivity activity) {
        Pancake lowest = null;
        for (Pancake p : activity.pancake) {
            if (lowest == null || p.getY() > lowest.getY()) {
                lowest = p;
            }
        }
        return lowest;
    }

    /**
     * Plays a round as a person would: a tap on Start, then the chef moved under the lowest
     * pancake until it has caught as many as asked, and away from it after, until the round ends.
     */
    static void playRound(MainActivity activity, int catches) {
        // The round starts on the release of the tap.
        tap(activity, START_X, START_Y);
        Phone.frames(activity, 1);
        // autoCatcher turns true again when the menu is back, which ends the loop. The cap of 2000
        // frames stops a round that never ends.
        for (int frame = 0; !activity.autoCatcher; frame++) {
            assertTrue("the round did not end", frame < 2000);
            Pancake lowest = lowestPancake(activity);
            if (lowest != null) {
                // Once score reaches catches, the chef moves two lanes from the lowest pancake, so
                // it is missed; with catches 1, a pancake in lane 1 sends the chef to lane 3.
                int lane = activity.score < catches ? lowest.getPosition() : (lowest.getPosition() + 2) % 4;
                touch(activity, MotionEvent.ACTION_MOVE, laneX(lane), 1000);
            }
            Phone.frames(activity, 1);
        }
        // The frame after game over is drawn once the fail sound has ended.
        Phone.frames(activity, 1);
    }

    /** The activities started for a result since the last call, in the order they were started. */
    static List<IntentForResult> startedForResult(Activity activity) {
        List<IntentForResult> started = new ArrayList<>();
        // Each call takes one start out of the shadow's record, so the loop empties it and a later
        // call sees only newer starts.
        for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    /** The sign-in screen's result, as the phone hands it back. */
    static void signInResult(MainActivity activity, Intent result) {
        // Calls onActivityResult directly, as the sign-in screen would. The stub GoogleSignInApi
        // signs in when the intent has an "account" extra and fails otherwise.
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, result);
    }

    /** The catch line, as MainActivity sets it on this phone. */
    static int catchLine(MainActivity activity) {
        // The chef's top plus 68 percent of the resized chef sprite's height, cast down to whole
        // pixels.
        return activity.chef.getY() + (int) (activity.chefLResized.getHeight() * 0.68);
    }

    @Test
    public void launchIsFullScreenWithTheGameAsContentAndAsksForSignIn() {
        MainActivity activity = phone.launch();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertSame(activity.v, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1080, activity.backgroundResized.getWidth());
        assertNotNull(MainActivity.playerFail);
        // The only call in this test, so index 0 is a start made during launch.
        List<IntentForResult> started = startedForResult(activity);
        assertEquals(RC_SIGN_IN, started.get(0).requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.get(0).intent.getAction());
    }

    @Test
    public void menuFrameShowsTheMenuAndTheChefCatchesByItselfWithoutScoring() {
        MainActivity activity = phone.launch();
        MediaPlayer menuMusic = MainActivity.playerMenu;
        // 400 / 36 + 1 = 12 frames; each runs the clock at least 36 ms, so at least 432 ms pass,
        // past the 400 ms menu sound.
        Phone.frames(activity, Phone.SOUND_MILLIS / 36 + 1);

        assertEquals(BACKGROUND, pixel(activity, 100, 1200));
        assertEquals(START, pixel(activity, (int) START_X, (int) START_Y));
        assertEquals(LEADERBOARD, pixel(activity, 5, 5));
        assertEquals(CHEF_LEFT, chefPixel(activity));
        // The menu music loops: a new player takes over when one ends, and the ended one is released.
        assertTrue(MainActivity.playerMenu.isPlaying());
        assertNotSame(menuMusic, MainActivity.playerMenu);
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(menuMusic)).getState());

        // From here no frame runs, so the pancakes set below keep their y.
        phone.controller.pause();
        // Three pancakes at y 100, 500 and 900; the one at 900 is the lowest.
        for (int y : new int[] {100, 500, 900}) {
            activity.v.createNextPancake();
            activity.pancake.get(activity.pancake.size() - 1).setY(y);
        }
        Pancake lowest = lowestPancake(activity);
        activity.v.autoPosition();
        assertEquals(lowest.getPosition(), activity.chef.getPosition());

        // In the menu a catch removes the pancake but adds nothing to the score.
        lowest.setY(catchLine(activity));
        activity.v.checkPancakes();
        assertFalse(activity.pancake.contains(lowest));
        assertEquals(0, activity.score);
    }

    @Test
    public void aPressOnStartShowsItPressedAndItsReleaseStartsTheRound() {
        MainActivity activity = phone.launch();
        MediaPlayer menuMusic = MainActivity.playerMenu;
        MediaPlayer gameMusic = MainActivity.player;

        // A press alone is enough for the pressed art to show on the next frame.
        touch(activity, MotionEvent.ACTION_DOWN, START_X, START_Y);
        Phone.frames(activity, 1);
        assertEquals(START_PRESSED, pixel(activity, (int) START_X, (int) START_Y));

        // A release elsewhere only clears the press.
        touch(activity, MotionEvent.ACTION_UP, START_X, 1500);
        Phone.frames(activity, 1);
        assertEquals(START, pixel(activity, (int) START_X, (int) START_Y));
        // The menu is still up: a release off Start does not start a round.
        assertTrue(activity.autoCatcher);

        // A score left from before must be reset to 0 by the start.
        activity.score = 5;
        tap(activity, START_X, START_Y);
        Phone.frames(activity, 1);
        assertFalse(activity.autoCatcher);
        assertEquals(0, activity.score);
        assertTrue(MainActivity.player.isPlaying());
        assertFalse(MainActivity.playerMenu.isPlaying());
        assertFalse(menuMusic.isPlaying());
        // The game music player that was playing before the start is released.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(gameMusic)).getState());
    }

    @Test
    public void inARoundTouchesChooseTheLaneAndACatchScoresOneAsTheSpeedRises() {
        MainActivity activity = phone.launch();
        tap(activity, START_X, START_Y);
        Phone.frames(activity, 1);
        float firstSpeed = MainActivity.ySpeed;

        int[] sprites = {CHEF_LEFT, CHEF_LEFT, CHEF_RIGHT, CHEF_RIGHT};
        for (int lane = 0; lane < 4; lane++) {
            // Lanes 0 and 2 are set by a press and lanes 1 and 3 by a move, so both actions choose
            // the lane. Lanes 0 and 1 draw the left sprite and lanes 2 and 3 the right one.
            touch(activity, lane % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, laneX(lane), 1000);
            assertEquals(lane, activity.chef.getPosition());
            Phone.frames(activity, 1);
            assertEquals(sprites[lane], chefPixel(activity));
        }

        // Follows the lowest pancake until the first catch; 500 frames is the cap.
        for (int frame = 0; activity.score == 0; frame++) {
            assertTrue("no catch", frame < 500);
            touch(activity, MotionEvent.ACTION_MOVE, laneX(lowestPancake(activity).getPosition()), 1000);
            Phone.frames(activity, 1);
        }
        assertEquals(1, activity.score);
        assertTrue(MainActivity.playerCatch.isPlaying());
        // The catch pose shows on the frame after the catch.
        Phone.frames(activity, 1);
        int pose = chefPixel(activity);
        assertTrue(pose == CHEF_LEFT_CATCH || pose == CHEF_RIGHT_CATCH);
        assertTrue(MainActivity.ySpeed > firstSpeed);
    }

    @Test
    public void theChefsLaneFollowsTheScreenQuarters() {
        MainActivity activity = phone.launch();
        phone.controller.pause();

        // x 0 sets lane 0 first, so the next call shows whether x 540 changes it.
        activity.setChefPosition(0);
        activity.setChefPosition(540);
        assertEquals("x at exactly w/2 leaves the chef", 0, activity.chef.getPosition());
        // With quarters of 270 px, x 270 gives lane 1, x 810 lane 2 and x 811 lane 3.
        activity.setChefPosition(270);
        assertEquals(1, activity.chef.getPosition());
        activity.setChefPosition(810);
        assertEquals(2, activity.chef.getPosition());
        activity.setChefPosition(811);
        assertEquals(3, activity.chef.getPosition());
    }

    @Test
    public void aNewPancakeWaitsUntilTheHighestHasFallenPastTheGap() {
        MainActivity activity = phone.launch();
        phone.controller.pause();
        activity.pancake.clear();

        // With no pancakes, a new one can always be made.
        assertTrue(activity.v.canCreateNextPancake(320));
        activity.v.createNextPancake();
        activity.v.createNextPancake();
        // The higher pancake, y 320, decides. Its y must be greater than the gap of 320, so 320
        // blocks and 321 allows.
        activity.pancake.get(0).setY(900);
        activity.pancake.get(1).setY(320);
        assertFalse(activity.v.canCreateNextPancake(320));
        activity.pancake.get(1).setY(321);
        assertTrue(activity.v.canCreateNextPancake(320));
    }

    @Test
    public void aCatchNeedsTheChefsLaneAndTheCatchLineWithinItsTolerance() {
        MainActivity activity = phone.launch();
        phone.controller.pause();
        activity.pancake.clear();
        // Catches score only outside the menu.
        activity.autoCatcher = false;
        activity.v.createNextPancake();
        Pancake pancake = activity.pancake.get(0);
        activity.chef.setPosition(pancake.getPosition());

        // Both ends at exactly 30 px off miss, and so does a pancake on the line in the next lane;
        // the score stays 0.
        pancake.setY(catchLine(activity) + TOLERANCE);
        activity.v.checkPancakes();
        pancake.setY(catchLine(activity) - TOLERANCE);
        activity.v.checkPancakes();
        activity.chef.setPosition((pancake.getPosition() + 1) % 4);
        pancake.setY(catchLine(activity));
        activity.v.checkPancakes();
        assertEquals(0, activity.score);

        activity.chef.setPosition(pancake.getPosition());
        // 29 px below the line is inside the tolerance, so it scores.
        pancake.setY(catchLine(activity) + TOLERANCE - 1);
        activity.v.checkPancakes();
        assertEquals(1, activity.score);
        // A caught pancake is taken off the list.
        assertTrue(activity.pancake.isEmpty());

        // A catch while the catch sound plays starts it again.
        activity.v.createNextPancake();
        activity.chef.setPosition(activity.pancake.get(0).getPosition());
        activity.pancake.get(0).setY(catchLine(activity));
        activity.v.checkPancakes();
        assertEquals(2, activity.score);
        assertTrue(MainActivity.playerCatch.isPlaying());
    }

    @Test
    public void aMissedPancakeEndsTheRoundAndTheMenuShowsTheLastScore() {
        MainActivity activity = phone.launch();
        // One catch, then the chef moves away until a pancake is missed.
        playRound(activity, 1);

        assertTrue(activity.showMenu);
        assertEquals(1, activity.score);
        // By the extra frame playRound runs, the fail sound has played to its end.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, ((ShadowMediaPlayer) Shadow.extract(MainActivity.playerFail)).getState());
        assertFalse(MainActivity.player.isPlaying());
        assertEquals(START, pixel(activity, (int) START_X, (int) START_Y));
    }

    @Test
    public void aHighScoreIsKeptForTheNextLaunch() {
        // Two catches in a round on the first launch; the second launch must read them back from
        // what was saved.
        playRound(phone.launch(), 2);

        assertEquals(2, phone.launch().highScore);
    }

    @Test
    public void aHighScoreSavedForAnotherPhoneIsZero() {
        // A high score of 40 saved beside phone number 123 is not taken as this launch's high
        // score.
        Coding coding = new Coding(300, RuntimeEnvironment.getApplication());
        coding.toCode(123, RuntimeEnvironment.getApplication(), Coding.KEY_PHONE_ID);
        coding.toCode(40, RuntimeEnvironment.getApplication(), Coding.KEY_HIGHSCORE);

        assertEquals(0, phone.launch().highScore);
    }

    @Test
    public void theLeaderboardButtonAsksForSignInAndOpensTheLeaderboardWhenSignedIn() {
        MainActivity activity = phone.launch();
        // Drains the sign-in start made at launch.
        startedForResult(activity);

        // A release with no press before it starts nothing.
        touch(activity, MotionEvent.ACTION_UP, LEADERBOARD_X, LEADERBOARD_Y);
        assertTrue(startedForResult(activity).isEmpty());

        // A whole tap while nobody is signed in asks for sign-in.
        tap(activity, LEADERBOARD_X, LEADERBOARD_Y);
        List<IntentForResult> started = startedForResult(activity);
        assertEquals(1, started.size());
        assertEquals(RC_SIGN_IN, started.get(0).requestCode);

        // Once signed in, the same tap starts the leaderboard; the latest start is checked.
        signInResult(activity, new Intent().putExtra("account", "player"));
        tap(activity, LEADERBOARD_X, LEADERBOARD_Y);
        started = startedForResult(activity);
        assertEquals(RC_LEADERBOARD_UI, started.get(started.size() - 1).requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", started.get(started.size() - 1).intent.getAction());
    }

    @Test
    public void aSignInResultSignsInOrShowsWhyItFailed() {
        MainActivity activity = phone.launch();

        // A failed result with a status message shows that message.
        signInResult(activity, new Intent().putExtra("statusMessage", "No network"));
        assertEquals("No network", dialogMessage());
        // A failure without a message shows "error signIn" instead. Neither failure signs an
        // account in.
        signInResult(activity, new Intent());
        assertEquals("error signIn", dialogMessage());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        signInResult(activity, new Intent().putExtra("account", "player"));
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    static String dialogMessage() {
        // The latest dialog is the one the last sign-in result opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aNewHighScoreReachesTheLeaderboardWhenSignedIn() {
        MainActivity activity = phone.launch();
        // Signs in before the round, so the new high score can reach the leaderboard.
        signInResult(activity, new Intent().putExtra("account", "player"));
        playRound(activity, 1);
        // Drains earlier starts, so the last start after the tap is the leaderboard's.
        startedForResult(activity);

        tap(activity, LEADERBOARD_X, LEADERBOARD_Y);
        List<IntentForResult> started = startedForResult(activity);
        // The one-catch round gives score 1, carried as a long extra; -1 would mean the extra is
        // missing.
        assertEquals(1L, started.get(started.size() - 1).intent.getLongExtra("score", -1));
    }

    @Test
    public void theOptionsMenuInflates() {
        MainActivity activity = phone.launch();

        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void pauseEndsTheRenderThreadAndStopsTheMusicAndResumeDrawsAgain() {
        MainActivity activity = phone.launch();
        // Keeps the thread before the pause, so the test can still check that thread afterwards.
        Thread renderThread = activity.v.t;
        Phone.frames(activity, 1);

        phone.controller.pause();
        assertFalse(renderThread.isAlive());
        assertFalse(MainActivity.playerMenu.isPlaying());

        phone.controller.resume();
        // Counts the frames posted before the resume, so a new post proves that drawing started
        // again.
        int posted = Phone.screen(activity).posted();
        Phone.frames(activity, 1);
        assertTrue(Phone.screen(activity).posted() > posted);
        assertTrue(MainActivity.playerMenu.isPlaying());
    }

    @Test
    public void rotateBitmapByNinetyDegreesSwapsWidthAndHeight() {
        MainActivity activity = phone.launch();
        // A 30 x 10 bitmap turned 90 degrees must become 10 x 30.
        Bitmap rotated = activity.v.RotateBitmap(Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888), 90);

        assertEquals(10, rotated.getWidth());
        assertEquals(30, rotated.getHeight());
    }
}
