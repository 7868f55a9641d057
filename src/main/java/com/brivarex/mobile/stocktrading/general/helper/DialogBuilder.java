/*
 * Collects dialog options through chained setters into fields, then turns them into a shown dialog
 * through one of several create methods: a help-style alert with paragraphs, expandable extra
 * items and contact rows, a WebView content dialog, two left/right button dialogs, and a platform
 * AlertDialog with OK and Cancel. Each custom-layout create method creates an AlertDialog, runs
 * styleDialog on it, inflates its own layout, binds views from the stored fields and calls show.
 * Only after show does it set window width and gravity through setDialogGravity. The watch-list
 * dialog is static and reports to one static listener set through setDialogListener.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.WebViewConfigurator;
import com.brivarex.mobile.stocktrading.watchlist.ui.dialog.CreateWatchListView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public class DialogBuilder {
	/**
	 * Stays null when the one-argument constructor is used, and then createAlertDialog skips the
	 * contact rows.
	 */
	private BaseActivity activity = null;
	private Context context = null;

	private String title;
	private CharSequence message;
	private TextView.BufferType bufferType = TextView.BufferType.NORMAL;
	private String url;
	private boolean showClose = true;
	private boolean cancelable = true;
	private String moreText;
	private ItemClickListener moreClickListener;
	/**
	 * Starts empty, so an expanded "more" section with no items set shows no rows.
	 */
	private ArrayList<Map<CharSequence, TextView.BufferType>> items = new ArrayList<>();
	private boolean showContact = false;
	/**
	 * Defaults to TOP and is read only by createAlertDialog; the other custom create methods pass
	 * CENTER_VERTICAL instead.
	 */
	private int gravity = Gravity.TOP;
	private int marginLarge = 0;
	private String contactText;
	private boolean showButtons = true;
	private String leftText;
	private String rightText;
	private ButtonListener buttonListener;
	private String okText;
	private DialogClickListener okListener;
	private String cancelText;
	private DialogClickListener cancelListener;
	/**
	 * -1 means the scroll view height has not been captured yet; the first "more" click records it
	 * and later clicks reuse it.
	 */
	private int moreHeight = -1;
	private int marginMedium = 0;

	public DialogBuilder(Context c) {
		this.context = c;
		initDefaults();
	}

	public DialogBuilder(BaseActivity activity, Context c) {
		this.activity = activity;
		this.context = c;
		initDefaults();
	}

	private void initDefaults() {
		// Without a context both margins fall back to 0 and the OK/Cancel labels come from fixed
		// decoded strings instead of resources.
		marginLarge = context != null ? context.getResources().getDimensionPixelOffset(R.dimen.general_large_margin_90px) : 0;
		okText = context != null ? context.getString(R.string.common_ok) : StringDecoder.decode(2515);
		cancelText = context != null ? context.getString(R.string.common_cancel) : StringDecoder.decode(2516);
		marginMedium = context != null ? context.getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_15px) : 0;
	}

	public DialogBuilder setTitle(String msg) {
		this.title = msg;
		return this;
	}

	public DialogBuilder setMessage(CharSequence msg) {
		this.message = msg;
		return this;
	}

	/**
	 * The buffer type is used both for the paragraph views in createAlertDialog and for the
	 * message view in the left/right dialogs.
	 */
	public DialogBuilder setStyledMessage(SpannableString spannableString, TextView.BufferType bufferType) {
		this.message = spannableString;
		this.bufferType = bufferType;

		return this;
	}

	public DialogBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public DialogBuilder setShowClose(boolean b) {
		this.showClose = b;
		return this;
	}

	public DialogBuilder setCancelable(boolean b) {
		this.cancelable = b;
		return this;
	}

	/**
	 * Each map entry, across all maps in the list, becomes its own row when the section is
	 * expanded; a null buffer type is treated as NORMAL.
	 */
	public DialogBuilder setMoreItems(String moreText, ArrayList<Map<CharSequence, TextView.BufferType>> items) {
		this.moreText = moreText;
		this.items = items;
		return this;
	}

	public DialogBuilder setShowContact(boolean show) {
		this.showContact = show;
		return this;
	}

	public DialogBuilder setContactText(String contactText) {
		this.contactText = contactText;
		return this;
	}

	/**
	 * Read only by createLeftRightDialog and createLogOffDialog; an empty label hides that button
	 * even when showButtons is true.
	 */
	public DialogBuilder setButtons(boolean showButtons, String leftText, String rightText) {
		this.showButtons = showButtons;
		this.leftText = leftText;
		this.rightText = rightText;
		return this;
	}

	public DialogBuilder setButtonListener(ButtonListener listener) {
		this.buttonListener = listener;
		return this;
	}

	/**
	 * Read only by createSimpleDialog, which calls the listener before cancelling the dialog.
	 */
	public DialogBuilder setOkButton(String okText, DialogClickListener okListener) {
		this.okText = okText;
		this.okListener = okListener;
		return this;
	}

	public DialogBuilder setCancelButton(String cancelText, DialogClickListener cancelListener) {
		this.cancelText = cancelText;
		this.cancelListener = cancelListener;
		return this;
	}

	public Dialog createAlertDialog() {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		// Must run before the view is set and the dialog shown, because requestWindowFeature
		// inside it has to come before content is added.
		styleDialog(alert, cancelable);
		// use the alert dialog layout file
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(2517));
		View view = inflater.inflate(R.layout.dialog_alert_help, null);
		// The top spacing is marginLarge while the sides and bottom use marginMedium.
		alert.setView(view, marginMedium, marginLarge, marginMedium, marginMedium);

		TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
		ImageView closeView = (ImageView) view.findViewById(R.id.ivClose);
		final LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.llMsg);
		messageLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		LinearLayout moreLayout = (LinearLayout) view.findViewById(R.id.llMore);
		final LinearLayout moreInfoLayout = (LinearLayout) view.findViewById(R.id.llMoreInfo);
		final LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.llMoreInfoTexts);
		final ScrollView scrollView = (ScrollView) view.findViewById(R.id.svContent);
		LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.llContact);
		TextView contactTextView = (TextView) view.findViewById(R.id.tvContactTitle);

		// INVISIBLE rather than GONE, so the title row keeps its space even with no title.
		titleView.setVisibility(android.text.TextUtils.isEmpty(this.title) ? View.INVISIBLE : View.VISIBLE);
		titleView.setText(this.title);
		closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
		com.appdynamics.eumagent.runtime.i.a(closeView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses without calling any listener; closing this dialog reports nothing back
				// to the caller.
				alert.dismiss();
			}
		});

		moreLayout.setVisibility(android.text.TextUtils.isEmpty(moreText) ? View.GONE : View.VISIBLE);
		if (!android.text.TextUtils.isEmpty(moreText)) {
			final TextView moreTextView = (TextView) view.findViewById(R.id.tvMore);
			moreTextView.setText(moreText);
			com.appdynamics.eumagent.runtime.i.a(moreTextView, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (moreHeight == -1) {
						// Captures the height before the extra section first expands, so the
						// scroll view is pinned to that size and the expanded items scroll inside
						// it instead of growing the dialog.
						moreHeight = scrollView.getHeight();
					}
					LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, moreHeight);
					scrollView.setLayoutParams(svParams);

					// Toggles the section, then picks the chevron from the new state: down when
					// collapsed, up when expanded.
					moreInfoLayout.setVisibility(moreInfoLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
					moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, moreInfoLayout.getVisibility() == View.GONE ? R.drawable.chevron_down : R.drawable.chevron_up, 0);

					// Rebuilds the rows on every click, including collapse; addMoreItems clears
					// the holder first, so rows never pile up.
					addMoreItems(itemsLayout);
					if (moreClickListener != null)
						moreClickListener.onItemClick(v);
				}
			});
			new RippleBuilder(context).forView(moreTextView).apply();
		}

		// Contact rows need the activity, so they are only built when the two-argument constructor
		// was used; visibility below still follows showContact either way.
		if (activity != null) {
			new ContactListBuilder(context, activity).addDefaultRows()
					.setPaddingBottom(context.getResources().getDimensionPixelOffset(R.dimen.general_tiny_margin_5px))
					.attachTo(contactLayout);
		}
		contactLayout.setVisibility(showContact ? View.VISIBLE : View.GONE);
		contactTextView.setText(contactText);
		contactTextView.setVisibility(android.text.TextUtils.isEmpty(contactText) ? View.GONE : View.VISIBLE);

		// setDialogGravity reads the window's current attributes, so it runs after show, when the
		// window has been set up.
		alert.show();
		setDialogGravity(alert, gravity);

		if (context != null) {
			AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(closeView)
					.setText(context.getString(R.string.label_common_btn_close))
					.setContentDescription(context.getString(R.string.common_close))
					.attach();
		}

		if (!TextUtils.isEmpty(message)) {
			messageLayout.setVisibility(View.VISIBLE);
			// Each blank-line-separated paragraph becomes its own text view so screen readers can
			// move through them one at a time.
			addParagraphViews(splitParagraphs(message), bufferType, R.style.TextViewStyle_Body1, messageLayout, ContextCompat.getColor(context, R.color.hsbc_description));
		}

		new RippleBuilder(context).forIcon(closeView).apply();

		return alert;
	}

	/**
	 * Splits at each pair of consecutive newlines, keeping the first newline on the earlier piece,
	 * and adds the rest once i reaches length - 2. For "a\n\nbc" (length 5) it adds "a\n" at i =
	 * 1, jumps past the second newline, and at i = 3 adds "bc", giving ["a\n", "bc"].
	 */
	private List<CharSequence> splitParagraphs(CharSequence text) {
		List<CharSequence> strings = new ArrayList<>();
		int lastIndex = 0;
		for (int i = 0; i < text.length(); i++) {
			if (i != text.length() - 2) {
				if (((text.charAt(i)) == '\n') && i + 1 < text.length() && ((text.charAt(i + 1)) == '\n')) {
					strings.add(text.subSequence(lastIndex, i + 1));
					lastIndex = i + 1;
					// skip the second line break
					i++;
				}
			} else {
				strings.add(text.subSequence(lastIndex, text.length()));
			}
		}
		return strings;
	}

	private void addParagraphViews(List<CharSequence> strings, TextView.BufferType bufferType, int textStyle, LinearLayout holder, int textColor) {
		// Without a context no views can be created, so the holder is left unchanged.
		if (context == null)
			return;
		for (CharSequence string : strings) {
			BaseTextView tv = new BaseTextView(context, textStyle);
			tv.setTextColor(textColor);
			tv.setText(string, bufferType);
			tv.setLineHeight(context.getResources().getDimensionPixelSize(R.dimen.general_medium_line_height));
			// The spoken text differs from the shown text: one string resource is replaced by
			// another before it is attached to the view's accessibility delegate.
			String s = string.toString().replace(context.getString(R.string.hsbc_replace_from), context.getString(R.string.hsbc_replace_to));
			AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(tv).setText(s).attach();
			holder.addView(tv);
		}
	}


	public Dialog createCustomContentDialog() {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		styleDialog(alert, cancelable);
		// use the alert dialog layout file
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(2518));
		View view = inflater.inflate(R.layout.dialog_alert_custom_content, null);
		// Unlike createAlertDialog, the bottom spacing is also marginLarge.
		alert.setView(view, marginMedium, marginLarge, marginMedium, marginLarge);

		TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
		ImageView closeView = (ImageView) view.findViewById(R.id.ivClose);
		RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rlContentContainer);
		contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		titleView.setText(title);

		closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
		com.appdynamics.eumagent.runtime.i.a(closeView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		if (!TextUtils.isEmpty(url)) {
			// A URL with the decoded prefix counts as local: its content is read from assets and
			// loaded with the URL appended to a base, so relative links inside it resolve; any
			// other URL is loaded directly.
			boolean isLocal = url != null && url.startsWith(StringDecoder.decode(2519));

			WebView webView = new WebView(context);
			WebViewConfigurator.configure(webView);

			if (isLocal) {
				String data = AssetReader.readAsset(webView.getContext(), url);
				webView.loadDataWithBaseURL(StringDecoder.decode(2520) + url, data, StringDecoder.decode(2521), StringDecoder.decode(2522), StringDecoder.decode(2523) + url);
			} else {
				webView.loadUrl(url);
			}
			webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			contentLayout.addView(webView);

			// The title is only announced when web content is shown; with an empty URL the dialog
			// opens silently.
			AccessibilityAnnouncer.getInstance(context).announce(context,
					titleView,
					title);
		}

		alert.show();
		// Always centred vertically, ignoring the gravity field.
		setDialogGravity(alert, Gravity.CENTER_VERTICAL);

		if (context != null) {
			AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(closeView)
					.setText(context.getString(R.string.label_common_btn_close))
					.setContentDescription(context.getString(R.string.common_close))
					.attach();
		}

		if (context != null) {
			new RippleBuilder(context).forIcon(closeView).setStyle(RippleBuilder.RippleStyle.LIGHT).apply();
		}

		return alert;
	}

	private void addMoreItems(LinearLayout view) {
		// Clearing first makes repeated calls idempotent, since every toggle of the "more" section
		// calls this.
		view.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			Map<CharSequence, TextView.BufferType> map = items.get(i);
			for (Map.Entry<CharSequence, TextView.BufferType> entry : map.entrySet()) {
				CharSequence key = entry.getKey();
				TextView.BufferType value = entry.getValue();
				if (value == null) value = TextView.BufferType.NORMAL;

				// Each entry gets its own row in the holder's orientation, and the row's
				// paragraphs go inside it.
				LinearLayout ll = createRow(view.getOrientation());
				addParagraphViews(splitParagraphs(key), value, R.style.TextViewStyle_Body1, ll, ContextCompat.getColor(view.getContext(), R.color.hsbc_description));
				view.addView(ll);
			}
		}
	}

	private LinearLayout createRow(final int itemOrientation) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(itemOrientation);
		// Only right padding is set, leaving a gap on the end side of each row.
		linearLayout.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px), 0);
		return linearLayout;
	}

	public Dialog createLeftRightDialog() {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		styleDialog(alert, cancelable);
		// use the alert dialog layout file
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(2524));
		View view = inflater.inflate(R.layout.dialog_alert_left_right, null);
		// The top spacing is 0 here, unlike the other custom dialogs.
		alert.setView(view, marginMedium, 0, marginMedium, marginMedium);

		TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
		TextView msgView = (TextView) view.findViewById(R.id.tvMsg);
		LinearLayout llLeftRight = (LinearLayout) view.findViewById(R.id.llLeftRight);
		BaseButton leftButton = (BaseButton) view.findViewById(R.id.bbLeft);
		TextView rightButton = (TextView) view.findViewById(R.id.bbRight);

		titleView.setVisibility(android.text.TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
		titleView.setText(this.title);

		msgView.setVisibility(android.text.TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		msgView.setText(message, bufferType);

		llLeftRight.setVisibility(showButtons ? View.VISIBLE : View.GONE);
		leftButton.setText(leftText);
		leftButton.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
		// The left button maps to onPositiveClick; the dialog is dismissed after the listener
		// runs, whether or not a listener is set.
		com.appdynamics.eumagent.runtime.i.a(leftButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onPositiveClick(v);
				alert.dismiss();
			}
		});

		rightButton.setText(rightText);
		rightButton.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
		// The right button maps to onNegativeClick and also dismisses afterwards.
		com.appdynamics.eumagent.runtime.i.a(rightButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onNegativeClick(v);
				alert.dismiss();
			}
		});

		alert.show();
		setDialogGravity(alert, Gravity.CENTER_VERTICAL);
		// Reads the text back from the view, so the announcement matches what is displayed; this
		// local shadows the message field.
		String message = msgView.getText().toString();
		AccessibilityAnnouncer.getInstance(context).announce(context,
				msgView,
				message);

		new RippleBuilder(context).forView(rightButton).setStyle(RippleBuilder.RippleStyle.LIGHT).apply();

		return alert;
	}
	
	/**
	 * Same wiring and button mapping as createLeftRightDialog; only the inflated layout differs.
	 */
	public Dialog createLogOffDialog() {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		styleDialog(alert, cancelable);
		// use the alert dialog layout file
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(2525));
		View view = inflater.inflate(R.layout.dialog_alert_left_right_log_off, null);
		alert.setView(view, marginMedium, 0, marginMedium, marginMedium);

		TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
		TextView msgView = (TextView) view.findViewById(R.id.tvMsg);
		LinearLayout llLeftRight = (LinearLayout) view.findViewById(R.id.llLeftRight);
		BaseButton leftButton = (BaseButton) view.findViewById(R.id.bbLeft);
		TextView rightButton = (TextView) view.findViewById(R.id.bbRight);

		titleView.setVisibility(android.text.TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
		titleView.setText(this.title);

		msgView.setVisibility(android.text.TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		msgView.setText(message, bufferType);

		llLeftRight.setVisibility(showButtons ? View.VISIBLE : View.GONE);
		leftButton.setText(leftText);
		leftButton.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
		com.appdynamics.eumagent.runtime.i.a(leftButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onPositiveClick(v);
				alert.dismiss();
			}
		});

		rightButton.setText(rightText);
		rightButton.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
		com.appdynamics.eumagent.runtime.i.a(rightButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onNegativeClick(v);
				alert.dismiss();
			}
		});

		alert.show();
		setDialogGravity(alert, Gravity.CENTER_VERTICAL);
		String message = msgView.getText().toString();
		AccessibilityAnnouncer.getInstance(context).announce(context,
				msgView,
				message);

		new RippleBuilder(context).forView(rightButton).setStyle(RippleBuilder.RippleStyle.LIGHT).apply();

		return alert;
	}

	/**
	 * Uses the platform AlertDialog layout with no styleDialog, dim or gravity changes; empty
	 * title or message are simply not set.
	 */
	public Dialog createSimpleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}

		// Add the buttons
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (okListener != null) {
					okListener.onClick(dialog);
				}
				// The caller's listener runs first, then the dialog is cancelled.
				dialog.cancel();
			}
		});

		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog);
				}
				dialog.cancel();
			}
		});

		// Set other dialog properties
		builder.setCancelable(cancelable);

		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Shared by every watch-list dialog; it is read when each event fires, so the listener current
	 * at that moment is the one called.
	 */
	private static WatchListCreateListener dialogListener;

	public static void showCreateWatchListDialog(Context context, MarketType marketType, String content, String editTextPlaceholder, boolean canChoose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final CreateWatchListView watchListView = new CreateWatchListView(context);

		watchListView.setDefaultMarket(marketType);
		watchListView.setCanChoosesMarket(canChoose);
		builder.setView(watchListView);
		// The builder shows the dialog before title and placeholder are set on the view; the
		// returned dialog is captured so the callbacks can dismiss it.
		final AlertDialog dialog = builder.show();

		watchListView.setTitle(content);
		watchListView.setEditTextPlaceholder(editTextPlaceholder);
		watchListView.setCreateWatchListDialogListener(new CreateWatchListView.CreateWatchListListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The confirm button is enabled only for text that is non-empty after trimming,
				// and only that text is forwarded; for example "  " disables it and reaches no
				// listener.
				if (s != null && s.toString().trim().length() != 0) {
					watchListView.setBtnRightEnable(true);
					if (dialogListener != null) {
						dialogListener.onTextChanged(s, start, before, count);
					}
				} else {
					watchListView.setBtnRightEnable(false);
				}
			}

			@Override
			public void onConfirm(String wathcListName, MarketType marketType) {
				// The dialog is dismissed only when a listener is registered; with none, confirm
				// and cancel leave it open.
				if (dialogListener != null) {
					dialogListener.onCreate(wathcListName, marketType);
					dialog.dismiss();
				}
			}

			@Override
			public void onCancel() {
				if (dialogListener != null) {
					dialogListener.onCancel();
					dialog.dismiss();
				}
			}
		});
		watchListView.showKeyboard();
	}

	public interface DialogClickListener {
		void onClick(DialogInterface dialog);
	}

	public static void styleDialog(Dialog dialog, boolean cancelable) {
		// A 0.7 dim darkens the screen behind the dialog by 70%.
		setDimAmount(dialog, 0.7f);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_FadeInOut;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
	}

	public static void setDialogGravity(Dialog dialog, int gravity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the current attributes first keeps the animation and dim set earlier, changing
		// only size and gravity.
		params.copyFrom(window.getAttributes());
		// The width fills the screen while the height wraps the content, so gravity only positions
		// the dialog vertically.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = gravity;
		window.setAttributes(params);
	}

	public static void setDimAmount(Dialog dialog, float amount) {
		Window window = dialog.getWindow();
		// A transparent window background lets the inflated layout's own background define the
		// dialog's visible shape.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setDimAmount(amount);
	}

	public static void setDialogListener(WatchListCreateListener listener) {
		dialogListener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(View v);
	}

	public interface ButtonListener {
		void onPositiveClick(View v);

		void onNegativeClick(View v);
	}

	public interface WatchListCreateListener {
		void onTextChanged(CharSequence s, int start, int before, int count);

		void onCreate(String wathcListName, MarketType marketType);

		void onCancel();
	}
}
