// Stand-in for the image slider library's transition names (see SliderView).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this one value exists here; the library's enum lists many more transitions.
     */
    SIMPLETRANSFORMATION
}
