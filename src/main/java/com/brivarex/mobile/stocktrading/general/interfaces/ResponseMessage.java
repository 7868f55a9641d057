/*
 * A serializable message that supplies its title, body and button text for a given
 * AppLanguageType, plus an action link.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.io.Serializable;

public interface ResponseMessage extends Serializable {
    String getResponseTitle(AppLanguageType languageType);

    String getResponseMessage(AppLanguageType languageType);

    String getResponseButtonText(AppLanguageType languageType);

    String getActionUrl();
}
