package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;

import java.util.List;

/**
 * List of transactions for accounts with a small header carrying account context.
 * 
 */
public class AccountStatementDTO extends AbstractDTO {
	List<TxAccountDTO> txAccountDTOs;
	public Long openingBalance;
	public Long closingBalance;
	public String employerName;
	public String employeeNumber;
	public PayrollDeductionClientDTO client;
	
	/**
	 * @return the client
	 */
	public PayrollDeductionClientDTO getClient() {
		return client;
	}

	/**
	 * @param client the client to set
	 */
	public void setClient(PayrollDeductionClientDTO client) {
		this.client = client;
	}

	/**
	 * @return the openingBalance, derived from the first transaction
	 */
	public Long getOpeningBalance() {
		if(openingBalance == null) {
			// With no transactions, an unset opening balance is stored and returned as zero.
			openingBalance = 0L;
		}
		if(txAccountDTOs != null && txAccountDTOs.size() > 0) {
			TxAccountDTO txa = txAccountDTOs.get(0);
			// Works back from the first transaction: its balance, less its credit, plus its debit.
			// Balance 500, credit 200 and debit 50 give 350. When transactions exist, this
			// overwrites any value set through setOpeningBalance.
			openingBalance = txa.getBalance() - txa.getCredit();
			openingBalance += txa.getDebit();
		}
		return openingBalance;
	}
	
	/**
	 * @param openingBalance the openingBalance to set
	 */
	public void setOpeningBalance(Long openingBalance) {
		this.openingBalance = openingBalance;
	}

	/**
	 * @return the txAccountDTOs
	 */
	public List<TxAccountDTO> getTxAccountDTOs() {
		return txAccountDTOs;
	}
	/**
	 * @param txAccountDTOs the txAccountDTOs to set
	 */
	public void setTxAccountDTOs(List<TxAccountDTO> txAccountDTOs) {
		this.txAccountDTOs = txAccountDTOs;
	}

	/**
	 * @return the closingBalance
	 */
	public Long getClosingBalance() {
		if(txAccountDTOs != null && txAccountDTOs.size() > 0) {
			// The last transaction's balance replaces any set value. With a null or empty list the
			// set value is returned, which may be null, unlike the opening balance.
			TxAccountDTO txa = txAccountDTOs.get(txAccountDTOs.size() - 1);
			closingBalance = txa.getBalance();
		}
		return closingBalance;
	}

	/**
	 * @param closingBalance the closingBalance to set
	 */
	public void setClosingBalance(Long closingBalance) {
		this.closingBalance = closingBalance;
	}


	/**
	 * @return the employerName
	 */
	public String getEmployerName() {
		return employerName;
	}


	/**
	 * @param employerName the employerName to set
	 */
	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}


	/**
	 * @return the employeeNumber
	 */
	public String getEmployeeNumber() {
		return employeeNumber;
	}


	/**
	 * @param employeeNumber the employeeNumber to set
	 */
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}	
}
