/*
 * Shows an alert with a title, a body and one confirm button, set up through chained setters
 * before it is shown. The setters only store the text and the listener. onCreateView inflates the
 * layout and bindViews caches its views, and onViewCreated then copies the stored text into them,
 * wires the button and schedules a slide-in animation. The three texts are written to the
 * saved-state bundle. A fragment recreated from a bundle checks it for text entries, becomes
 * non-cancellable and dismisses itself.
 */
package com.brivarex.mobile.stocktrading.general.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.StaggeredSlideInAnimator;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import java.util.regex.Pattern;

import security.threat.StringDecoder;
import hk.com.hsbc.hsbchkeasyinvest.R;

public class AlertDialogFragment extends DialogFragment {

    BaseTextView titleView;
    BaseTextView contentView;
    BaseButton confirmButton;
    LinearLayout titleContainer;

    /**
     * These fields hold the text between the setters and onViewCreated. They are typed as
     * CharSequence so that values read back from a Bundle fit the same fields.
     */
    CharSequence title;
    CharSequence content;
    CharSequence buttonText;
    /**
     * The listener is optional; when it is null, the button only dismisses the dialog.
     */
    ButtonClickListener listener;

    public interface ButtonClickListener {
        public void onClick(View v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each text is stored under a key produced by StringDecoder, and a null field is stored as
        // null.
        outState.putCharSequence(StringDecoder.decode(7870), title);
        outState.putCharSequence(StringDecoder.decode(7871), content);
        outState.putCharSequence(StringDecoder.decode(7872), buttonText);

        super.onSaveInstanceState(outState);
    }

    public AlertDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    public AlertDialogFragment setButtonText(String buttonText) {
        this.buttonText = buttonText;

        return this;
    }

    public AlertDialogFragment setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // Each field is overwritten only when the bundle contains the checked key, so a
            // missing entry leaves the field unchanged.
            if (savedInstanceState.containsKey(StringDecoder.decode(7863)))
                title = savedInstanceState.getCharSequence(StringDecoder.decode(7864));

            if (savedInstanceState.containsKey(StringDecoder.decode(7865)))
                content = savedInstanceState.getCharSequence(StringDecoder.decode(7866));

            if (savedInstanceState.containsKey(StringDecoder.decode(7867)))
                buttonText = savedInstanceState.getCharSequence(StringDecoder.decode(7868));

            // After restoring, the recreated instance is made non-cancellable and closed at once
            // instead of staying on screen.
            setCancelable(false);
            dismiss();
        }

        int style = R.style.AlertDialogFragment;

        // Style 0 is DialogFragment.STYLE_NORMAL, themed with the app's alert style.
        setStyle(0, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context context = getActivity();
        LayoutInflater contextInflater = LayoutInflater.from(context);
        // Inflating from the activity's inflater with attachToRoot false gives the layout the
        // activity's theme. The view is returned for the framework to attach.
        View view = contextInflater.inflate(R.layout.dialog_fragment_alert, container, false);
        // bindViews must run here, before onViewCreated reads the four view fields.
        bindViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(title);

        if (!TextUtils.isEmpty(content)) {
            // Content is rendered as HTML only when the pattern from StringDecoder matches
            // somewhere in it; otherwise it is set as plain text. Empty or null content skips the
            // check and is set as it is.
            Pattern htmlPattern = Pattern.compile(StringDecoder.decode(7869));
            boolean html = htmlPattern.matcher(content).find();
            if(html)
            {
                contentView.setText(Html.fromHtml(content.toString()));
            }
            else
            {
                contentView.setText(content);
            }
        }
        else
        {
            contentView.setText(content);
        }

        confirmButton.setText(buttonText);
        // i.a registers the click handler on the button. Each tap calls the optional listener
        // first and then dismisses, so the dialog closes whether or not a listener is set.
        i.a(confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                AlertDialogFragment.this.dismiss();
            }
        });

        // The title block and the button are queued with zero offsets. start is delayed by 300 ms
        // on a Handler bound to the calling thread's looper.
        final StaggeredSlideInAnimator animator = new StaggeredSlideInAnimator()
                .addItem(titleContainer, 0, 0)
                .addItem(confirmButton, 0, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        }, 300);
    }

    /**
     * The casts assume the layout's ids hold these widget types. An id not found in the layout
     * leaves its field null.
     */
    public void bindViews(View view) {
        titleView = (BaseTextView) view.findViewById(R.id.tvTitle);
        contentView = (BaseTextView) view.findViewById(R.id.tvContent);
        confirmButton = (BaseButton) view.findViewById(R.id.btn);
        titleContainer = (LinearLayout) view.findViewById(R.id.llTitleNContent);
    }

}
