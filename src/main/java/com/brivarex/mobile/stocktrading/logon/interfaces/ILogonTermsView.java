/*
 * Adds no members of its own; all come from ILogonTermsContract.LogonTermsPresenter.
 */
package com.brivarex.mobile.stocktrading.logon.interfaces;

public interface ILogonTermsView extends ILogonTermsContract.LogonTermsPresenter {
}
