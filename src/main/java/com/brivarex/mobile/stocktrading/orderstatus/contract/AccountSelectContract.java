/*
 * Defines the contract for an account-choosing screen. View2 is typed on its Presenter through
 * BaseView and receives four things: a single account, a typed account list together with the
 * selected account, an action bar builder and a footer view. Presenter offers calls to load and
 * refresh accounts, select one and get the title text.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

import java.util.List;

public interface AccountSelectContract {

	interface View2 extends BaseView<Presenter> {

		void showAccount(AccountList.Account account);

		void showAccounts(List<AccountList.Account> accounts, AccountListType listType, AccountList.Account selectedAccount);

		void setActionBar(HsbcActionBar.BaseBuilder titleBuilder);

		void showFooter(final View footerView);
	}


	interface Presenter extends BaseCallbacks {

		void loadAccounts();

		String getAccountTitle();

		void selectAccount(AccountList.Account currentAccount);

		void refreshAccounts();
	}
}
