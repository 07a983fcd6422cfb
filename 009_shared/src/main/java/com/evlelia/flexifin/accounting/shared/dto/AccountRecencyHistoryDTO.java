package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.enums.RecencyEnum;

/**
 * History of recency changes for an account
 *
 */
public class AccountRecencyHistoryDTO extends AbstractDTO{
	private AccountDTO account;
	private RecencyEnum recency;
	/**
	 * @return the account
	 */
	public AccountDTO getAccount() {
		return account;
	}
	/**
	 * @param account the account to set
	 */
	public void setAccount(AccountDTO account) {
		this.account = account;
	}
	/**
	 * @return the recency
	 */
	public RecencyEnum getRecency() {
		return recency;
	}
	/**
	 * @param recency the recency to set
	 */
	public void setRecency(RecencyEnum recency) {
		this.recency = recency;
	}

}
