/*
 * Works out an agreement's instalment as the sum of the fixed instalments of all its terms,
 * rounded up to a whole number. Terms come from the term DAO by the agreement in agreementInfo and
 * are unwrapped from Hibernate proxies. Each term is then priced by the calculator that
 * CalculatorFactory makes for it. Any failure aborts the whole query.
 */
package com.evlelia.flexifin.accounting.query.agreement;

import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.query.AgreementQueryer;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.util.List;

import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstalmentQueryer extends AgreementQueryer
{
	private static final Logger LOGGER = LoggerFactory.getLogger(InstalmentQueryer.class);

	public InstalmentQueryer(AgreementQuery agreementQuery, AgreementHelper.AgreementInfo agreementInfo)
	{
		super(agreementQuery, agreementInfo);
	}

	public long execute()
	{
		List<AgreementTerm> terms = fetchAgreementTerms();
		double totalInstalment = calculateTotalInstalment(terms);
		// Rounding happens once, after summing. Terms of 100.2 and 50.3 give 150.5 and then 151,
		// not 101 + 51 = 152.
		return (long) Math.ceil(totalInstalment);
	}

	private double calculateTotalInstalment(List<AgreementTerm> terms)
	{
		/*
		 Determines the fixed instalment for each Term by delegating to 
		 the TermCalculator for that Term, and sums the results.
		 */

		double totalInstalment = 0;
		// An agreement with no terms gives a total of 0.
		for (AgreementTerm term : terms)
		{
			if (term instanceof HibernateProxy)
			{
				// getImplementation initialises the proxy if needed and returns the real entity,
				// so the factory and the logs see the term's own class.
				term = (AgreementTerm) ((HibernateProxy) term).getHibernateLazyInitializer().getImplementation();
			}

			// pass term to TermCalculator class and receive calculated fixed instalment amount
			try
			{
				TermCalculator termCalculator = CalculatorFactory.generateCalculator(term, agreementInfo);
				LOGGER.debug("Calculating installment for term : " + term.getId() + " using " + termCalculator.getClass());
				totalInstalment += termCalculator.fixedInstalment();
			}
			catch (Exception e)
			{
				LOGGER.error("Error occurred calculating instalment for term" + term.getId() + term.getClass());
				// Any exception, runtime ones included, is wrapped, so one bad term fails the
				// query and no partial total is returned.
				throw new FlexiFinSystemException(e, "Error occurred querying instalment");
			}

		}

		return totalInstalment;
	}

	private List<AgreementTerm> fetchAgreementTerms()
	{
		return daoLookup.getAgreementTermDAO().fetchListByAgreement(agreementInfo.agreement);
	}
}
