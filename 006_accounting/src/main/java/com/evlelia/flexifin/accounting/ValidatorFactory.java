/*
 * Picks a validator for the target environment: the shared Colombia-specific one when the
 * targetEnvironment configuration equals "colombia", and the shared default one otherwise,
 * including when that configuration is absent.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.custom.validator.ColombiaValidatorImpl;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class ValidatorFactory {
    private static ValidatorImpl validatorImpl;
    private static ColombiaValidatorImpl colombiaValidatorImpl;

    private ValidatorFactory() {
    }

    public static Validator getValidatorImpl(DAOLookup daoLookup) {
        // Both instances are created only once, so later calls ignore their daoLookup argument and
        // reuse them.
        if (validatorImpl == null)
            validatorImpl = new ValidatorImpl(daoLookup);
        if (colombiaValidatorImpl == null)
            colombiaValidatorImpl = new ColombiaValidatorImpl(daoLookup);
        // Read on every call, through AgreementHelper's lookup rather than the argument.
        Configuration configuration = AgreementHelper.getDAOLookup().getConfigurationDAO().fetchByName("targetEnvironment");
        if (configuration != null) {
            if (configuration.getValue().equals("colombia"))
                return colombiaValidatorImpl;
            return validatorImpl;
        } else
            return validatorImpl;
    }
}
