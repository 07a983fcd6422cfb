package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.EmployerDeductionCodeDAO;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.service.EmployerDeductionCodeService;
import com.thoughtworks.xstream.XStream;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link com.evlelia.flexifin.masterdata.shared.service.EmployerDeductionCodeService}
 */
@Transactional("masterdataTransactionManager")
public class EmployerDeductionCodeServiceImpl extends ServiceImplBase implements
		EmployerDeductionCodeService {
	/** Logger */
	private Logger log = LoggerFactory.getLogger(getClass()
			.getName());

	private XStream xStream = new XStream();

	public EmployerDeductionCodeServiceImpl(DAOLookup daoLookup,
			FlexifinMapper mapper) {
		super(daoLookup,mapper);
	}
	
	
	/**
	 * Get a list of employers who have deduction codes that will expire within <code>n</code> days.
	 * @param daysToExpiry The max number of days to search for codes that will expire.
	 * @return a list of employers who have deduction codes that will expire.
	 */
	public List<Long> getEmployersWithDeductionCodesExpiringSoon(Integer daysToExpiry) {
		EmployerDeductionCodeDAO employerDeductionCodeDAO = dao.getEmployerDeductionCodeDAO();
		return employerDeductionCodeDAO.getEmployersWithDeductionCodesExpiringSoon(daysToExpiry);
	}
	
	/**
	 * Check if the employer deduction code is expired.
	 * @param employerDeductionCodeId Id of the employer deduction code. 
	 * @return TRUE if expired.
	 */
	public Boolean isEmployerDeductionCodeExpired(Long employerDeductionCodeId) {
		EmployerDeductionCodeDAO employerDeductionCodeDAO = dao.getEmployerDeductionCodeDAO();
		return employerDeductionCodeDAO.isEmployerDeductionCodeExpired(employerDeductionCodeId);
	}
	
	
}
