package altair1.pancakescatcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Four lanes, 0 to 3 from left to right. Lanes 0 and 1 use the left-facing sprites and lanes 2 and
 * 3 the right-facing ones.
 */
public class Chef {

    private int position;
    private int x;
    private int y;
    private Bitmap chefL;
    private Bitmap chefR;
    private Bitmap chefLcatch;
    private Bitmap chefRcatch;
    private boolean caught = false;
    private MainActivity.OurView ov;
    private int counterCaught = 0;

    //Sets x and y position for Chef object
    public Chef(MainActivity.OurView v, Bitmap cl, Bitmap cr, Bitmap clc, Bitmap crc){

        chefL = cl;
        chefR = cr;
        chefLcatch = clc;
        chefRcatch = crc;
        ov = v;
        // The bottom of the chef sprite sits on the bottom edge of the screen.
        y = (int) MainActivity.screenHeight - chefL.getHeight();
        position = 1; // 0 - the left most section.
        // Starts in lane 1 using the screen width, while later moves through setX use the view
        // width.
        x = (int) (MainActivity.screenWidth/4);
    }

    public void onDraw(Canvas canvas){
        //Draw left or right position, depending on whether or not player is currently catching pancakes

        counterCaught += 1;
        // The counter runs every frame whatever setCaught does, so a flag set mid-cycle can clear
        // in fewer than 15 frames.
        if(counterCaught >= 15){ // Resets after a few frames
            caught = false;
            counterCaught = 0;
        }

        //Draw for throw or catch pose
        if (MainActivity.playerCatch.isPlaying()) {
            if (position < 2) {
                canvas.drawBitmap(chefLcatch, x, y, null);
            } else {
                canvas.drawBitmap(chefRcatch, x, y, null);
            }
        } else {
            if (position < 2) {
                canvas.drawBitmap(chefL, x, y, null);
            } else {
                canvas.drawBitmap(chefR, x, y, null);
            }
        }
    }

    //Getters and setters for chef class
    public int getY() {return y;}

    public int getPosition(){return position;}

    public void setCaught(boolean occur){
        caught = occur;
    }

    public void setPosition(int p){
        position = p;

        setX();
    }

    //Changes X position based on position of chef on screen
    public void setX(){
        // Lanes 2 and 3 mirror lanes 1 and 0, subtracting the sprite width so its right edge sits
        // width/4 or width/20 from the right side. Any other position leaves x unchanged.
        switch(position){
            case 0:
                x = ov.getWidth() / 20;
                break;
            case 1:
                x = ov.getWidth() / 4;
                break;
            case 2:
                x = ov.getWidth() - ov.getWidth() / 4 - chefR.getWidth();
                break;
            case 3:
                x = ov.getWidth() - ov.getWidth() / 20 - chefR.getWidth();
                break;
        }
    }

    //Sets chef position specifically for AI
    public void setAutoPosition(int FinalPosition){

        position = FinalPosition;

        setX();
    }
}
