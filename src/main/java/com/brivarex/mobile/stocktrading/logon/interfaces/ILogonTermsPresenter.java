/*
 * Adds no members of its own; all come from ILogonTermsContract.LogonTermsView.
 */
package com.brivarex.mobile.stocktrading.logon.interfaces;

public interface ILogonTermsPresenter extends ILogonTermsContract.LogonTermsView {
}
