/*
 * Runs a full-screen pancake-catching game on a SurfaceView whose own thread draws, moves and
 * scores pancakes, while the UI thread delivers touches. The activity sizes the images and speeds
 * from the display, restores a stored high score through Coding, and submits scores to a Google
 * Play Games leaderboard after sign-in. The touch handler and the render loop share the flags
 * showMenu, autoCatcher and gaming, which move the game between a self-playing menu demo and a
 * real round; startGame and gameOver switch between the two. onResume starts the render thread and
 * onPause stops and joins it, so each resume builds a fresh Chef.
 */
package altair1.pancakescatcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Request code for the sign-in screen; onActivityResult compares against it to pick out the
     * sign-in result.
     */
    private static final int RC_SIGN_IN = 169;
    /**
     * Request code for the leaderboard screen; onActivityResult has no branch for it.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    private static final String LEADERBOARD_ID="YOUR_LEADERBOARD_ID";
    /**
     * The render thread swaps player and playerMenu for new instances when a track stops, so these
     * references must be re-read rather than kept.
     */
    static MediaPlayer player, playerMenu, playerFail, playerCatch;
    private final String FILE_NAME = "score";
    ArrayList<Pancake> pancake;

    Bitmap backgroundResized;
    Bitmap cake1Resized, cake1, cake2Resized, cake2, menu, menuResized, menuStartClick, menuStartClickResized, leaderboardButton;
    Bitmap chefL, chefLResized, chefR, chefRResized, chefLcatch, chefLcatchResized, chefRcatch, chefRcatchResized, background;
    Chef chef;
    Coding coding;

    /**
     * numberID is a checksum of the device ID built by getNumberID; a stored high score is
     * accepted only when the ID saved with it matches.
     */
    int highScore, numberID;

    /**
     * Display size in pixels, set in onCreate before any bitmap is scaled; static, so it can be
     * read without an activity reference.
     */
    static float screenWidth, screenHeight;

    OurView v;

    boolean end;
    /**
     * gaming becomes true once startGame has run for the current round; clickingStart and
     * clickingLeaderboard record a press that began on a button, so the release can be matched to
     * it.
     */
    boolean gaming, clickingStart, clickingLeaderboard;

    /**
     * SPEED_MULTIPLY and SPEED_PLUS drive the logarithmic speed ramp in useLogaritmus, and
     * startGame resets them.
     */
    private float SPEED_MULTIPLY = 1;
    private float SPEED_PLUS = 7;
    /**
     * primarSpeed is the base speed scaled to screen height; ySpeed is the current fall speed,
     * which updateSpeed raises during a round.
     */
    static float primarSpeed;
    static float ySpeed;

    /**
     * Timestamps useLinear uses to raise the speed at most once every 50 ms.
     */
    long speedBefore, updateSpeed;

    private int FREQUENCY_OF_PANCAKES;
    private int PANCAKE_TOLERANCE_CATCH;
    private int PANCAKE_POS_CATCH;
    static int MAXIMUM_SPEED_OF_PANCAKES;
    private int SCORE_SIZE;

    int score = 0;

    String id;
    int counterPancakes = 0;
    int counterPancakesBefore = 0;

    /**
     * autoCatcher true means the menu demo is running and the chef follows pancakes by itself;
     * releasing the start button clears showMenu; canTouchDisplay gates onTouch. Touch events
     * write these flags and the render thread reads them.
     */
    boolean autoCatcher = true, showMenu = true, canTouchDisplay = true;

    float x, y;



    /**
     * The order matters: the screen size must be known before setBitmaps scales images and before
     * the speed constants are derived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = new OurView(this);    //povede se na surfaceview

        getSupportActionBar().hide();       //skryje action bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   //skryje oznamovaci listu

        setContentView(v);

        coding = new Coding(300, this);  //dekoduje uloženy highscore
        highScore = coding.decode("highScore");

        id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getNumberID();

        // A score saved with a different device checksum is treated as no score at all.
        if (coding.decode("id") != numberID)
            highScore = 0;

        // Submitting the restored score also launches sign-in when no account is present yet.
        updateLeaderBoard(highScore);
        pancake = new ArrayList<>();   //kolekce palačinek

        Display display = getWindowManager().getDefaultDisplay();	//získá Display
        Point size = new Point();   //bod s rozměry
        display.getSize(size);      //naplní bod

        screenWidth = size.x;       //uloží velikost displeje při běhu
        screenHeight = size.y;
        // Score text size follows the width; a 1080-pixel-wide screen gives 63 pixels.
        SCORE_SIZE = (int)(screenWidth/17);

        //nastaví základní rychlost podle poměru velikosti obrazu při běhu
        // a velikosti obrazu pro které byla rychlost nastavená

        primarSpeed = screenHeight/1280;  //v případě že je to nižší než jedna
        if(primarSpeed < 1){           //tak se nastaví základní
            primarSpeed = 1;           //rychlost na jedna
        }
        ySpeed = primarSpeed;



        // On a 1920-pixel screen a new pancake may spawn once the highest one has fallen past 320,
        // a catch allows 30 pixels either side of the catch line, and with a base of 1.5 the
        // maximum speed is 30.
        FREQUENCY_OF_PANCAKES = (int)(screenHeight / 6);      //frekvence padání palačinek
        PANCAKE_TOLERANCE_CATCH = (int)(screenHeight / 64);
        MAXIMUM_SPEED_OF_PANCAKES = (int)(primarSpeed * 20);       //maximální rychlost

        v.setOnTouchListener(this);

        setBitmaps();

        y = 0;
        x = 0;

        // All four players are created here; the render loop later replaces player and playerMenu
        // with new instances whenever they stop.
        player = MediaPlayer.create(this, R.raw.playing);
        playerCatch = MediaPlayer.create(this, R.raw.catchh);
        playerFail = MediaPlayer.create(this, R.raw.fail);
        playerMenu = MediaPlayer.create(this, R.raw.menumusic);
    }

    /**
     * Adds the character codes of the ANDROID_ID string into numberID, so an ID of "ab" gives 97 +
     * 98 = 195. It adds onto the field, so it relies on being called once while numberID is still
     * 0.
     */
    protected void getNumberID() {
        for (int i = 0; i < id.length(); i++) {
            numberID += id.charAt(i);
        }
    }

    /**
     * Returns the height that keeps the aspect ratio at a new width: an image of 400 by 300 scaled
     * to 540 wide gets 540 / 400 * 300 = 405.
     */
    protected int calculateRatio(float newWidth, int originalWidth, int originalHeight) {
        return (int) ((double) newWidth / originalWidth * originalHeight);
    }

    /**
     * Each image is decoded, then scaled to a fraction of the screen width with its aspect ratio
     * kept, and the full-size reference is dropped so only the scaled copy is held. Chef sprites
     * and the menu take half the width, pancakes a seventh and the leaderboard button a third; the
     * background is stretched to fill the screen.
     */
    protected void setBitmaps() {
        menu = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
        menuResized = Bitmap.createScaledBitmap(menu, (int) screenWidth / 2,
                calculateRatio(screenWidth / 2, menu.getWidth(), menu.getHeight()), true);
        menu = null;

        menuStartClick = BitmapFactory.decodeResource(getResources(), R.drawable.menuclick);
        menuStartClickResized = Bitmap.createScaledBitmap(menuStartClick, (int) screenWidth / 2,
                calculateRatio(screenWidth / 2, menuStartClick.getWidth(), menuStartClick.getHeight()), true);
        menuStartClick = null;

        // The leaderboard button is scaled into the same field, and its scaled size is the touch
        // area that leaderboardClick tests.
        leaderboardButton = BitmapFactory.decodeResource(getResources(), R.drawable.leaderboard);
        leaderboardButton = Bitmap.createScaledBitmap(leaderboardButton, (int)screenWidth/3,
                calculateRatio(screenWidth / 3, leaderboardButton.getWidth(), leaderboardButton.getHeight()), true);

        cake1 = BitmapFactory.decodeResource(getResources(), R.drawable.pal1);    //bitmapa se naplní palačinkou
        cake1Resized = Bitmap.createScaledBitmap(cake1, (int)screenWidth / 7,
                calculateRatio(screenWidth / 7, cake1.getWidth(), cake1.getHeight()), true);
        cake1 = null;

        cake2 = BitmapFactory.decodeResource(getResources(), R.drawable.pal2);
        cake2Resized = Bitmap.createScaledBitmap(cake2, (int)screenWidth / 7,
                calculateRatio(screenWidth / 7, cake2.getWidth(), cake2.getHeight()), true);
        cake2 = null;

        background = BitmapFactory.decodeResource(getResources(),R.drawable.background);
        backgroundResized = Bitmap.createScaledBitmap(background,(int)screenWidth,(int)screenHeight,true);
        background = null;

        chefL = BitmapFactory.decodeResource(getResources(),R.drawable.chef1);
        chefLResized = Bitmap.createScaledBitmap(chefL,(int)screenWidth/2,calculateRatio(screenWidth/2, chefL.getWidth(), chefL.getHeight()),true);
        chefL = null;

        chefR = BitmapFactory.decodeResource(getResources(),R.drawable.chef2);
        chefRResized = Bitmap.createScaledBitmap(chefR,(int)screenWidth/2,calculateRatio(screenWidth/2, chefR.getWidth(), chefR.getHeight()),true);
        chefR = null;

        chefLcatch = BitmapFactory.decodeResource(getResources(),R.drawable.chef1catch);
        chefLcatchResized = Bitmap.createScaledBitmap(chefLcatch,(int)screenWidth/2,calculateRatio(screenWidth/2, chefLcatch.getWidth(), chefLcatch.getHeight()),true);
        chefLcatch = null;

        chefRcatch = BitmapFactory.decodeResource(getResources(),R.drawable.chef2catch);
        chefRcatchResized = Bitmap.createScaledBitmap(chefRcatch,(int)screenWidth/2,calculateRatio(screenWidth/2, chefRcatch.getWidth(),chefRcatch.getHeight()),true);
        chefRcatch = null;
    }


    /**
     * Music is paused before the render thread stops; v.pause blocks until the loop has finished
     * its current pass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlayingMusic();
        v.pause();
    }

    /**
     * A paused player reports isPlaying false, so after resume the render loop replaces the player
     * for the current mode with a new one started from the beginning.
     */
    private void stopPlayingMusic() {
        if (player.isPlaying())
            player.pause();

        if(playerMenu.isPlaying())
            playerMenu.pause();
    }


    /**
     * Each resume starts a new render thread and attempts a silent sign-in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        v.resume();
        signInSilently();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The hit area sits inside the menu image, which is drawn at a quarter of the screen. On a
     * 1080 by 1920 screen it spans x from about 317 to 763 and y from 672 to 840.
     */
    public boolean startButtonClick(float mx, float my) {
        if ((mx > screenWidth / 4 + screenWidth / 23) && (mx < 3 * screenWidth / 4 - screenWidth / 23))
            if ((my > screenHeight / 4 + screenHeight / 10) && (my < screenHeight / 2 - screenHeight / 16)) {
                return true;
            }
        return false;
    }

    /**
     * The button is drawn at the top-left corner, so its scaled size is the hit area; touches
     * exactly on the edges don't count.
     */
    public boolean leaderboardClick(float mx, float my) {
        if (mx > 0 && mx < leaderboardButton.getWidth() && my > 0 && my < leaderboardButton.getHeight())
            return true;
        return false;
    }


    /**
     * In the menu, a press only marks which button it landed on. The start button acts on release
     * inside its area, which clears showMenu so the render loop starts a round. During a round,
     * every down, move and up sends the chef to the touched lane. The leaderboard opens only when
     * both the press and the release land on its button.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!canTouchDisplay)
            return false;
        switch(motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                x = motionEvent.getX();
                if (!autoCatcher)
                    setChefPosition(x);
                else {
                    if (startButtonClick(motionEvent.getX(), motionEvent.getY())) {
                        clickingStart = true;
                    } else if (leaderboardClick(motionEvent.getX(), motionEvent.getY())) {
                        clickingLeaderboard = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = motionEvent.getX();
                if (!autoCatcher)
                    setChefPosition(x);
                break;
            case MotionEvent.ACTION_UP:
                x = motionEvent.getX();
                if (!autoCatcher)
                    setChefPosition(x);
                // This check also runs during a round, when showMenu is already false, so there it
                // changes nothing visible.
                if (startButtonClick(motionEvent.getX(), motionEvent.getY())) {
                    clickingStart = false;
                    showMenu = false;
                } else {
                    clickingStart = false;
                }
                if (leaderboardClick(motionEvent.getX(), motionEvent.getY()) && clickingLeaderboard) {
                    showLeaderBoards();
                    clickingLeaderboard = false;
                }
                break;
        }
        return true;
    }

    /**
     * Splits the width into four lanes, numbered 0 to 3 from the left. An x exactly at half the
     * width matches no branch and leaves the lane unchanged, while an x exactly at three quarters
     * falls into lane 2.
     */
    public void setChefPosition(float x) {
        if (x < screenWidth / 4)
            chef.setPosition(0);
        else if (x < screenWidth / 2)
            chef.setPosition(1);
        else if (x > 3 * screenWidth / 4)
            chef.setPosition(3);
        else if (x > screenWidth / 2)
            chef.setPosition(2);
    }

    private boolean signedIn() {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    /**
     * When no account is present the sign-in screen is launched, but it finishes later, so the
     * second check submits only if an account was already available.
     */
    private void updateLeaderBoard(int highScore) {
        if (!signedIn()) {
            startSignInIntent();
        }
        if (signedIn()) {

            Games.getLeaderboardsClient(this,
                    GoogleSignIn.getLastSignedInAccount(this)).submitScore(LEADERBOARD_ID, highScore);

        }
    }

    /**
     * Tries to sign in without showing any screen, using the default games sign-in options.
     */
    private void signInSilently() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            // sign in was successful
                            final GoogleSignInAccount signedInAccount = task.getResult();
                        }
                    }
                });
    }

    /**
     * Launches the interactive sign-in screen; its outcome comes back in onActivityResult under
     * RC_SIGN_IN.
     */
    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Follows the same sign-in pattern as updateLeaderBoard; once the leaderboard intent is ready,
     * it is started as a new screen.
     */
    private void showLeaderBoards(){
        if (!signedIn())
            startSignInIntent();
        if(signedIn()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getLeaderboardIntent(LEADERBOARD_ID)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }

    /**
     * Only sign-in results are examined. On failure, the status message is shown in a dialog, or a
     * fallback text when the message is null or empty.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
            } else {
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty())
                    message = "error signIn";
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * Surface view that runs the game loop on its own thread; isItOK is volatile so pause, called
     * on the UI thread, can stop the loop by clearing it.
     */
    public class OurView extends SurfaceView implements Runnable {
        Thread t = null;
        SurfaceHolder holder;
        volatile boolean isItOK = false;

        public OurView(Context context) {
            super(context);
            holder = getHolder();
        }

        /**
         * Creates the chef for this thread and sets the catch line at chef.getY() plus 68% of the
         * chef sprite's height, then loops while isItOK. A frame runs only when more than 35 ms
         * have passed since the previous one, capping the rate near 28 frames per second. Between
         * frames, and while the surface is invalid, the loop spins.
         */
        @Override
        public void run() {
            long frameProcessingStartTime = 0;

            chef = new Chef(this, chefLResized, chefRResized, chefLcatchResized, chefRcatchResized);
            PANCAKE_POS_CATCH = chef.getY() + (int)(chefLResized.getHeight() * 0.68);
            while (isItOK) {
                if (!holder.getSurface().isValid()) {
                    continue;
                }

                long startTime = System.currentTimeMillis();
                long updated = frameProcessingStartTime + 35;  //omezeni fps

                if (updated < startTime) {

                    frameProcessingStartTime = startTime;


                    canTouchDisplay = true;

                    if ((startTime - 5) > startTime) {
                        canTouchDisplay = false;
                    }

                    // When showMenu has been cleared and no round is running, a round starts here
                    // on the render thread, so the reset never overlaps drawing.
                    if(!showMenu && !gaming) {
                        gaming = true;
                        startGame();
                    }

                    if (canCreateNextPancake(FREQUENCY_OF_PANCAKES)) {
                        createNextPancake();
                    }

                    // The canvas stays locked from here until unlockCanvasAndPost, covering both
                    // drawing and movement.
                    Canvas c = holder.lockCanvas();

                    if(autoCatcher) {  //podle toho jestli je automatické ovládání menu "true"
                        //nastaví pozici panáka
                        autoPosition();
                        // A finished MediaPlayer is replaced with a new one to loop the menu
                        // music, and released once the new one has taken its place.
                        if (!playerMenu.isPlaying()) {
                            MediaPlayer previous = playerMenu;
                            playerMenu = MediaPlayer.create(MainActivity.this, R.raw.menumusic);
                            previous.release();
                            playerMenu.start();
                        }

                    } else {
                        // During a round the speed grows every frame, and the game music is
                        // restarted the same way as the menu music.
                        updateSpeed();

                        if (!player.isPlaying()) {
                            MediaPlayer previous = player;
                            player = MediaPlayer.create(MainActivity.this, R.raw.playing);
                            previous.release();
                            player.start();
                        }
                    }

                    // Drawing happens before movement, so each posted frame shows the pancakes
                    // where they were at the start of the frame.
                    drawAll(c);

                    //pohyb palačinek v pěti krocích za snímek, po každém kroku kontrola chycení
                    for(int i = 0; i < 5; i++){
                        for(int j = 0; j < pancake.size(); j++){
                            pancake.get(j).update();  //zmena pozice palaciny
                        }
                        // Checking after each fifth of the movement keeps a fast pancake from
                        // jumping over the narrow catch window between checks.
                        checkPancakes();
                    }
                    holder.unlockCanvasAndPost(c);  //odemkne canvas

                    // The game ends only after the frame is posted, so the losing position is
                    // shown before gameOver resets the state.
                    if(end)
                        gameOver();
                }
            }
        }

        /**
         * Speed is the base times the log of the pancake count scaled by SPEED_MULTIPLY, plus ten
         * times the base; SPEED_MULTIPLY then grows by SPEED_PLUS every frame. With a base of 1
         * the speed starts at 10, and with 3 pancakes and a multiplier of 15 it is ln(46) + 10,
         * about 13.8.
         */
        protected void useLogaritmus() {
            ySpeed = primarSpeed * (float) Math.log(((counterPancakes * SPEED_MULTIPLY) + 1)) + (primarSpeed * 10);
            SPEED_MULTIPLY = SPEED_MULTIPLY + SPEED_PLUS;

            // At counts 24, 49 and so on, SPEED_PLUS grows once by a tenth of the count, so a
            // count of 24 adds 2. The guard stops the increase from repeating on every frame at
            // the same count.
            if (counterPancakes % 25 == 24) {   //kazdych 25 palacinek
                if (counterPancakesBefore != counterPancakes) {
                    SPEED_PLUS = SPEED_PLUS + (counterPancakes / 10);
                    counterPancakesBefore = counterPancakes;
                }
                counterPancakesBefore = counterPancakes;
            }
        }

        /**
         * After the logarithmic phase, the speed rises by 0.005 of the base at most once per 50
         * ms, which is about 0.1 of the base per second.
         */
        protected void useLinear() {
            updateSpeed = System.currentTimeMillis();
            if ((speedBefore + 50) < updateSpeed) {
                speedBefore = updateSpeed;
                ySpeed = (float) (ySpeed + (primarSpeed * 0.005));
            }
        }

        /**
         * Switches from the logarithmic ramp to the linear one once the speed reaches 15 times the
         * base.
         */
        protected void updateSpeed() {
            if (ySpeed < primarSpeed * 15) {
                useLogaritmus();
            } else useLinear();
        }

        protected void createNextPancake() {
            Pancake p = new Pancake(this, cake1Resized, cake2Resized);
            pancake.add(p);
            counterPancakes++;
        }

        /**
         * Finds the pancake with the smallest y, the one highest on screen, and allows a new one
         * once it has fallen past freq; an empty list always allows one.
         */
        protected boolean canCreateNextPancake(int freq) {
            if (pancake.size() == 0)
                return true;

            int minValue = Integer.MAX_VALUE;
            int minIndex = 0;

            for (int i = 0; i < pancake.size(); i++) {
                if (pancake.get(i).getY() < minValue) {
                    minValue = pancake.get(i).getY();
                    minIndex = i;
                }
            }
            return pancake.get(minIndex).getY() > freq;
        }

        /**
         * Returns to the menu demo: clears the pancakes and the round flags and stops the game
         * music. It then holds the render thread until the fail sound has finished, before the
         * next frame. startGame stopped the menu player, so the next menu frame finds it not
         * playing and creates a fresh one.
         */
        protected void gameOver() {
            playerFail.start();

            checkHighScore();

            pancake.clear();
            end = false;
            autoCatcher = true;

            showMenu = true;
            clickingStart = false;
            gaming = false;
            player.stop();
            while (true)
                if (!playerFail.isPlaying())
                    break;
        }

        /**
         * Returns every round value to its starting state, including the speed ramp. It then
         * replaces the game player with a new one started from the beginning and stops the menu
         * music.
         */
        protected void startGame() {
            pancake.clear();
            score = 0;
            end = false;
            clickingStart = false;
            autoCatcher = false;
            ySpeed = primarSpeed;
            SPEED_MULTIPLY = 1;
            SPEED_PLUS = 7;

            counterPancakes = 0;
            counterPancakesBefore = 0;
            MediaPlayer previous = player;
            player = MediaPlayer.create(MainActivity.this, R.raw.playing);
            previous.release();
            player.start();
            playerMenu.stop();
        }

        /**
         * Only a score above the stored one is saved, together with the device checksum, and
         * submitted to the leaderboard.
         */
        protected void checkHighScore() {
            if (score > highScore) {
                highScore = score;
                coding.toCode(numberID, MainActivity.this, Coding.KEY_PHONE_ID);
                coding.toCode(highScore, MainActivity.this, Coding.KEY_HIGHSCORE);
                updateLeaderBoard(highScore);
            }
        }


        /**
         * Sends the chef to the lane of the lowest pancake, the one with the largest y, but only
         * when more than two pancakes are on screen; with fewer, the chef stays where it is.
         */
        protected void autoPosition() {
            int maxValue = Integer.MIN_VALUE;
            int i = 0;
            for (int j = 0; j < pancake.size(); j++) {
                if (pancake.get(j).getY() > maxValue) {
                    maxValue = pancake.get(j).getY();
                    i = j;
                }
            }
            if(pancake.size() > 2)
                chef.setAutoPosition(pancake.get(i).getPosition());
        }

        /**
         * The leaderboard button is drawn at the top-left corner to match leaderboardClick, and
         * the start image switches to its pressed version while clickingStart is set.
         */
        protected void drawMenu(Canvas c) {
            c.drawBitmap(leaderboardButton, 0, 0, null);
            if (clickingStart) {
                c.drawBitmap(menuStartClickResized, screenWidth / 4, screenHeight / 4, null);
            } else {
                c.drawBitmap(menuResized, screenWidth / 4, screenHeight / 4, null);
            }
        }

        /**
         * The drawing order sets the layering: background, chef, pancakes, score, and on top the
         * menu with the high score.
         */
        protected void drawAll(Canvas c) {
            c.drawBitmap(backgroundResized, 0, 0, null);
            chef.onDraw(c);
            drawPancakes(c);
            drawScore(c);
            if (showMenu) {
                drawMenu(c);
                drawHighScore(c);
            }
        }

        /**
         * A pancake is caught when it is in the chef's lane and strictly within
         * PANCAKE_TOLERANCE_CATCH of the catch line: with the line at 1500 and a tolerance of 30,
         * that is y from 1471 to 1529. In the menu demo, catches animate the chef without scoring
         * or sound.
         */
        public void checkPancakes() {  //zda ji kuchař chytil nebo minul
            checkAnomaly();
            for (int i = 0; i < pancake.size(); i++) {

                if ((pancake.get(i).getPosition() == chef.getPosition()) && (pancake.get(i).getY() + PANCAKE_TOLERANCE_CATCH) > PANCAKE_POS_CATCH
                        && (pancake.get(i).getY() - PANCAKE_TOLERANCE_CATCH) < PANCAKE_POS_CATCH) {

                    if (!autoCatcher) {
                        score++;

                        // A catch sound that is still playing is rewound, so each rapid catch
                        // restarts it.
                        if (playerCatch.isPlaying())
                            playerCatch.seekTo(0);
                        playerCatch.start();
                    }
                    chef.setCaught(true);

                    pancake.get(i).setY(screenHeight + 100);
                    pancake.get(i).setEnd(true);
                    // Removing an item shifts the later ones down, so i steps back to avoid
                    // skipping the next pancake.
                    pancake.remove(pancake.get(i));
                    i--;
                } else {
                    // The miss line is a twentieth of the height above the bottom, which is 1824
                    // on a 1920-pixel screen.
                    if (pancake.get(i).getY() >= screenHeight - (screenHeight / 20) && !pancake.get(i).isEnd())   //palačinka nechycena a dopadla: konec hry
                        end = true;
                }
            }
        }

        public void checkAnomaly(){
        }

        public void drawPancakes(Canvas c){
            for (int i = 0; i < pancake.size(); i++) {
                pancake.get(i).onDraw(c);     //vykreslení palačinek

            }
        }

        /**
         * Places the high score near the bottom of the menu image, using the image's scaled height
         * and the text size.
         */
        protected void drawHighScore(Canvas c){
            Paint p = new Paint();      // "štětec"
            p.setColor(0xff8b4513);     //barva textu
            p.setTextSize(SCORE_SIZE);  //nastaví velikost skore podle rozmerů displeje
            p.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
            c.drawText(String.valueOf(highScore), screenWidth / 2 - SCORE_SIZE / 2, screenHeight / 4 + menuResized.getHeight() - SCORE_SIZE - (screenHeight/50), p);
        }

        /**
         * Draws the current score at twice the high-score text size, with its baseline at that
         * same size from the top so the text just fits on screen.
         */
        protected void drawScore(Canvas c){
            Paint p = new Paint();
            p.setColor(0xff8b4513);
            p.setTextSize(SCORE_SIZE * 2);
            p.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
            c.drawText(String.valueOf(score), screenWidth / 2 - SCORE_SIZE / 2, SCORE_SIZE * 2, p);
        }

        /**
         * Returns a new bitmap of the source rotated by angle degrees.
         */
        public Bitmap RotateBitmap(Bitmap source, float angle)   //otočení obrázku o nastavený úhel
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);   //úhel natočení
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        /**
         * Clearing the flag ends the loop, then join waits for the thread to finish. The loop
         * exits after one attempt even if join was interrupted.
         */
        public void pause() {
            isItOK = false;
            while (true) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            t = null;
        }

        /**
         * Each resume starts a new thread, which builds a new Chef in run.
         */
        public void resume() {
            isItOK = true;
            t = new Thread(this);
            t.start();
        }
    }
}
