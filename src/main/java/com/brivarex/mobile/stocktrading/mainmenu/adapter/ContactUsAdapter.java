/*
 * Shows a fixed contact list of four rows: three phone contact rows and a final row that leads to
 * more details. getItemViewType sends positions 0 to 2 to ContactViewHolder and the last position
 * to MoreViewHolder. Each holder places a ContactUsCell into an empty container layout. Rows read
 * their texts from parallel resource arrays indexed by adapter position. Taps go to
 * ContactUsListener: contact rows send a dial string and their title resource, and the last row
 * calls onMoreClicked.
 */
package com.brivarex.mobile.stocktrading.mainmenu.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.mainmenu.ui.ContactUsCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class ContactUsAdapter extends RecyclerView.Adapter {
    /**
     * Four entries, one per row, indexed by adapter position; the length must match getItemCount.
     */
    public int[] titleIds = new int[]{
            R.string.more_contactus_premier,
            R.string.more_contactus_advance,
            R.string.more_contactus_personal_banking,
            R.string.more_contactus_fraud_alert
    };
    /**
     * Second line of text shown in each row; the last entry is the fraud-alert detail text shown
     * in the final row.
     */
    private int[] telDisplayIds = new int[]{
            R.string.more_contactus_premier_tel_display,
            R.string.more_contactus_advance_tel_display,
            R.string.more_contactus_personal_banking_tel_display,
            R.string.more_contactus_fraud_alert_more_detail
    };
    /**
     * Source text for the dial string that contact rows pass to the listener.
     */
    private int[] moreDetailIds = new int[]{
            R.string.more_contactus_premier_tel_display,
            R.string.more_contactus_advance_tel_display,
            R.string.more_contactus_personal_banking_tel_display,
            R.string.more_contactus_fraud_alert_more_detail
    };

    private LayoutInflater inflater;
    private ContactUsListener contactListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        View view = inflater.inflate(R.layout.view_empty_cell_container, parent, false);
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.colorTransparent));

        // Any type other than 0 or 1 yields a null holder; getItemViewType only returns those two.
        switch (viewType) {
            case 0:
                viewHolder = new ContactViewHolder(view);
                break;
            case 1:
                viewHolder = new MoreViewHolder(view);
                break;
            default:
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseContactHolder) holder).bindContent(position != 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With four items, positions 0, 1 and 2 give type 0 and position 3 gives type 1.
        if (position < getItemCount() - 1)
            return 0;
        else
            return 1;
    }

    public void setContactListener(ContactUsListener contactListener) {
        this.contactListener = contactListener;
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the resource arrays, which are indexed directly by position.
        return 4;
    }

    public interface ContactUsListener {
        void onContactClicked(String phoneNumber, int stringId);

        void onMoreClicked();
    }

    private abstract class BaseContactHolder extends RecyclerView.ViewHolder {
        protected LinearLayout textContainer;
        protected ContactUsCell menuItemView;
        protected ImageView iconView;

        private BaseContactHolder(View view) {
            super(view);

            textContainer = (LinearLayout) view.findViewById(R.id.textViewContainer);
            menuItemView = new ContactUsCell(view.getContext());
            iconView = (ImageView) menuItemView.findViewById(R.id.ivIcon);
            // Padding values are raw pixels, 15 on each side.
            menuItemView.setPadding(15, 0, 15, 0);
            menuItemView.setIsShowTopDivider(true);
            
            // The cell is created in code and added to the inflated container, so every row shares
            // one container layout.
            textContainer.addView(menuItemView);

            new RippleBuilder(view.getContext())
                    .setTarget(menuItemView.cellContainer)
                    .apply();
        }

        protected void bindContent(boolean isNext) {
            // Only the first row gets a 15px top margin, separating the list from what sits above
            // it.
            if (getAdapterPosition() == 0) {
                LinearLayout.LayoutParams menuItemParams = (LinearLayout.LayoutParams) menuItemView.getLayoutParams();
                menuItemParams.setMargins(0, 15, 0, 0);
                menuItemView.setLayoutParams(menuItemParams);
                menuItemView.setDividerVisible(isNext);
            }
        }
    }

    private class ContactViewHolder extends BaseContactHolder {

        private ContactViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindContent(boolean isNext) {
            super.bindContent(isNext);
            
            // The click handler reads getAdapterPosition when tapped, so it follows the row's
            // current position.
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (contactListener != null && v.getContext() != null) {
                        // The dial string is the resource text after a regex replacement using
                        // decoded pattern and replacement strings. The title id is sent along so
                        // the listener can tell which contact was picked.
                        String phoneNumber = v.getContext().getString(moreDetailIds[getAdapterPosition()])
                                .replaceAll(StringDecoder.decode(8290), StringDecoder.decode(8291));
                        contactListener.onContactClicked(phoneNumber, titleIds[getAdapterPosition()]);
                    }
                }
            });

            menuItemView.setTexts(itemView.getContext().getString(titleIds[getAdapterPosition()]), itemView.getContext().getString(telDisplayIds[getAdapterPosition()]));
            menuItemView.loadTintedIcon(iconView, R.drawable.ico_contact, ContextCompat.getColor(itemView.getContext(), R.color.hsbc_light_grey));
            menuItemView.setDividerVisible(isNext);
        }
    }

    private class MoreViewHolder extends BaseContactHolder {
        private MoreViewHolder(View view) {
            super(view);
            
            // The final row's action does not depend on position, so its click handler is set once
            // in the constructor rather than on each bind.
            i.a(view, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (contactListener != null) {
                        contactListener.onMoreClicked();
                    }
                }
            });
        }

        @Override
        protected void bindContent(boolean isNext) {
            super.bindContent(isNext);
            String title = itemView.getContext().getString(titleIds[getAdapterPosition()]);
            String detail = itemView.getContext().getString(telDisplayIds[getAdapterPosition()]);
            menuItemView.setTexts(title, detail);
            menuItemView.loadIcon(iconView, R.drawable.btn_arrow_grey);
            menuItemView.setDividerVisible(isNext);

            // The accessibility link text joins the title and detail with a decoded separator, so
            // both are announced together.
            String linkText = title + StringDecoder.decode(10484) + detail;
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView)
                    .setLinkText(itemView.getContext(), linkText)
                    .attach();
        }
    }
}
