/*
 * Contract for checking account text and reading an account's type, name and number.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

public interface AccountValidator {

    boolean isValidAccount(String data);

    boolean isValidNumber(String data);

    String getAccountType();

    String getAccountName();

    String getAccountNumber();
}
