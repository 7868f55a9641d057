package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.dialog.AlertDialogFragment;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

/**
 * Basic interface for views.
 *
 * @param <T> Callbacks from presenter.
 */
public interface BaseView<T extends BaseCallbacks> {

    /**
     * Sets callback from the presenter.
     *
     * @param callbacks Callbacks from presenter.
     */
    void setPresenter(T callbacks);

    /**
     * Shows loading progress.
     *
     * @param visible Whether it's visible.
     */
    void setProgressVisible(boolean visible);

    /**
     * Checks is loading or not.
     *
     * @return Whether it's loading.
     */
    boolean isLoading();

    /**
     * Checks the view is still attached and able to show results.
     *
     * @return Whether it's active.
     */
    boolean isActive();

    /**
     * Handle back pressed.
     */
    void handleBack();

    /**
     * Gets current view as {@link BaseActivity}.
     *
     * @return {@link BaseActivity} instance.
     */
    BaseActivity getSelf();

    /**
     * Shows error response.
     *
     * @param response Error response.
     */
    void showErrorResponse(HSBCRespond.ErrorResponse2 response);

    /**
     * Shows error message.
     *
     * @param errorMessage Error message.
     */
    void showErrorMessage(String errorMessage);

    /**
     * Shows message by dialog
     *
     * @param title   Title of message
     * @param message Message of dialog.
     */
    void showMessageDialog(String title, String message);

    /**
     * Shows message and with a callback when button pressed.
     *
     * @param title          Title of message.
     * @param message        Message content.
     * @param clickListener  The callback when dialog button pressed.
     */
    void showMessageDialogWithCallback(String title, String message, AlertDialogFragment.ButtonClickListener clickListener);

    /**
     * Shows message with a button.
     *
     * @param title      Title of message.
     * @param message    Message content.
     * @param buttonText The text on button.
     */
    void showMessageDialogWithButton(String title, String message, String buttonText);

    /**
     * Shows an error for the market type.
     *
     * @param marketType The market type.
     */
    void showMarketError(MarketType marketType);
}
