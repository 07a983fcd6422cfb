/*
 * Passes daysToExpiry to AccountingService's receipting-due call for all employers, with debug
 * logs around it; the value must be set through the setter before execute.
 */
package com.evlelia.flexifin.accounting.jobs;

import com.evlelia.flexifin.accounting.shared.service.AccountingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Job to create ReceiptingDue entries for all Employers
 *
 */
public class ReceiptingDueJob {
	private Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Stays null until setDaysToExpiry is called, and null is passed on as it is.
	 */
	private Integer daysToExpiry;
	
	@Autowired
	AccountingService accountingService;

	public void setDaysToExpiry(Integer daysToExpiry){
		this.daysToExpiry = daysToExpiry;
	}
	
	public void execute() {
		log.debug("Start ReceiptingDueJob");
		accountingService.saveReceiptingDueForAllEmployer(daysToExpiry);
		log.debug("End ReceiptingDueJob");
	}
}
