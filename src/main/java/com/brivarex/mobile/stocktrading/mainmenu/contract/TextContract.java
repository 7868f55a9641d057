/*
 * Pairs a view that shows either styled text, passed as a SpannableStringBuilder, or a plain
 * string with a presenter whose one action is retry.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

import android.text.SpannableStringBuilder;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface TextContract {
    interface TextView2 extends BaseView<TextPresenter> {
        void showRichText(SpannableStringBuilder spannableStringBuilder);

        void showText(String text);
    }

    interface TextPresenter extends BaseCallbacks {
        void onRetry();
    }
}
