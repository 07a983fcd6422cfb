package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface GuarantorService extends PingService {

	public static String serviceName = "GuarantorService";

	/**
	 * fetch guarantor
	 * 
	 * @param guarantorId
	 * @return
	 */
	@ParamNames({ "guarantorId" })
	public GuarantorDTO fetchGuarantor(Long guarantorId);

	/**
	 * Saves a guarantor recursive to an account application
	 * 
	 * @param guarantorDTO
	 * @return
	 */
	@ParamNames({ "guarantorDTO" })
	public GuarantorDTO saveGuarantor(GuarantorDTO guarantorDTO);

	/**
	 * Saves a guarantor and links to an account applicaiton
	 * 
	 * @param guarantorDTO
	 * @param accountApplicationId
	 * @return
	 */
	@ParamNames({ "guarantorDTO", "accountApplicationId" })
	public GuarantorDTO saveAndSetGuarantor(GuarantorDTO guarantorDTO, Long accountApplicationId);

	/**
	 * Update guarantor and create payslip line item for that loan. It will do
	 * the same if employmentDTO is not saved together with guarantorDTO
	 * 
	 * @param guarantorDTO
	 * @param loanId
	 * @return
	 */
	@ParamNames({ "guarantorDTO", "loanId" })
	public GuarantorDTO saveGuarantorNoEmploymentUpdateLoan(GuarantorDTO guarantorDTO, Long loanId);

	/**
	 * Update guarantor dto without employment dto
	 * 
	 * @param guarantorDTO
	 * @return
	 */
	@ParamNames({ "guarantorDTO" })
	public GuarantorDTO saveGuarantorNoEmployment(GuarantorDTO guarantorDTO);

	/**
	 * Save the guarantor and employment History
	 * 
	 * @param guarantorId
	 * @param guarantorDTO
	 * @return
	 */
	@ParamNames({ "guarantorId", "guarantorDTO" })
	public GuarantorDTO saveGuarantorEmployment(Long guarantorId, GuarantorDTO guarantorDTO);

	// Guarantors
	

	/**
	 * fetch guarantor
	 * 
	 * @param clientId
	 * @return
	 */
	@ParamNames({ "clientId" })
	public List<GuarantorDTO> fetchListGuarantors(long clientId);

	/**
	 * delete guarantor from account application
	 * 
	 * @param guarantorId
	 * @param clientId
	 */
	@ParamNames({ "guarantorId", "clientId" })
	public void deleteGuarantor(long guarantorId, long clientId);

	/**
	 * Link guarantor to payroll deduction client
	 * 
	 * @param clientId
	 * @param guarantorId
	 */
	@ParamNames({ "clientId", "guarantorId" })
	public void addGuarantorToPayrollDeductionClient(long clientId, long guarantorId);

}
