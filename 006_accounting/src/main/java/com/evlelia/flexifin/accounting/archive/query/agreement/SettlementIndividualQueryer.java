/*
 * Queryer for settlement queries. The constructor casts the query to AgreementQuerySettlement, so
 * any other query type fails with ClassCastException.
 */
package com.evlelia.flexifin.accounting.archive.query.agreement;

import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementQuerySettlement;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.query.AgreementQueryer;

public class SettlementIndividualQueryer extends AgreementQueryer {

	AgreementQuerySettlement agreementQuerySettlement = null;

	public SettlementIndividualQueryer(AgreementQuery aq, AgreementHelper.AgreementInfo ai) {
		super(aq, ai);

		agreementQuerySettlement = (AgreementQuerySettlement) aq;
	}

	/**
	 * Returns zero for every agreement and run date.
	 */
	@Override
	public long execute() {
		return 0L;
	}

}
