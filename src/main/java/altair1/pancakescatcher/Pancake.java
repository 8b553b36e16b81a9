/*
 * Represents one falling pancake in one of four lanes, picked at random when it is created, and
 * draws it with two alternating bitmaps. update moves it down, onDraw skips drawing once the end
 * flag is set, and callers read and reset its height and flag.
 */
package altair1.pancakescatcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Pancake {

    private float y;
    private Bitmap cake1;
    private Bitmap cake2;
    private MainActivity.OurView ov;
    private int x;
    private int time =0;
    private int timeUp;
    private int currentFrame;
    private boolean end = false;
    private int position;

    //Create and sets position for Pancake Object
    public Pancake(MainActivity.OurView v, Bitmap bm1, Bitmap bm2){

        cake1 = bm1;
        cake2 = bm2;
        ov = v;

        y = 0;
        // Lane x values follow Chef.setX for the same lane, shifted inward by screenWidth / 45;
        // the right lanes subtract cake1's width so the bitmap stays inside.
        position = getRandomPosition();
        switch(position){
            case 0:
                x = ov.getWidth()/20 + (int) MainActivity.screenWidth/45;
                break;
            case 1:
                x = ov.getWidth()/4 + (int) MainActivity.screenWidth/45;
                break;
            case 2:
                x = ov.getWidth() - ov.getWidth() / 4 - cake1.getWidth() - (int) MainActivity.screenWidth/45;
                break;
            case 3:
                x = ov.getWidth() - ov.getWidth() / 20 - cake1.getWidth() - (int) MainActivity.screenWidth/45;
                break;
        }
    }

    //Random position for PAncake object
    public int getRandomPosition(){
        int firstPosition = 0;
        int lastPosition = 3;
        // Math.random() is below 1, so scaling by 4 and truncating gives 0 to 3 with equal chance.
        return (int)(Math.random() * (lastPosition - firstPosition + 1)) + firstPosition;
    }

    //update Pancale moving down screen
    public void update(){

        y += MainActivity.ySpeed / 5;

    }

    //draw Pancake
    public void onDraw(Canvas canvas){

        if(!end) {

            // currentFrame wraps at twice the maximum speed: cake1 shows in the first half of the
            // cycle and cake2 in the second, so faster pancakes flip more often.
            currentFrame += MainActivity.ySpeed;

            if(currentFrame >= 2* MainActivity.MAXIMUM_SPEED_OF_PANCAKES){
                currentFrame = 0;
            }

            if (currentFrame < MainActivity.MAXIMUM_SPEED_OF_PANCAKES) {
                Rect src = new Rect(0, 0, cake1.getWidth(), cake1.getHeight());
                Rect dst = new Rect(x, (int) y, x + cake1.getWidth(), (int) y + cake1.getHeight());
                canvas.drawBitmap(cake1, src, dst, null);
            } else {
                Rect src = new Rect(0, 0, cake2.getWidth(), cake2.getHeight());
                Rect dst = new Rect(x, (int) y, x + cake2.getWidth(), (int) y + cake2.getHeight());
                canvas.drawBitmap(cake2, src, dst, null);
            }
        }
    }

    //getters and setters
    public void setY(float NewY){
        y = (int) NewY;
    }

    public int getY() {
        return (int) y;
    }

    public int getPosition(){
        return position;
    }

    public void setTimeUp(int time){
        // Zero and negative values are raised to 1.
        if(time < 1){
            time = 1;
        }
        timeUp = time;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
