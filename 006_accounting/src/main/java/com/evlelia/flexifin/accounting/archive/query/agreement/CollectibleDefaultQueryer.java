/*
 * Computes a collectible amount for an agreement. It reads the available balance as of the run
 * date and caps it at the query's maximum. A maximum of zero leaves the balance uncapped.
 */
package com.evlelia.flexifin.accounting.archive.query.agreement;

import com.evlelia.flexifin.accounting.archive.domain.AgreementQueryCollectible;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.query.AgreementQueryer;

public class CollectibleDefaultQueryer extends AgreementQueryer {

	protected AgreementQueryCollectible agreementQueryCollectible = null;

	public CollectibleDefaultQueryer(AgreementQuery aq, AgreementHelper.AgreementInfo ai) {
		super(aq, ai);

		// This cast throws ClassCastException while the object is being built if the query is not
		// an AgreementQueryCollectible.
		agreementQueryCollectible = (AgreementQueryCollectible) aq;
	}

	@Override
	public long execute() {
		// The DAO lookup and agreement info come from the superclass. The Long result is unboxed
		// below, so a null balance would throw NullPointerException.
		Long value = daoLookup.getTxInstalmentDAO().fetchAvailableBalanceByAgreementAndEffectiveDate(agreementInfo.agreement,
				agreementInfo.getRunDate().toLocalDate());

		// A maximum of zero means no cap
		if (agreementQueryCollectible.getMaximum() == 0) {
			return value.longValue();
		} else {
			// For example, a balance of 1200 with a maximum of 1000 returns 1000, while a balance
			// of 800 returns 800.
			return Math.min(value, agreementQueryCollectible.getMaximum());
		}
	}

}
