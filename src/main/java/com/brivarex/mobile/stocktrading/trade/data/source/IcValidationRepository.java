/*
 * Wraps one IcValidationDataSource in a static singleton and forwards both checks to it unchanged.
 * release() releases the wrapped source and clears the static instance, so the next getInstance
 * call builds a new repository around whatever source it is given. clearInstance does the same
 * from static code, without needing a reference to the repository.
 */
package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;

public class IcValidationRepository implements IcValidationDataSource {

    private static IcValidationRepository INSTANCE = null;

    private final IcValidationDataSource icValidationDataSource;

    private IcValidationRepository(IcValidationDataSource icValidationDataSource) {
        this.icValidationDataSource = icValidationDataSource;
    }

    // The first source passed in is kept until release() is called.
    public static IcValidationRepository getInstance(IcValidationDataSource icValidationDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new IcValidationRepository(icValidationDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void validateEligibility(String icNumber, String investorRisk,
                                    ProductId productId, ValidateEligibilityCallback validateEligibilityCallback) {
        icValidationDataSource.validateEligibility(icNumber, investorRisk, productId, validateEligibilityCallback);
    }

    @Override
    public void checkIc(String icNumber, ProductId productId,
                        IcCheckingCallback icCheckingCallback) {
        icValidationDataSource.checkIc(icNumber, productId, icCheckingCallback);
    }

    @Override
    public void release() {
        icValidationDataSource.release();
        // Cleared after the source is released, so getInstance will then wrap a new source instead
        // of returning the released one.
        INSTANCE = null;
    }

    /**
     * Does nothing when no instance exists. Otherwise it is the same as release().
     */
    public static void clearInstance() {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
    }

}
