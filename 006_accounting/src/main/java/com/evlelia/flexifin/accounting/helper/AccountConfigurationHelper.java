package com.evlelia.flexifin.accounting.helper;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountConfiguration;
import com.evlelia.flexifin.accounting.domain.TxChart;

import java.util.List;

@SuppressWarnings("nls")
public final class AccountConfigurationHelper {

    List<AccountConfiguration> accountConfigurationList = null;
    List<Account> systemAccounts = null;
    List<TxChart> txCharts = null;

    /**
     * Returns the Bank Disbursement account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getBankDisbursementAccount() {
        return findAccount("accounting.config.bank_disbursement.name");
    }

    /**
     * Returns the Bank Disbursement chart to use as specified in configuration.
     * 
     * @return
     */
    public final TxChart getBankDisbursementChart() {
        return findTxChart("accounting.config.bank_disbursement.name");
    }

    /**
     * Returns the Bank Disbursement description to use.
     * 
     * @return
     */
    public final String getBankDisbursementDescription() {
        return findDescription("accounting.config.bank_disbursement.name");
    }

    public final TxChart getDebtorControlChart() {
        return findTxChart("accounting.config.debtor_control.name");
    }

    public final String getDebtorControlDescription() {
        return findDescription("accounting.config.debtor_control.name");
    }

    /**
     * Returns the Unrecognised Interest account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getUnrecognisedInterestAccount() {
        return findAccount("accounting.config.unrecognised_interest.name");
    }

    public final TxChart getUnrecognisedInterestChart() {
        return findTxChart("accounting.config.unrecognised_interest.name");
    }

    /**
     * Returns the Unrecognised Interest account description to use.
     * 
     * @return
     */
    public final String getUnrecognisedInterestDescription() {
        return findDescription("accounting.config.unrecognised_interest.name");
    }

    /**
     * Returns the Recognised Interest account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getRecognisedInterestAccount() {
        return findAccount("accounting.config.recognised_interest.name");
    }

    public final TxChart getRecognisedInterestChart() {
        return findTxChart("accounting.config.recognised_interest.name");
    }

    /**
     * Returns the Recognised Interest account description to use.
     * 
     * @return
     */
    public final String getRecognisedInterestDescription() {
        return findDescription("accounting.config.recognised_interest.name");
    }

    /**
     * Returns the Unrecognised Fee account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getUnrecognisedFeeAccount() {
        return findAccount("accounting.config.unrecognised_fee.name");
    }

    public final TxChart getUnrecognisedFeeChart() {
        return findTxChart("accounting.config.unrecognised_fee.name");
    }

    /**
     * Returns the Unrecognised Fee account description to use.
     * 
     * @return
     */
    public final String getUnrecognisedFeeDescription() {
        return findDescription("accounting.config.unrecognised_fee.name");
    }

    /**
     * Returns the Recognised Fee account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getRecognisedFeeAccount() {
        return findAccount("accounting.config.recognised_fee.name");
    }

    public final TxChart getRecognisedFeeChart() {
        return findTxChart("accounting.config.recognised_fee.name");
    }

    /**
     * Returns the Recognised Fee account description to use.
     * 
     * @return
     */
    public final String getRecognisedFeeDescription() {
        return findDescription("accounting.config.recognised_fee.name");
    }

    /**
     * Returns the Unrecognised Fee Interest account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getUnrecognisedFeeInterestAccount() {
        return findAccount("accounting.config.unrecognised_fee_interest.name");
    }

    public final Account getUnrecognisedAvalFeeInterestAccount() {
        return findAccount("accounting.config.unrecognised_aval_fee_interest.name");
    }

    public final Account getUnrecognisedInsuranceFeeInterestAccount() {
        return findAccount("accounting.config.unrecognised_insurance_fee_interest.name");
    }

    public final TxChart getUnrecognisedFeeInterestChart() {
        return findTxChart("accounting.config.unrecognised_fee_interest.name");
    }

    public final TxChart getUnrecognisedAvalFeeInterestChart() {
        return findTxChart("accounting.config.unrecognised_aval_fee_interest.name");
    }

    public final TxChart getUnrecognisedInsuranceFeeInterestChart() {
        return findTxChart("accounting.config.unrecognised_insurance_fee_interest.name");
    }

    /**
     * Returns the Unrecognised Fee Interest account description to use.
     * 
     * @return
     */
    public final String getUnrecognisedFeeInterestDescription() {
        return findDescription("accounting.config.unrecognised_fee_interest.name");
    }

    public final String getUnrecognisedAvalFeeInterestDescription() {
        return findDescription("accounting.config.unrecognised_aval_fee_interest.name");
    }

