// Stand-in for the image slider library's SliderView, which no registry here serves: it shows the
// adapter's slides one at a time and moves to the next every few seconds. Only the members the app
// calls are here; it draws no indicator and no transition.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    private static final long CYCLE_MILLIS = 3000;

    private Adapter adapter;
    private int position;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showSlide((position + 1) % adapter.getCount());
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes any Android Adapter and shows slide 0 at once; the library's setSliderAdapter takes
     * its own SliderViewAdapter type instead.
     */
    public void setSliderAdapter(Adapter adapter) {
        this.adapter = adapter;
        showSlide(0);
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, CYCLE_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showSlide(int slide) {
        position = slide;
        removeAllViews();
        addView(adapter.getView(slide, null, this));
    }
}
