/*
 * Declares two callback-based checks on an Ic number for a ProductId: validateEligibility, which
 * also takes an investor risk value, and checkIc. Each check reports through its own BaseListener
 * subtype.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.trade.entity.IcChecking;
import com.brivarex.mobile.stocktrading.trade.entity.ValidateEligibility;

public interface IcValidationDataSource extends BaseCallback {

    void validateEligibility(String icNumber, String investorRisk, ProductId productId, ValidateEligibilityCallback validateEligibilityCallback);
    void checkIc(String icNumber, ProductId productId, IcCheckingCallback icCheckingCallback);

    interface ValidateEligibilityCallback extends BaseListener {

        void onEligibilityValidated(ValidateEligibility validateEligibility);

        /**
         * Re-declared with the same signature, so anyone implementing this callback sees that
         * failures arrive as an error code and a description.
         */
        @Override
        void onFailure(String errorCode, String errorDescription);

    }

    interface IcCheckingCallback extends BaseListener {

        void onIcChecked(IcChecking icChecking);

    }

}
