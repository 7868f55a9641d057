/*
 * A RecyclerView adapter for a fixed eleven-row settings screen. Section headers sit at 0, 4 and
 * 8, plain setting rows at 1, 2, 3, 5 and 6, accessibility at 7, privacy at 9 and the version line
 * at 10. getItemViewType maps each position to a type from 101 to 105, createSettingsViewHolder
 * builds the matching SettingsViewHolder, and each holder's bind uses the position to choose its
 * text. The setters store display values and rebind every row, and row clicks pass through
 * toSettingsType to the SettingsListener.
 */
package com.brivarex.mobile.stocktrading.settings.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.settings.entity.SettingsType;
import com.brivarex.mobile.stocktrading.settings.ui.widget.AccessibilitySettingsCell;
import com.brivarex.mobile.stocktrading.settings.ui.widget.SettingsCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * Display values for the setting rows, shown until the matching setter replaces them.
     */
    private String languageName = StringDecoder.decode(7282);
    private String appDefaultPage = StringDecoder.decode(7283);
    private String securitiesAccount = StringDecoder.decode(7284);
    /**
     * Shown on the default market row; must not be set to null, since bind calls getName on it.
     */
    private MarketType defaultMarket = MarketType.HONG_KONG;
    /**
     * Read on each bind: a row bound while this is null gets no click code attached on that bind.
     * setListener does not trigger a rebind, so it should be set before the rows first bind.
     */
    private SettingsListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSettingsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every type this adapter creates extends SettingsViewHolder, so the cast holds.
        bindSettingsViewHolder((SettingsViewHolder) holder, position);
    }

    public SettingsViewHolder createSettingsViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Context context = parent.getContext();

        // Types 102, 103 and 104 share one empty container layout with a transparent background;
        // each holder adds its own cell into it.
        switch (viewType) {
            case 101: {
                View view = inflater.inflate(R.layout.view_settings_title_text_view, parent, false);
                return new TitleViewHolder(view);
            }

            case 102: {
                View view = inflater.inflate(R.layout.view_empty_cell_container, parent, false);
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
                return new SettingItemViewHolder(view);
            }

            case 103: {
                View view = inflater.inflate(R.layout.view_empty_cell_container, parent, false);
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
                return new AccessibilityViewHolder(view);
            }

            case 104: {
                View view = inflater.inflate(R.layout.view_empty_cell_container, parent, false);
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
                return new PrivacyViewHolder(view);
            }

            case 105: {
                View view = inflater.inflate(R.layout.view_settings_title_text_view, parent, false);
                return new VersionViewHolder(view);
            }

            // getItemViewType only returns 101 to 105, so this adapter never reaches this branch.
            default:
                return null;
        }
    }

    public void bindSettingsViewHolder(SettingsViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Fixed count; it must match the positions handled in getItemViewType, toSettingsType and
        // the holders' bind methods.
        return 11;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 4 and 8 are headers, and 7, 9 and 10 have their own types. Every other
        // position falls through to 102, a plain setting row.
        switch (position) {
            case 0:
            case 4:
            case 8:
                //Section Headers
                return 101;
            case 7:
                //Accessibility
                return 103;
            case 9:
                //Privacy
                return 104;
            case 10:
                //App version
                return 105;
        }

        //Setting item
        return 102;
    }

    /**
     * Returns null for the header and version positions (0, 4, 8 and 10), which the click handlers
     * then ignore.
     */
    protected SettingsType toSettingsType(int position) {
        switch (position) {
            case 1:
                return SettingsType.APP_DEFAULT;
            case 2:
                return SettingsType.DEFAULT_MARKET;
            case 3:
                return SettingsType.SECURITIES_ACCOUNT;
            case 5:
                return SettingsType.LANGUAGE;
            case 6:
                return SettingsType.UP_DOWN_COLOR;
            case 7:
                return SettingsType.ACCESSIBILITY;
            case 9:
                return SettingsType.PRIVACY;
        }
        return null;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
        // notifyDataSetChanged rebinds all eleven rows, even though only one of them shows this
        // value.
        notifyDataSetChanged();
    }

    public void setDefaultMarket(MarketType defaultMarket) {
        this.defaultMarket = defaultMarket;
        notifyDataSetChanged();
    }

    public void setAppDefaultPage(String appDefaultPage) {
        this.appDefaultPage = appDefaultPage;
        notifyDataSetChanged();
    }

    public void setSecuritiesAccount(String securitiesAccount) {
        this.securitiesAccount = securitiesAccount;
        notifyDataSetChanged();
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor is private, so only the holders nested in this adapter can extend it.
     */
    protected abstract class SettingsViewHolder extends RecyclerView.ViewHolder {

        protected abstract void bind(int position);

        private SettingsViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected class TitleViewHolder extends SettingsViewHolder {


        private LinearLayout container;
        private BaseTextView titleView;

        private TitleViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);
            titleView = view.findViewById(R.id.tvTitle);
            // Only the left padding is set; top, right and bottom become 0.
            container.setPadding((int) view.getContext().getResources().getDimension(R.dimen.general_small_margin_10px), 0, 0, 0);
        }

        @Override
        protected void bind(int position) {
            // This fallback is kept only if a title row is bound at a position other than 0, 4 or
            // 8.
            String titleText = StringDecoder.decode(6361);

            switch (position) {
                case 0:
                    titleText = itemView.getContext().getString(R.string.more_settings_app_default_settings_title);
                    break;
                case 4:
                    titleText = itemView.getContext().getString(R.string.more_settings_personal_preferences_title);
                    break;
                case 8:
                    titleText = itemView.getContext().getString(R.string.more_settings_information_title);
                    break;
            }
            titleView.setText(titleText);
            // Marks the title as a heading for accessibility services, using the text just set.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(titleView).setHeadingText(itemView.getContext(), titleView.getText().toString()).attach();
        }
    }

    protected class SettingItemViewHolder extends SettingsViewHolder {

        private LinearLayout container;
        private SettingsCell cell;

        private SettingItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.textViewContainer);

            cell = new SettingsCell(view.getContext());
            cell.setIsShowArrow(true);
            cell.setHeight(view.getResources().getDimensionPixelOffset(R.dimen.settings_cell_height));
            container.addView(cell);
            new RippleBuilder(view.getContext()).setTarget(cell.cellContainer).apply();
        }

        @Override
        protected void bind(int position) {
            String title, content;
            SettingsType type;
            // Computed before the switch, from the type of the row above.
            boolean shouldShowDivider = shouldShowTopDivider(position);
            switch (position) {
                case 1:
                    title = this.itemView.getContext().getString(R.string.more_settings_app_default_page);
                    content = appDefaultPage;
                    type = SettingsType.APP_DEFAULT;
                    break;
                case 2:
                    title = this.itemView.getContext().getString(R.string.more_settings_default_market);
                    content = defaultMarket.getName(this.itemView.getContext());
                    type = SettingsType.DEFAULT_MARKET;
                    break;
                case 3:
                    title = this.itemView.getContext().getString(R.string.more_settings_securities_account);
                    content = securitiesAccount;
                    type = SettingsType.SECURITIES_ACCOUNT;
                    break;
                case 5:
                    title = this.itemView.getContext().getString(R.string.more_settings_language);
                    content = languageName;
                    type = SettingsType.LANGUAGE;
                    break;
                case 6:
                    title = this.itemView.getContext().getString(R.string.more_settings_up_down_colour);
                    content = StringDecoder.decode(6468);
                    // Only the up/down colour row turns on the colour view container.
                    cell.setIsShowColorViewContainer(true);
                    type = SettingsType.UP_DOWN_COLOR;
                    break;
                // getItemViewType sends only positions 1, 2, 3, 5 and 6 to this holder, so this
                // adapter never reaches the default branch.
                default:
                    title = StringDecoder.decode(6466);
                    content = StringDecoder.decode(6467);
                    type = null;
                    break;
            }
            cell.setTitle(title);
            cell.setContentForType(content, type);
            cell.setIsShowTopDivider(shouldShowDivider);
            if (listener != null) {
                // position is captured at bind, so a click maps the row's bound position to its
                // SettingsType.
                i.a(this.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsType settingsType = toSettingsType(position);
                        if (settingsType != null) {
                            listener.onSettingSelected(settingsType);
                        }
                    }
                });
            }

            AccessibilityAnnouncer.AccessibilityDelegateBuilder accessibilityDelegateBuilder =
                    AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this.itemView);
            // The spoken text is the title, the link label, a decoded separator and the current
            // content. For row 5, for example, that is the language title followed by
            // languageName.
            accessibilityDelegateBuilder.setText(title
                    + this.itemView.getContext().getString(R.string.label_common_link) + StringDecoder.decode(6469) + content).attach();
        }

        private boolean shouldShowTopDivider(int position) {
            // Position 0 has no row above it. Otherwise a divider appears only below another plain
            // setting row: rows 1 and 5 follow headers and get none, while rows 2, 3 and 6 get
            // one.
            if (position == 0) {
                return false;
            }
            return SettingsAdapter.this.getItemViewType(position - 1) == 102;
        }
    }

    protected class PrivacyViewHolder extends SettingsViewHolder {
        private LinearLayout container;
        private BaseCell cell;

        private PrivacyViewHolder(View view) {
            super(view);
            // The privacy title never changes, so its text and accessibility label are set once
            // here; bind only attaches the click.
            String cellTitle = view.getContext().getString(R.string.more_settings_privacy);
            container = view.findViewById(R.id.textViewContainer);

            cell = new BaseCell(view.getContext());
            cell.setIsShowArrow(true);
            cell.setHeight(view.getContext().getResources().getDimensionPixelOffset(R.dimen.settings_cell_height));
            container.addView(cell);
            cell.setLeftTextStyled(cellTitle, R.style.TextViewStyle_SubHeader, R.color.hsbc_text);
            new RippleBuilder(view.getContext()).setTarget(cell.cellContainer).apply();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(view).setLinkText(view.getContext(), cellTitle).attach();
        }

        @Override
        protected void bind(int position) {
            if (listener != null) {
                i.a(this.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsType settingsType = toSettingsType(position);
                        if (settingsType != null) {
                            listener.onSettingSelected(settingsType);
                        }
                    }
                });
            }
        }
    }

    protected class AccessibilityViewHolder extends SettingsViewHolder {

        private LinearLayout container;
        private AccessibilitySettingsCell cell;

        private AccessibilityViewHolder(View view) {
            super(view);
            String cellTitle = view.getContext().getString(R.string.more_settings_accessibility);
            container = view.findViewById(R.id.textViewContainer);
            cell = new AccessibilitySettingsCell(view.getContext());
            cell.setIsShowArrow(true);
            cell.setHeight(view.getResources().getDimensionPixelOffset(R.dimen.settings_cell_height));
            container.addView(cell);
            cell.setTitle(cellTitle);
            new RippleBuilder(view.getContext()).setTarget(cell.cellContainer).apply();

            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(view).setLinkText(view.getContext(), cellTitle).attach();

        }

        @Override
        protected void bind(int position) {
            // Position 7 follows row 6, a plain setting row, so the accessibility cell shows a top
            // divider.
            cell.setIsShowTopDivider(shouldShowTopDivider(position));
            if (listener != null) {
                i.a(this.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsType settingsType = toSettingsType(position);
                        if (settingsType != null) {
                            listener.onSettingSelected(settingsType);
                        }
                    }
                });
            }
        }

        private boolean shouldShowTopDivider(int position) {
            if (position == 0) {
                return false;
            }
            return SettingsAdapter.this.getItemViewType(position - 1) == 102;
        }


    }

    protected class VersionViewHolder extends SettingsViewHolder {


        private LinearLayout container;
        private BaseTextView titleView;

        private VersionViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);
            titleView = view.findViewById(R.id.tvTitle);
            // Centred, unlike the section titles, which are padded from the left.
            container.setGravity(Gravity.CENTER);
        }

        @Override
        protected void bind(int position) {
            // The version line joins the version title resource with fixed fragments.
            String titleText = itemView.getContext().getString(R.string.more_settings_version_title) +
                    StringDecoder.decode(6253) + StringDecoder.decode(6254) + StringDecoder.decode(6255) + "26" + StringDecoder.decode(6256);

            titleView.setText(titleText);
        }
    }

    public interface SettingsListener {
        void onSettingSelected(SettingsType settingsType);
    }
}
