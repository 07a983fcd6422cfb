/*
 * Declares a service contract for deduction-code expiry: one call takes a number of days and
 * returns employer ids, the other checks whether one code, given by id, has expired.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;

import java.util.List;

public interface EmployerDeductionCodeService {

	public static final String serviceName = "employerDeductionCodeService";

	@ParamNames({ "daysToExpiry" })
	public List<Long> getEmployersWithDeductionCodesExpiringSoon(Integer daysToExpiry);

	@ParamNames({ "employerDeductionCodeId" })
	public Boolean isEmployerDeductionCodeExpired(Long employerDeductionCodeId);
}
