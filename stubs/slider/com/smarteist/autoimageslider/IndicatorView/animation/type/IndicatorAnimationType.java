// Stand-in for the image slider library's indicator animation names (see SliderView).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM exists here; the library's enum names several more indicator animations.
     */
    WORM
}
