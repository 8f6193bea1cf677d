/*
 * Stand-in for FlycoAnimation's SlideBottomExit (library not served by any registry): a dialog
 * dismiss animation in name only; the dialog simply disappears.
 */
package com.flyco.animation.SlideExit;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
}
