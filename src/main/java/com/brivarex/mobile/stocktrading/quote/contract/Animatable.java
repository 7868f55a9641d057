/*
 * Lets a view run an animation and record whether it has already run.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

public interface Animatable {

    void startAnimation();

    boolean getHasAnimated();

    void setHasAnimated(boolean hasAnimated);
}
