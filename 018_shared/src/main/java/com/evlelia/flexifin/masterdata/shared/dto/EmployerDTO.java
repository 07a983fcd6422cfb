/*
 * Gathers one employer's master data. This includes its classification (industry, region, city,
 * employer type), its linked organisation and person, its contacts, union reps and agents, its
 * payroll definitions and salary scales, its divisions, its deduction arrangement, and a deducting
 * trading entity. Accessors read or write one field directly and return lists and nested objects
 * by reference. The enabled flag and the employee count are the only values that cannot read as
 * null, each for its own reason.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class EmployerDTO extends AbstractDTO {

    /**
     * Starts as true, and setEnabled maps null to true. As a result getEnabled never returns null:
     * setEnabled(null) leaves true, and setEnabled(false) stores false.
     */
    private Boolean enabled = true;
    
	/**
	 * A primitive int, so it defaults to 0 and cannot be null. A zero here cannot tell an unset
	 * count apart from an employer with no employees.
	 */
	private int employeeCount;

	private IndustryDTO industry;
		
	private Boolean separatePaypoint;
	
	private RegionDTO region;
	
	private OrganisationDTO organisation;
	
	private PersonDTO person;
	
	/**
	 * fromDate is a Joda DateTime with a time and a zone, while foundingDate below is a Joda
	 * LocalDate with a date only. The two do not compare directly without a conversion.
	 */
	private DateTime fromDate;
		
	private List<ContactDTO> keyContacts;
	
	private List<UnionRepDTO> unionReps; 
	
	private List<AgentDTO> agents;
	
	private LabourEnvironmentDTO labourEnvironment;
	
	/**
	 * The arrangement has its own tradingEntity field, separate from deductingTradingEntity below.
	 * Nothing here keeps the two in sync.
	 */
	private DeductionArrangementDTO deductionArrangement;
	
	private List<CustomFieldDefinitionDTO> customFieldDefinitions;
	
	private List<PayslipLineItemDefinitionDTO> payslipLineItemDefinitions;
	
	private List<SalaryScaleDTO> salaryScales;
	
	private List<EmployerDivisionDTO> employerDivisions;

	private LocalDate foundingDate;

	private String registrationNo;

	private String code;

	private CityDTO city;

	private EmployerTypeDTO employerType;
	
	private TradingEntityDTO deductingTradingEntity;
	
	public EmployerDTO() {
		super();
	}
	
	public int getEmployeeCount() {
		return employeeCount;
	}

	public void setEmployeeCount(int employeeCount) {
		this.employeeCount = employeeCount;
	}

	public IndustryDTO getIndustry() {
		return industry;
	}

	public void setIndustry(IndustryDTO industry) {
		this.industry = industry;
	}

	public OrganisationDTO getOrganisation() {
		return organisation;
	}

	public void setOrganisation(OrganisationDTO organisation) {
		this.organisation = organisation;
	}

	/**
	 * Returns the stored list itself, as the other list getters in this class do. Adding to or
	 * removing from the result changes this employer's data. Every list field starts null.
	 */
	public List<ContactDTO> getKeyContacts() {
		return keyContacts;
	}

	public void setKeyContacts(List<ContactDTO> keyContacts) {
		this.keyContacts = keyContacts;
	}

	public List<UnionRepDTO> getUnionReps() {
		return unionReps;
	}

	public void setUnionReps(List<UnionRepDTO> unionReps) {
		this.unionReps = unionReps;
	}

	public List<AgentDTO> getAgents() {
		return agents;
	}

	public void setAgents(List<AgentDTO> agents) {
		this.agents = agents;
	}

	public LabourEnvironmentDTO getLabourEnvironment() {
		return labourEnvironment;
	}

	public void setLabourEnvironment(LabourEnvironmentDTO labourEnvironment) {
		this.labourEnvironment = labourEnvironment;
	}

	public List<CustomFieldDefinitionDTO> getCustomFieldDefinitions() {
		return customFieldDefinitions;
	}

	public void setCustomFieldDefinitions(
			List<CustomFieldDefinitionDTO> customFieldDefinitions) {
		this.customFieldDefinitions = customFieldDefinitions;
	}
	
	public List<PayslipLineItemDefinitionDTO> getPayslipLineItemDefinitions() {
		return payslipLineItemDefinitions;
	}

	public void setPayslipLineItemDefinitions(List<PayslipLineItemDefinitionDTO> payslipLineItemDefinitions) {
		this.payslipLineItemDefinitions = payslipLineItemDefinitions;
	}
	
	public List<SalaryScaleDTO> getSalaryScales() {
		return salaryScales;
	}

	public void setSalaryScales(List<SalaryScaleDTO> salaryScales) {
		this.salaryScales = salaryScales;
	}

	public PersonDTO getPerson() {
		return person;
	}

	public void setPerson(PersonDTO person) {
		this.person = person;
	}

	public DeductionArrangementDTO getDeductionArrangement() {
		return deductionArrangement;
	}

	public void setDeductionArrangement(
			DeductionArrangementDTO deductionArrangement) {
		this.deductionArrangement = deductionArrangement;
	}

	/**
	 * Stores the caller's list by reference, with no null check or copy.
	 */
	public void setEmployerDivisions(List<EmployerDivisionDTO> employerDivisionDTOs) {
		this.employerDivisions = employerDivisionDTOs;
		
	}
	
	public List<EmployerDivisionDTO> getEmployerDivisions() {
		return employerDivisions;
	}
	
	public DateTime getFromDate() {
		return fromDate;
	}

	public void setFromDate(DateTime fromDate) {
		this.fromDate = fromDate;
	}

	public Boolean getSeparatePaypoint() {
		return separatePaypoint;
	}
	
	public void setSeparatePaypoint(Boolean separatePaypoint) {
		this.separatePaypoint = separatePaypoint;
	}
	
	public RegionDTO getRegion() {
		return region;
	}
	
	public void setRegion(RegionDTO region) {
		this.region = region;
	}

	public LocalDate getFoundingDate() {
		return foundingDate;
	}

	public void setFoundingDate(LocalDate foundingDate) {
		this.foundingDate = foundingDate;
	}

	public String getRegistrationNo() {
		return registrationNo;
	}

	public void setRegistrationNo(String registrationNo) {
		this.registrationNo = registrationNo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public CityDTO getCity() {
		return city;
	}

	public void setCity(CityDTO city) {
		this.city = city;
	}
	
	public EmployerTypeDTO getEmployerType() {
		return employerType;
	}

	public void setEmployerType(EmployerTypeDTO employerType) {
		this.employerType = employerType;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * Null is turned into true here rather than stored, which keeps the field non-null. A caller
	 * cannot use null to mean "not stated".
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled == null ? true : enabled;
	}

	public TradingEntityDTO getDeductingTradingEntity() {
		return deductingTradingEntity;
	}

	public void setDeductingTradingEntity(TradingEntityDTO deductingTradingEntity) {
		this.deductingTradingEntity = deductingTradingEntity;
	}

}
