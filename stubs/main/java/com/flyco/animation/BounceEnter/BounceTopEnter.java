/*
 * Stand-in for FlycoAnimation's BounceTopEnter (library not served by any registry): a dialog
 * show animation in name only; the dialog simply appears.
 */
package com.flyco.animation.BounceEnter;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
}