    public final String getUnrecognisedInsuranceFeeInterestDescription() {
        return findDescription("accounting.config.unrecognised_insurance_fee_interest.name");
    }

    /**
     * Returns the Recognised Fee Interest account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getRecognisedFeeInterestAccount() {
        return findAccount("accounting.config.recognised_fee_interest.name");
    }

    public final Account getRecognisedAvalFeeInterestAccount() {
        return findAccount("accounting.config.recognised_aval_fee_interest.name");
    }

    public final Account getRecognisedInsuranceFeeInterestAccount() {
        return findAccount("accounting.config.recognised_insurance_fee_interest.name");
    }

    public final TxChart getRecognisedFeeInterestChart() {
        return findTxChart("accounting.config.recognised_fee_interest.name");
    }

    public final TxChart getRecognisedAvalFeeInterestChart() {
        return findTxChart("accounting.config.recognised_aval_fee_interest.name");
    }

    public final TxChart getRecognisedInsuranceFeeInterestChart() {
        return findTxChart("accounting.config.recognised_insurance_fee_interest.name");
    }

    public final TxChart getGpfInterestChart() {
        return findTxChart("accounting.config.grace_period_fee_interest.name");
    }

    public final String getGpfInterestDescription() {
        return findDescription("accounting.config.grace_period_fee_interest.name");
    }

    public final Account getGpfInterestAccount() {
        return findAccount("accounting.config.grace_period_fee_interest.name");
    }

    public final TxChart getGpfAvalChart() {
        return findTxChart("accounting.config.grace_period_fee_aval.name");
    }

    public final String getGpfAvalDescription() {
        return findDescription("accounting.config.grace_period_fee_aval.name");
    }

    public final Account getGpfAvalAccount() {
        return findAccount("accounting.config.grace_period_fee_aval.name");
    }

    public final TxChart getGpfInsuranceChart() {
        return findTxChart("accounting.config.grace_period_fee_insurance.name");
    }

    public final String getGpfInsuranceDescription() {
        return findDescription("accounting.config.grace_period_fee_insurance.name");
    }

    public final Account getGpfInsuranceAccount() {
        return findAccount("accounting.config.grace_period_fee_insurance.name");
    }

    /**
     * Returns the Recognised Fee Interest account description to use.
     * 
     * @return
     */
    public final String getRecognisedFeeInterestDescription() {
        return findDescription("accounting.config.recognised_fee_interest.name");
    }

    public final String getRecognisedAvalFeeInterestDescription() {
        return findDescription("accounting.config.recognised_aval_fee_interest.name");
    }

    public final String getRecognisedInsuranceFeeInterestDescription() {
        return findDescription("accounting.config.recognised_insurance_fee_interest.name");
    }

    /**
     * Returns the Bank Payment account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getBankPaymentAccount() {
        return findAccount("accounting.config.bank_payment.name");
    }

    public final TxChart getBankPaymentChart() {
        return findTxChart("accounting.config.bank_payment.name");
    }

    /**
     * Returns the Bank Payment account description to use.
     * 
     * @return
     */
    public final String getBankPaymentDescription() {
        return findDescription("accounting.config.bank_payment.name");
    }

    /**
     * Returns the Debtor Advance Provision account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getDebtorAdvanceProvisionAccount() {
        return findAccount("accounting.config.debtor_advance_provision.name");
    }

    public final TxChart getDebtorAdvanceProvisionChart() {
        return findTxChart("accounting.config.debtor_advance_provision.name");
    }

    /**
     * Returns the Debtor Advance Provision account description to use.
     * 
     * @return
     */
    public final String getDebtorAdvanceProvisionDescription() {
        return findDescription("accounting.config.debtor_advance_provision.name");
    }

    /**
     * Returns the Disbursement Suspense account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getDisbursementSuspenseAccount() {
        return findAccount("accounting.config.disbursement_suspense.name");
    }

    public final TxChart getDisbursementSuspenseChart() {
        return findTxChart("accounting.config.disbursement_suspense.name");
    }

    /**
     * Returns the Disbursement Suspense account description to use.
     * 
     * @return
     */
    public final String getDisbursementSuspenseDescription() {
        return findDescription("accounting.config.disbursement_suspense.name");
    }

    /**
     * Returns the Settlement Interest account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getSettlementInterestAccount() {
        return findAccount("accounting.config.settlement_interest.name");
    }

    public final TxChart getSettlementInterestChart() {
        return findTxChart("accounting.config.settlement_interest.name");
    }

    /**
     * Returns the Settlement Interest account description to use.
     * 
     * @return
     */
    public final String getSettlementInterestDescription() {
        return findDescription("accounting.config.settlement_interest.name");
    }

