package com.evlelia.flexifin.masterdata.jobs;

import com.evlelia.flexifin.masterdata.shared.service.EmployerService;

public class EmployerValidityExpiryJob {

	private Integer daysToExpiry;

	/**
	 * The employer service
	 */
	private EmployerService employerService;
	
	public EmployerValidityExpiryJob() 
	{
		super();
	}

	/**
	 * @param daysToExpiry the daysToExpiry to set
	 */
	public void setDaysToExpiry(Integer daysToExpiry) 
	{
		this.daysToExpiry = daysToExpiry;
	}

	public void execute() 
	{
		employerService.checkEmployerCodeValidity(daysToExpiry);
	}

	/**
	 * @param employerService the employerService to set
	 */
	public void setEmployerService(EmployerService employerService) {
		this.employerService = employerService;
	}

}
