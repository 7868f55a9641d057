package com.brivarex.mobile.stocktrading.general.helper;

import android.support.annotation.Nullable;
import android.view.View;

import hk.com.hsbc.hsbchkeasyinvest.R;

import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;

import security.threat.FdyyJv9r;

/**
 * Static helpers that work out how far a popup must move up so that its bottom edge stays above a
 * limit line on screen.
 */
public class PopupPositioner {

    /**
     * Calculates the vertical offset needed to force popup window to stay within screen boundaries.
     *
     * @param popupTriggerView The view from which popup window is launched
     * @param viewSuggestedYPosition  The height of the popup window
     * @param viewIndex        The index of popup trigger view
     * @param startIndex       The index compared with viewIndex to decide whether the popup height is subtracted from the offset
     * @return The offset if popup view is too big to fit, -1 if popup view stays inside screen or input is invalid
     */
    public static int calculateOffset(View popupTriggerView,
                                      int viewSuggestedYPosition,
                                      int viewIndex,
                                      int startIndex)
    {
        return calculateAnchorOffset(popupTriggerView, null, viewSuggestedYPosition, viewIndex, startIndex);
    }

    /**
     * Calculates the vertical offset needed to force popup window to stay within anchor view boundaries.
     *
     * @param popupTriggerView The view within anchor view from which popup window is launched.
     * @param anchorView       The view whose screen position limits the popup, if null the screen height will be used
     * @param viewSuggestedYPosition  The height of the popup window
     * @param viewIndex        The index of popup trigger view
     * @param startIndex       The index compared with viewIndex to decide whether the popup height is subtracted from the offset
     * @return The offset if popup view is too big to fit, -1 if popup view stays inside screen or input is invalid
     */
    public static int calculateAnchorOffset(@Nullable View popupTriggerView,
                                      @Nullable View anchorView,
                                      int viewSuggestedYPosition,
                                      int viewIndex,
                                      int startIndex)
    {
        // A value of -1 in the height or the index means "unknown", so no offset is computed. The
        // same -1 is returned when the popup already fits, so callers cannot tell the two cases
        // apart.
        if(popupTriggerView == null || viewSuggestedYPosition == -1 || viewIndex == -1)
            return -1;

        int minAllowedY;
        // With an anchor, the limit is the anchor's top edge on screen. Without one, the limit is
        // the full screen height.
        if(anchorView != null)
            minAllowedY = getScreenY(anchorView);
        else
            minAllowedY = UiUtils.getScreenHeight(popupTriggerView.getContext());

        int viewTrueYPosition;
        viewTrueYPosition = getScreenY(popupTriggerView);

        // For the first row, the trigger is treated as sitting lower by the header height, so the
        // fit check accounts for the table header.
        if(viewIndex == 0 && popupTriggerView.getContext() != null)
        {
            viewTrueYPosition += (int)popupTriggerView.getContext().getResources().getDimension(R.dimen.watchlist_table_header_height);
        }

        int viewHeight = getViewHeight(popupTriggerView);

        Logger.debug(FdyyJv9r.CG8wOp4p(5021), FdyyJv9r.CG8wOp4p(5022) + viewTrueYPosition + FdyyJv9r.CG8wOp4p(5023) + viewHeight +
                FdyyJv9r.CG8wOp4p(5024) + viewSuggestedYPosition + FdyyJv9r.CG8wOp4p(5025) + minAllowedY);

        // Example: trigger at y=1500, row height 100, popup 400 gives a bottom of 2000. Against a
        // limit of 1920 the excess is 80.
        int popupBottomY = viewTrueYPosition + viewHeight + viewSuggestedYPosition;

        if(popupBottomY > minAllowedY)
        {
            int excessHeight = popupBottomY - minAllowedY;

            Logger.debug(FdyyJv9r.CG8wOp4p(5026), FdyyJv9r.CG8wOp4p(5027) + excessHeight);

            // For rows after startIndex the popup height is taken off again. With the numbers
            // above that gives 80 - 400 = -320, so the result can be negative.
            if(startIndex > -1 && viewIndex > startIndex)
            {
                excessHeight -= viewSuggestedYPosition;
                Logger.debug(FdyyJv9r.CG8wOp4p(5028), FdyyJv9r.CG8wOp4p(5029) + excessHeight);
            }

            return excessHeight;
        }

        return -1;
    }

    /**
     * Gets the vertical position of view on screen.
     */
    private static int getScreenY(View view)
    {
        int[] viewPosition = new int[2];
        view.getLocationOnScreen(viewPosition);

        // getLocationOnScreen fills {x, y}; index 1 is the vertical position.
        return viewPosition[1];
    }

    /**
     * Gets the height of view in pixels.
     */
    private static int getViewHeight(View view)
    {
        int viewRealHeight;

        // A height of 0 usually means the view has not been laid out yet, so it is measured on the
        // spot.
        if(view.getHeight() != 0)
            viewRealHeight = view.getHeight();
        else
        {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, heightSpec);

            // A measured height equal to the 10000 bound means the view took all the space
            // offered, so it is treated as having no usable height.
            if(view.getMeasuredHeight() != 10000)
                viewRealHeight = view.getMeasuredHeight();
            else
                viewRealHeight = 0;
        }

        return viewRealHeight;
    }
}