    /**
     * Returns the Settlement Write-Off account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getSettlementWriteOffAccount() {
        return findAccount("accounting.config.settlement_write_off.name");
    }

    public final TxChart getSettlementWriteOffChart() {
        return findTxChart("accounting.config.settlement_write_off.name");
    }

    /**
     * Returns the Settlement Write-Off account description to use.
     * 
     * @return
     */
    public final String getSettlementWriteOffDescription() {
        return findDescription("accounting.config.settlement_write_off.name");
    }

    /**
     * Returns the Arrears Interest account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getArrearsInterestAccount() {
        return findAccount("accounting.config.arrears_interest.name");
    }

    public final TxChart getArrearsInterestChart() {
        return findTxChart("accounting.config.arrears_interest.name");
    }

    /**
     * Returns the Arrears Interest account description to use.
     * 
     * @return
     */
    public final String getArrearsInterestDescription() {
        return findDescription("accounting.config.arrears_interest.name");
    }

    /**
     * Returns the Arrears Penalty account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getArrearsPenaltyAccount() {
        return findAccount("accounting.config.arrears_penalty.name");
    }

    public final TxChart getArrearsPenaltyChart() {
        return findTxChart("accounting.config.arrears_penalty.name");
    }

    /**
     * Returns the Arrears Penalty account description to use.
     * 
     * @return
     */
    public final String getArrearsPenaltyDescription() {
        return findDescription("accounting.config.arrears_penalty.name");
    }

    public final Account getSuspenseAccount() {
        return findAccount("accounting.config.suspense.name");
    }

    public final TxChart getSuspenseChart() {
        return findTxChart("accounting.config.suspense.name");
    }

    public final TxChart getChequeFeeChart() {
        return findTxChart("accounting.config.cheque_fee_collected.name");
    }

    public final Account getChequeFeeAccount() {
        return findAccount("accounting.config.cheque_fee_collected.name");
    }

    public final String getChequeFeeDescription() {
        return findDescription("accounting.config.cheque_fee_collected.name");
    }

    /**
     * Returns the Unrecognised Principal account to use as specified in configuration.
     * 
     * @return
     */
    public final Account getUnrecognisedPrincipalAccount() {
        return findAccount("accounting.config.unrecognised_principal.name");
    }

    public final TxChart getUnrecognisedPrincipalChart() {
        return findTxChart("accounting.config.unrecognised_principal.name");
    }

    /**
     * Returns the Unrecognised Principal account description to use.
     * 
     * @return
     */
    public final String getUnrecognisedPrincipalDescription() {
        return findDescription("accounting.config.unrecognised_principal.name");
    }

    /**
     * Returns the Unrecognised Interes Anticipado Fee account to use as specified in configuration.
     * 
     * @return
     */
    public Account getUnrecognisedIafAccount() {
        return findAccount("accounting.config.unrecognised_interes_anticipado_fee.name");
    }

    public TxChart getUnrecognisedIafChart() {
        return findTxChart("accounting.config.unrecognised_interes_anticipado_fee.name");
    }

    /**
     * Returns the Unrecognised Interes Anticipado Fee account description to use.
     * 
     * @return
     */
    public String getUnrecognisedIafDescription() {
        return findDescription("accounting.config.unrecognised_interes_anticipado_fee.name");
    }

    /**
     * Returns the Recognised Interes Anticipado Fee account to use as specified in configuration.
     * 
     * @return
     */
    public Account getRecognisedIafAccount() {
        return findAccount("accounting.config.recognised_interes_anticipado_fee.name");
    }

    public TxChart getRecognisedIafChart() {
        return findTxChart("accounting.config.recognised_interes_anticipado_fee.name");
    }

    /**
     * Returns the Recognised Interes Anticipado Fee account description to use.
     * 
     * @return
     */
    public String getRecognisedIafDescription() {
        return findDescription("accounting.config.recognised_interes_anticipado_fee.name");
    }

    /**
     * Returns the Recognised Cheque Fee account to use as specified in configuration.
     * 
     * @return
     */
    public Account getRecognisedChequeFeeAccount() {
        return findAccount("accounting.config.recognised_cheque_fee.name");
    }

    public TxChart getRecognisedChequeFeeChart() {
        return findTxChart("accounting.config.recognised_cheque_fee.name");
    }

    /**
     * Returns the Recognised Cheque Fee account description to use.
     * 
     * @return
     */
    public String getRecognisedChequeFeeDescription() {
        return findDescription("accounting.config.recognised_cheque_fee.name");
    }

