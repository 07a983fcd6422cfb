/*
 * Holds the deduction setup attached to an employer as plain references: a configuration, an
 * employer deduction code, an authorisation block, a trading entity and a filter template id.
 * Getters return the stored reference as is, and setters store whatever they are given, with no
 * validation or copying. EmployerDTO holds one of these, and EmployerApplicationDTO holds one too.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class DeductionArrangementDTO extends AbstractDTO {

	private DeductionConfigurationDTO deductionConfiguration;
	
	private EmployerDeductionCodeDTO employerDeductionCode;
		
	private DeductionAuthorisationDTO deductionAuthorisation;

	/**
	 * Only the id of a filter template is kept, not an object, so nothing in this class resolves
	 * it to a template; null means none was set.
	 */
	private Long deductionFilterTemplateId;
	
	private TradingEntityDTO tradingEntity;
	
	/**
	 * Every reference starts null. EmployerApplicationDTO builds an empty instance this way when
	 * it has no arrangement to return.
	 */
	public DeductionArrangementDTO() {
		super();
	}

	public TradingEntityDTO getTradingEntity() {
		return tradingEntity;
	}

	public void setTradingEntity(TradingEntityDTO tradingEntity) {
		this.tradingEntity = tradingEntity;
	}

	public DeductionConfigurationDTO getDeductionConfiguration() {
		return deductionConfiguration;
	}
	
	public void setDeductionConfiguration(DeductionConfigurationDTO deductionConfiguration) {
		this.deductionConfiguration = deductionConfiguration;
	}
	
	public EmployerDeductionCodeDTO getEmployerDeductionCode() {
		return employerDeductionCode;
	}
	
	public void setEmployerDeductionCode(EmployerDeductionCodeDTO employerDeductionCode) {
		this.employerDeductionCode = employerDeductionCode;
	}
	
	public DeductionAuthorisationDTO getDeductionAuthorisation() {
		return deductionAuthorisation;
	}
	
	public void setDeductionAuthorisation(
			DeductionAuthorisationDTO deductionAuthorisation) {
		this.deductionAuthorisation = deductionAuthorisation;
	}
			
	public Long getDeductionFilterTemplateId() {
		return deductionFilterTemplateId;
	}

	public void setDeductionFilterTemplateId(Long deductionFilterTemplateId) {
		this.deductionFilterTemplateId = deductionFilterTemplateId;
	}

}
