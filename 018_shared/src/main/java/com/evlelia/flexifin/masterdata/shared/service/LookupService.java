package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AddressTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemReasonCodeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CommissionPaymentScheduleTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CommissionTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ConfirmationDetailTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactRoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CountryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditBureauStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EducationLevelDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GenderDTO;
import com.evlelia.flexifin.masterdata.shared.dto.IdTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.IndustryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.JobPositionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MaritalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OccupationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OccupationStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayableTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonCategoryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryResultsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RegionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ResidenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ResidentStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SuburbDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TitleDTO;

import java.util.List;

public interface LookupService extends ServiceBase{
	
	public List<GenderDTO> fetchGenderLookup();
	
	public List<TitleDTO> fetchTitleLookup();
	
	public List<ContactNumberTypeDTO> fetchContactNumberTypeLookup();
	
	public List<AddressTypeDTO> fetchAddressTypeLookup();
	
	public List<MaritalStatusDTO> fetchMaritalStatusLookup();
	
	public List<BankAccountTypeDTO> fetchBankAccountTypeLookup();
	
	public List<CountryDTO> fetchCountryLookup();

	public List<CountryDTO> fetchCountryWithRegionLookup();

	public List<RegionDTO> fetchRegionLookup();
	public List<AgentTypeDTO> fetchAgentTypeLookup();
	public List<ClientReferenceTypeDTO> fetchClientReferenceTypeLookup();
	public List<ContactRoleDTO> fetchContactRoleLookup();
	public List<CommissionPaymentScheduleTypeDTO> fetchCommissionPaymentScheduleTypeLookup();
	public List<PayslipLineItemTypeDTO> fetchPayslipLineItemTypeLookup();
	public List<CommissionTypeDTO> fetchCommissionTypeLookup();

	public List<BankTypeDTO> fetchBankTypeLookup();

	public List<IndustryDTO> fetchIndustryLookup();
	public List<DisbursementTypeDTO> fetchDisbursementTypeLookup();

	public List<RecoveryReasonDTO> fetchRecoveryReasonLookup();

	public List<RecoveryResultsDTO> fetchRecoveryResultsLookup();
	
	public List<ApplicationApprovalStatusDTO> fetchApplicationApprovalStatus();
	
	public List<ApplicationStatusReasonDTO> fetchApplicationStatusReasonLookup();
	
	public List<EmployerApplicationStatusReasonDTO> fetchEmployerApplicationStatusReasonLookup();
	
	public List<EducationLevelDTO> fetchEducationLevelLookup();
	
	public List<OccupationDTO> fetchOccupationLookup();
	
	public List<OccupationStatusDTO> fetchOccupationStatusLookup();
	
	public List<CityDTO> fetchCityLookup();
	
	public List<CityDTO> fetchCityWithSuburbs();

	public List<IdTypeDTO> fetchIdTypeLookup();
	
	public List<SuburbDTO> fetchSuburbLookup();

	public List<ResidenceTypeDTO> fetchResidenceTypeLookup();

	public List<ResidentStatusDTO> fetchResidentStatusLookup();

	public List<JobPositionDTO> fetchJobPositionLookup();
	
	public List<CheckListItemReasonCodeDTO> fetchCheckListItemReasonCodeLookup();
	
	public List<PayableTypeDTO> fetchPayableTypeLookup();
	
	public List<EmployerTypeDTO> fetchEmployerTypeLookup();
	
	public List<CreditBureauStatusDTO> fetchCreditBureauStatusLookup();
	
	public List<RecoveryReasonCategoryDTO> fetchRecoveryReasonCategories();
	
	public List<ConfirmationDetailTypeDTO> fetchConfirmationDetailTypeLookup();
	
	public List<LookupIndexDTO> fetchRootLookUpIndex();
	
	public LookupIndexDTO fetchLookUpIndex(Long lookupIndexId, Long parentId);
	
	public LookupValueDTO setLookUpStatus(Long lookupIndexId, Long LookupValueId, Boolean active);
	
	public LookupValueDTO createLookUpValue(Long LookupValueId,Long parentId, String lookupValue);

	public List<LookupValueDTO> fetchLookUpValues(Long lookupIndexId);
	
	public LookupValueDTO fetchLookUpValue(Long lookupIndexId, Long LookupValueId);
	

	/**
	 * Fetches {@link List<CityDTO>} of Cities into batches for each country without using Joins.
	 *
	 * @return List of CityDTO's
	 */
	public List<CityDTO> fetchCityWithSuburbsInBatch(Integer numberOfPages);

	/**
	 * Fetches {@link List<RegionDTO>} of regions if exists into batches by each Country without using Joins
	 * Returning all Regions if country Id is not specified.
	 * else returning region(s) in relation to the country id
	 *
	 * @return List of RegionDTOs's
	 */
	public List<RegionDTO> fetchRegionsByCountryInBatch(Long countryId, Integer numberOfPages);

	/**
	 * Fetches {@link List<CityDTO>} of cities if exists into batches by each Region without using Joins
	 * Returning all Cities if Region Id is not specified.
	 * else returning city(s) in relation to the Region id
	 *
	 * @return List of CityDTO's
	 */
	public List<CityDTO> fetchCitiesByRegionInBatch(Long regionId, Integer numberOfPages);

	/**
	 * Fetches {@link List<SuburbDTO>} of Suburbs if exists into batches by each Cities without using Joins
	 * Returning all Suburbs if City Id is not specified.
	 * else returning suburb(s) in relation to the City id
	 *
	 * @return List of SuburbDTOs's
	 */
	public List<SuburbDTO> fetchSuburbsByCityInBatch(Long cityId, Integer numberOfPages);

	/**
	 * Fetches {@link List<CityDTO>} of Cities without suburbs into batches
	 *
	 * @param numberOfPages - page number
	 * @return List of CityDTOs's
	 */
	public List<CityDTO> fetchCityInBatch(Integer numberOfPages);
}
