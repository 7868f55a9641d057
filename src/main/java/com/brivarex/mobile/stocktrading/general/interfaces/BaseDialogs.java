package com.brivarex.mobile.stocktrading.general.interfaces;

/**
 * Only a holder that groups the dialog presenter, its callbacks and a dismiss listener; it has no
 * state or behavior of its own.
 */
public class BaseDialogs {

    /**
     * Dialog presenters.
     */
    public interface DialogPresenter extends BaseView<DialogCallbacks> {

        /**
         * Shows a dialog with a message.
         *
         * @param message The message.
         */
        void showDialog(String message);

        /**
         * Shows a dialog with title and message.
         *
         * @param title   The title.
         * @param message The message.
         */
        void showDialog(String title, String message);

        /**
         * Shows a dialog with title, message and button.
         *
         * @param title   The title.
         * @param message The message.
         * @param button  The button text.
         */
        void showDialog(String title, String message, String button);

        /**
         * Shows the title and description, with the reference code after the description.
         */
        void setContent(String title, String description, String referenceCode);

        /**
         * Labels of the OK and continue buttons; an empty label hides its button.
         */
        void setButtons(String okText, String continueText);

        /**
         * Link the OK button opens.
         */
        void setActionUrl(String url);
    }

    /**
     * Callbacks between presenter and parent classes.
     */
    public interface DialogCallbacks extends BaseCallbacks {

        /**
         * An action call by the presenter: shows its content on the view.
         */
        void show();
    }

    /**
     * Called when a dialog is dismissed. It carries no detail about how the dismissal happened.
     */
    public interface DialogDismissListener {

        void onDismiss();
    }
}
