/*
 * Read-only view of the posting slots a payroll principal term needs, each given as an Account, a
 * TxChart and a description, with the debtor exposed only by chart and description. The shown
 * implementation gets the first seventeen getters from AgreementTermPrincipal and defines the last
 * nine itself.
 */
package com.evlelia.flexifin.accounting.domain;

/**
 * This interface is implemented by term types requiring the payroll chart of accounts.
 */
public interface AgreementTermPrincipalPayroll {

    TxChart getDebtorChart();

    String getDebtorDescr();

    Account getRecognisedInterestAccount();

    TxChart getRecognisedInterestChart();

    String getRecognisedInterestDescr();

    Account getDebtorAdvanceProvisionAccount();

    TxChart getDebtorAdvanceProvisionChart();

    String getDebtorAdvanceProvisionDescr();

    Account getDisbursementSuspenseAccount();

    TxChart getDisbursementSuspenseChart();

    String getDisbursementSuspenseDescr();

    Account getSettlementInterestAccount();

    TxChart getSettlementInterestChart();

    String getSettlementInterestDescr();

    Account getSettlementWriteOffAccount();

    TxChart getSettlementWriteOffChart();

    String getSettlementWriteOffDescr();

    Account getUnrecognisedInterestAccount();

    TxChart getUnrecognisedInterestChart();

    String getUnrecognisedInterestDescr();

    Account getUnrecognisedPrincipalAccount();

    TxChart getUnrecognisedPrincipalChart();

    String getUnrecognisedPrincipalDescr();

    Account getBankAccount();

    TxChart getBankChart();

    String getBankDescr();
}