    /**
     * Returns the IAF Aval Portion account to use as specified in configuration.
     * 
     * @return
     */
    public Account getIAFAvalAccount() {
        return findAccount("accounting.config.iaf_aval_portion.name");
    }

    public TxChart getIAFAvalChart() {
        return findTxChart("accounting.config.iaf_aval_portion.name");
    }

    /**
     * Returns the IAF Aval Portion account description to use.
     * 
     * @return
     */
    public String getIAFAvalDescription() {
        return findDescription("accounting.config.iaf_aval_portion.name");
    }

    /**
     * Returns the IAF Insurance Portion account to use as specified in configuration.
     * 
     * @return
     */
    public Account getIAFInsuranceAccount() {
        return findAccount("accounting.config.iaf_insurance_portion.name");
    }

    public TxChart getIAFInsuranceChart() {
        return findTxChart("accounting.config.iaf_insurance_portion.name");
    }

    /**
     * Returns the IAF Insurance Portion account description to use.
     * 
     * @return
     */
    public String getIAFInsuranceDescription() {
        return findDescription("accounting.config.iaf_insurance_portion.name");
    }

    /**
     * Returns the IAF Collected account to use as specified in configuration.
     * 
     * @return
     */
    public Account getIAFCollectedAccount() {
        return findAccount("accounting.config.iaf_collected.name");
    }

    public TxChart getIAFCollectedChart() {
        return findTxChart("accounting.config.iaf_collected.name");
    }

    /**
     * Returns the IAF Collected account description to use.
     * 
     * @return
     */
    public String getIAFCollectedDescription() {
        return findDescription("accounting.config.iaf_collected.name");
    }

    /**
     * Ensures that the accountConfigurationList variable is initialised.
     */
    private void initialiseAccountConfigurationList() {
        if (accountConfigurationList == null) {
            // Cache the account configuration list in memory
            accountConfigurationList = AccountingContextHelper.getDAOLookup().getAccountConfigurationDAO().findAll();
        }
    }

    /**
     * Ensures that the systemAccounts variable is initialised.
     */
    private void initialiseSystemAccounts() {
        if (systemAccounts == null) {
            // Cache the system accounts list in memory
            systemAccounts = AccountingContextHelper.getDAOLookup().getAccountDAO().fetchAllSystem();
        }
    }

    /**
     * Ensures that the txCharts variable is initialised.
     */
    private void initialiseTxCharts() {
        if (txCharts == null) {
            // Cache the tx charts list in memory
            txCharts = AccountingContextHelper.getDAOLookup().getTxChartDAO().findAll();
        }
    }

    /**
     * Searches for an account to use based on the AccountConfiguration name passed in and the available
     * system account list. Returns the first matching account if one is found; returns null if no
     * matching is found.
     * 
     * @param name
     *            the name of the AccountConfiguration entry to find the account for.
     * @return the Account, if one is found, or null.
     */
    private Account findAccount(String name) {
        initialiseAccountConfigurationList();
        initialiseSystemAccounts();
        for (AccountConfiguration accountConfiguration : accountConfigurationList) {
            if (accountConfiguration.getName().equals(name)) {
                for (Account account : systemAccounts) {
                    if (account.getId().equals(accountConfiguration.getAccountId())) {
                        return account;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches for a TxChart to use based on the AccountConfiguration name passed in and the available
     * TxChart list. Returns the first matching TxChart if one is found; returns null if no matching is
     * found.
     * 
     * @param name
     *            the name of the AccountConfiguration entry to find the TxChart for.
     * @return the TxChart, if one is found, or null.
     */
    private TxChart findTxChart(String name) {
        initialiseAccountConfigurationList();
        initialiseTxCharts();
        for (AccountConfiguration accountConfiguration : accountConfigurationList) {
            if (accountConfiguration.getName().equals(name)) {
                for (TxChart txChart : txCharts) {
                    if (txChart.getId().equals(accountConfiguration.getChartId())) {
                        return txChart;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches for a description to use based on the AccountConfiguration name passed in. Returns the
     * description of the first matching AccountConfiguration if one is found; returns null if no
     * matching is found.
     * 
     * @param name
     *            the name of the AccountConfiguration entry to find the description for.
     * @return the description, if one is found, or null.
     */
    private String findDescription(String name) {
        initialiseAccountConfigurationList();
        for (AccountConfiguration accountConfiguration : accountConfigurationList) {
            if (accountConfiguration.getName().equals(name)) {
                return accountConfiguration.getDescr();
            }
        }
        return null;
    }

}
