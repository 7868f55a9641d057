/*
 * Builds a vertical list of contact rows, each showing a title and a displayed phone number, and
 * attaches it to a given LinearLayout. Callers pass in a Context and an activity, may set bottom
 * padding, call addDefaultRows to fill the row list, and then call attachTo. Calling attachTo
 * first adds an empty container. Each row view is inflated and then filled by bindRow, which also
 * sets accessibility text and a ripple. Tapping a row goes through callNumber, which asks
 * PermissionHelper for a permission and, once it is granted, starts an activity with a Uri built
 * from that row's dial code.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;

import security.threat.FdyyJv9r;

public class ContactListBuilder {
    /**
     * Used to resolve strings and inflate views; ContactRow also reads it through the outer
     * instance to load its texts.
     */
    private Context context;
    private BaseActivity activity;
    private ArrayList<ContactRow> rows = new ArrayList<ContactRow>();
    /**
     * Applied to the container in attachTo; only the bottom value has a setter, so the other three
     * stay 0.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    public ContactListBuilder(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public ContactListBuilder setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Replaces any earlier rows with three fixed ones. The first row hides its divider and the
     * next two show it, so lines appear only between rows.
     */
    public ContactListBuilder addDefaultRows() {
        rows = new ArrayList<>();
        ContactRow premierRow = new ContactRow(
                R.string.logon_username_forgot_premier_title,
                R.string.logon_username_forgot_premier_tel_display,
                R.string.logon_username_forgot_premier_tel, true, false);
        rows.add(premierRow);
        ContactRow advanceRow = new ContactRow(
                R.string.logon_username_forgot_advance_title,
                R.string.logon_username_forgot_advance_tel_display,
                R.string.logon_username_forgot_advance_tel, true, true);
        rows.add(advanceRow);
        ContactRow otherRow = new ContactRow(
                R.string.logon_username_forgot_other_title,
                R.string.logon_username_forgot_other_tel_display,
                R.string.logon_username_forgot_other_tel, true, true);
        rows.add(otherRow);
        return this;
    }

    /**
     * Returns null when rootView is null, otherwise this for chaining. A new container is built on
     * each call, so calling it twice adds the list twice.
     */
    public ContactListBuilder attachTo(LinearLayout rootView) {
        if (rootView == null)
            return null;

        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        for (int i = 0; i < rows.size(); i++) {
            View rowView = createRowView(rows.get(i));
            rowLayout.addView(rowView);
        }

        rootView.addView(rowLayout);
        return this;
    }

    private View createRowView(final ContactRow row) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(2393));
        // The row is inflated with no parent, so layout_* attributes on the XML root are ignored.
        View rowView = layoutInflater.inflate(R.layout.view_contact_builder_row, null);
        bindRow(rowView, row);
        return rowView;
    }

    /**
     * Each lookup is null-checked, so the row layout may leave out any of the divider, title,
     * number or whole-row views. The tap handler dials the dial code, not the displayed number, so
     * the two strings can differ in format.
     */
    private void bindRow(View rowView, final ContactRow row) {
        View divider = rowView.findViewById(R.id.vDivider);
        if (divider != null) {
            divider.setVisibility(row.isShowDivider() ? View.VISIBLE : View.GONE);
        }
        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(row.getTitle());
        }
        TextView tvNumber = (TextView) rowView.findViewById(R.id.tvNumber);
        if (tvNumber != null) {
            tvNumber.setText(row.getNumber());
        }
        LinearLayout llWhole = (LinearLayout) rowView.findViewById(R.id.llWhole);
        if (llWhole != null)
            com.appdynamics.eumagent.runtime.i.a(llWhole, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNumber(activity, row.getDialCode());
                }
            });

        // The spoken text is the title with a resource-defined substring swapped, then a phone
        // label, then the displayed number with one substring replaced and trimmed; the content
        // description is set to the call action text.
        String title = row.getTitle();
        if (this.context != null) {
            title = title.replace(this.context.getString(R.string.hsbc_replace_from),
                    this.context.getString(R.string.hsbc_replace_to));
        }
        String number = row.getNumber().replace(FdyyJv9r.CG8wOp4p(2394), FdyyJv9r.CG8wOp4p(2395)).trim();
        // Without a Context the label falls back to a fixed string from FdyyJv9r.
        String phoneLabel = this.context != null ? this.context.getString(R.string.phone_number) : FdyyJv9r.CG8wOp4p(2396);
        String text = title + phoneLabel + number;
        if (this.context != null) {
            String call = this.context.getString(R.string.action_call);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(llWhole).setText(text).setContentDescription(call).attach();
        }

        if (this.context != null) {
            new RippleBuilder(this.context).setView(llWhole).apply();
        }
    }

    /**
     * An inner class rather than a static one, because it resolves its resource ids through the
     * outer builder's context when it is built. With a null context all three strings stay null.
     */
    public class ContactRow {
        private String title;
        private String number;
        private String dialCode;
        private boolean showDivider;
        private boolean tappable;

        public ContactRow(int titleRes, int numberRes, int dialCodeRes, boolean tappable, boolean showDivider) {
            this.title = ContactListBuilder.this.context != null ? context.getString(titleRes) : null;
            this.number = ContactListBuilder.this.context != null ? context.getString(numberRes) : null;
            this.dialCode = ContactListBuilder.this.context != null ? context.getString(dialCodeRes) : null;
            this.tappable = tappable;
            this.showDivider = showDivider;
        }

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }

        public String getDialCode() {
            return dialCode;
        }

        public boolean isShowDivider() {
            return showDivider;
        }
    }

    /**
     * Nothing happens when the permission is denied. When it is granted, the Uri is a fixed prefix
     * plus the number after PhoneNumberSanitizer. A SecurityException from starting the activity
     * is logged and dropped.
     */
    private void callNumber(BaseActivity activity, final String number) {
        PermissionHelper permissionHelper = new PermissionHelper(activity);
        permissionHelper.requestPermissions(new String[]{
                FdyyJv9r.CG8wOp4p(2397),
        }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionDenied() {
            }

            @Override
            public void onPermissionGranted() {
                try {
                    Uri uri = Uri.parse(FdyyJv9r.CG8wOp4p(8106) + PhoneNumberSanitizer.sanitizeNumber(number));
                    Intent intent = new Intent(FdyyJv9r.CG8wOp4p(8107), uri);
                    activity.startActivity(intent);
                } catch (SecurityException e) {
                    Logger.debug(FdyyJv9r.CG8wOp4p(8108), FdyyJv9r.CG8wOp4p(8109) + e);
                }
            }
        });
    }

}
