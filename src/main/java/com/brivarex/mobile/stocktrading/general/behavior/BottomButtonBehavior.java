/*
 * Lets a LinearLayout of buttons in a CoordinatorLayout slide vertically in step with a
 * CondenseView sibling. Any CondenseView is treated as a dependency, and each time it changes, the
 * buttons are translated by the share of their height that its current rate leaves uncovered.
 */
package com.brivarex.mobile.stocktrading.general.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;

public class BottomButtonBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public BottomButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {

        return dependency instanceof CondenseView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (dependency instanceof CondenseView) {
            CondenseView condenseView = (CondenseView) dependency;
            // For example, with a child height of 100 px and a rate of 0.25, the translation is
            // 100 - 25 = 75 px. A rate of 1 gives 0, and a rate of 0 moves the buttons down by
            // their full height.
            float nowRate = condenseView.getNowRate();
            // Shift the buttons down by the part of their height the rate leaves uncovered
            ViewCompat.setTranslationY(child, child.getHeight() - (child.getHeight() * nowRate));
        }
        // True tells the parent that the child's position changed, so it is reported on each
        // dependency change.
        return true;
    }
}
