/*
 * Stand-in for FlycoAnimation's BaseAnimatorSet (library not served by any registry): only the
 * type that the dialogs' showAnim/dismissAnim accept. It plays no animation.
 */
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
