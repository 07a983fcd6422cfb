/*
 * Works out an agreement's refinance total. It first saves a new Refinance record linked to the
 * query, with amount 0, status Available and the run date as its creation date. It then asks
 * enabled disbursement actions, payment actions and terms, in that order, for an amount against
 * that record. Their sum is the result.
 */
package com.evlelia.flexifin.accounting.query.agreement;

import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.enums.RefinanceStatusEnum;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.query.AgreementQueryer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Agreement query that returns the refinance balance of the agreement.
 *
 */
public class RefinanceDefaultQueryer extends AgreementQueryer
{
	private static final Logger LOGGER = LoggerFactory.getLogger(AgreementQueryer.class);
	private AgreementQueryRefinance agreementQueryRefinance = null;

	public RefinanceDefaultQueryer(AgreementQuery agreementQuery, AgreementHelper.AgreementInfo agreementInfo)
	{
		super(agreementQuery, agreementInfo);
		// The cast requires an AgreementQueryRefinance; any other AgreementQuery throws
		// ClassCastException during construction.
		agreementQueryRefinance = (AgreementQueryRefinance)agreementQuery;
	}

	@Override
	public long execute()
	{
		LOGGER.info("Querying refinance on agreement : "+agreementInfo.agreement);
		
		Long total = 0L;
		Refinance refinance = new Refinance();
		refinance.setAgreementQuery(agreementQuery);
		refinance.setAmount(0L);
		refinance.setCreatedDate(this.agreementInfo.getRunDate());
		refinance.setStatus(RefinanceStatusEnum.Available);
		// The record is saved with amount 0 before any action or term receives it, and this method
		// never sets its amount again.
		daoLookup.getRefinanceDAO().save(refinance);
		
		// call the refinance method on each Action for this Agreement that is related to it
		for (AgreementActionDisbursement agreementActionDisbursement : daoLookup.getAgreementActionDisbursementDAO().fetchEnabledListByAgreement(agreementInfo.agreement))
		{
			// Only the disbursement actions the DAO returns as enabled take part here.
			total += CalculatorFactory.generateActioner(agreementActionDisbursement, agreementInfo).refinance(refinance);
		}

		// Payment actions are fetched by agreement alone, without an enabled filter.
		for (AgreementActionPayment agreementActionPayment : daoLookup.getAgreementActionPaymentDAO().fetchListByAgreement(agreementInfo.agreement))
		{
			total += CalculatorFactory.generateActioner(agreementActionPayment, agreementInfo).refinance(refinance);
		}

		// call the refinance method on each Term for this Agreement that is related to it
		for (AgreementTerm agreementTerm : daoLookup.getAgreementTermDAO().fetchListByAgreement(agreementInfo.agreement))
		{
			// Terms use a transactor's queryRefinance, which also gets the cast refinance query.
			// Returns of 500 and 200 from actions and 300 from one term give 1000.
			total += CalculatorFactory.generateTransactor(agreementTerm, agreementInfo).queryRefinance(refinance,this.agreementQueryRefinance);
		}

		LOGGER.info("Completed refinance query for agreement : "+agreementInfo.agreement+", total refinance amount : "+total);
		return total;
	}
}
