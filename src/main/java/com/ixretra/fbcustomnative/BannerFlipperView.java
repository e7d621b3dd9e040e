/*
 * A ViewFlipper that moves to its next child by itself every few seconds and also lets the user
 * swipe between children. The automatic advance comes from a countdown timer started in init,
 * which each constructor calls; that timer uses the forward animations, while touch swipes call
 * showNext or showPrevious with whatever animations were set last.
 */
package com.ixretra.fbcustomnative;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class BannerFlipperView extends ViewFlipper
{
    /**
     * Public and not final; it is read only when init builds the timer, so a change affects only
     * views created afterwards.
     */
    public static long AD_SPIN_INTERVAL = 3500L;
    Animation animFlipInForeward;
    Animation animFlipOutForeward;
    Animation animFlipInBackward;
    Animation animFlipOutBackward;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to find the swipe
     * direction.
     */
    float initialX;

    public BannerFlipperView(Context context) {
        super(context);
        init(context);
    }

    public BannerFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context){
        animFlipInForeward = AnimationUtils.loadAnimation(context, R.anim.flipin);
        animFlipOutForeward = AnimationUtils.loadAnimation(context, R.anim.flipout);
        animFlipInBackward = AnimationUtils.loadAnimation(context, R.anim.flipin_reverse);
        animFlipOutBackward = AnimationUtils.loadAnimation(context, R.anim.flipout_reverse);

        // Runs for 1200000 ms (20 minutes) and ticks every 3500 ms, so about 342 automatic
        // advances happen before it stops.
        CountDownTimer timer = new CountDownTimer(1200000, AD_SPIN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // showNext wraps from the last child back to the first, so the automatic rotation
                // cycles through every child.
                SwipeLeft();
            }

            public void onFinish() {
            }
        };
        timer.start();
    }

    private void SwipeRight() {
        this.setInAnimation(animFlipInBackward);
        this.setOutAnimation(animFlipOutBackward);
        this.showPrevious();
    }

    private void SwipeLeft() {
        this.setInAnimation(animFlipInForeward);
        this.setOutAnimation(animFlipOutForeward);
        this.showNext();
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {


            case MotionEvent.ACTION_DOWN: {
                initialX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float finalX = touchevent.getX();
                // A leftward swipe stops at child index 1 and a rightward swipe stops at index 0,
                // so with two children, manual swipes do not wrap around.
                if (initialX > finalX) {
                    if (this.getDisplayedChild() == 1)
                        break;
                    this.showNext();
                } else {
                    if (this.getDisplayedChild() == 0)
                        break;
                    this.showPrevious();
                }
                break;
            }
        }
        // the down event is taken, so the up event that ends a swipe comes here too
        return true;
    }
}
