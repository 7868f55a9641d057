/*
 * Standalone error screen, outside BaseFragment, built with newInstance so the error type travels
 * in the arguments. onCreate reads the type back and onCreateView inflates the layout.
 * onViewCreated then looks up the views, wires the two buttons to the listener and fills in text
 * and colors from the type. The type's page style picks either white text on the greeting
 * background or dark text on a white window.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspErrorType;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class RaspErrorFragment extends android.support.v4.app.Fragment {
    private TextView titleView;
    private TextView contentView;
    private BaseButtonLl primaryButton;
    private BaseButtonLl secondaryButton;

    /**
     * Must be set before onViewCreated: the buttons are wired only if it is non-null at that
     * point, and setting it later adds no click handlers.
     */
    private RaspErrorListener listener;

    private RaspErrorType errorType;

    /**
     * The error type travels in the argument Bundle and is read back through getArguments() in onCreate.
     */
    public static RaspErrorFragment newInstance(RaspErrorType type) {
        RaspErrorFragment fragment = new RaspErrorFragment();
        Bundle args = new Bundle();
        args.putSerializable(FdyyJv9r.CG8wOp4p(10152), type);
        fragment.setArguments(args);
        return fragment;
    }

    public interface RaspErrorListener {
        public void onPrimaryClick();

        public void onSecondaryClick();
    }

    public void setListener(RaspErrorListener listener) {
        this.listener = listener;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are bound before data because bindData and applyPageStyle write to the fields that
        // bindViews fills.
        bindData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires arguments, so the fragment must come from newInstance. If the type is absent,
        // errorType stays null and bindData throws NullPointerException.
        errorType = (RaspErrorType) args.getSerializable(FdyyJv9r.CG8wOp4p(10154));
    }

    private void setWindowBackground(int backgroundRes) {
        // Sets the background of the host activity's whole window rather than of this fragment's
        // view.
        getActivity().getWindow().setBackgroundDrawableResource(backgroundRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rasp_error, container, false);
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        contentView = (TextView) rootView.findViewById(R.id.tvContent);
        primaryButton = (BaseButtonLl) rootView.findViewById(R.id.bbPrimary);
        secondaryButton = (BaseButtonLl) rootView.findViewById(R.id.bbSecondary);

        if (listener != null) {
            com.appdynamics.eumagent.runtime.i.a(primaryButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set again after binding
                    // receives the later clicks.
                    listener.onPrimaryClick();
                }
            });

            com.appdynamics.eumagent.runtime.i.a(secondaryButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSecondaryClick();
                }
            });
        }
    }

    private void bindData() {
        applyPageStyle();
        titleView.setText(errorType.getTitleRes());
        contentView.setText(errorType.getContent(getContext()));
        // ScrollingMovementMethod lets long content scroll inside the text view.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        // When getContext() is null, a fixed label is used instead of the resource text. The secondary
        // button's text is not set here.
        primaryButton.setText(getContext() != null ? getString(errorType.getPrimaryButtonTextRes()) : FdyyJv9r.CG8wOp4p(10153));
    }

    private void applyPageStyle() {
        // Style 1 gives white text, button styles 8 and 9 and the greeting background. Style 2
        // gives dark text, styles 8 and 10 and a white window. Any other value keeps the layout's
        // colors and button styles and leaves the window background unchanged.
        switch (errorType.getPageStyle()) {
            case 1:
                titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_white));
                contentView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_white));

                primaryButton.setStyle(8);
                secondaryButton.setStyle(9);

                setWindowBackground(GreetingHelper.getBackgroundRes(false));
                break;
            case 2:
                titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_text));
                contentView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_text));

                primaryButton.setStyle(8);
                secondaryButton.setStyle(10);

                setWindowBackground(R.color.hsbc_white);
                break;
        }
    }
}
