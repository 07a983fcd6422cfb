/*
 * Holds one reference to each masterdata DAO, filled by Spring field injection, and hands each one
 * out unchanged through a getter. Code given a DAOLookup bean can reach any DAO without wiring
 * each one itself. The class has no logic beyond storage and access: each field is set by the
 * container when the bean is built, and each getter returns that field as it stands. Adding a DAO
 * takes a new field here and a matching getter below, both kept in the same alphabetical order as
 * the rest.
 */
package com.evlelia.flexifin.masterdata.dao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The masterdata DAOs in one place, each wired by type, for the services and DAOs that reach the others through it.
 */
public class DAOLookup {

  @Autowired private AddressTypeDAO addressTypeDAO;
  /**
   * Building this bean pulls in all 112 DAO beans declared here. Any context that defines
   * DAOLookup must also define every one of them, even where its services use only a few.
   */
  @Autowired private AgentDAO agentDAO;
  @Autowired private AgentTypeDAO agentTypeDAO;
  @Autowired private ApplicationApprovalStatusDAO applicationApprovalStatusDAO;
  @Autowired private ApplicationDecisionDAO applicationDecisionDAO;
  @Autowired private ApplicationStatusReasonDAO applicationStatusReasonDAO;
  @Autowired private ApprovalDAO approvalDAO;
  @Autowired private BankAccountDAO bankAccountDAO;
  @Autowired private BankAccountTypeDAO bankAccountTypeDAO;
  @Autowired private BankBranchDAO bankBranchDAO;
  @Autowired private BankDAO bankDAO;
  @Autowired private BankTypeDAO bankTypeDAO;
  @Autowired private BlackListDAO blackListDAO;
  /**
   * The checklist DAOs mostly come in pairs of a type and its Definition type, such as
   * CheckListItemDAO and CheckListItemDefinitionDAO. The history and reason code DAOs stand alone.
   * Each is a separate field and bean, so a caller needing both of a pair fetches both getters.
   */
  @Autowired private CheckListDAO checkListDAO;
  @Autowired private CheckListDefinitionDAO checkListDefinitionDAO;
  @Autowired private CheckListItemCheckBoxDAO checkListItemCheckBoxDAO;
  @Autowired private CheckListItemCheckBoxDefinitionDAO checkListItemCheckBoxDefinitionDAO;
  @Autowired private CheckListItemCheckBoxInfoDAO checkListItemCheckBoxInfoDAO;
  @Autowired private CheckListItemCheckBoxInfoDefinitionDAO checkListItemCheckBoxInfoDefinitionDAO;
  @Autowired private CheckListItemDAO checkListItemDAO;
  @Autowired private CheckListItemDefinitionDAO checkListItemDefinitionDAO;
  @Autowired private CheckListItemDocumentDAO checkListItemDocumentDAO;
  @Autowired private CheckListItemDocumentDefinitionDAO checkListItemDocumentDefinitionDAO;
  @Autowired private CheckListItemDocumentHistoryDAO checkListItemDocumentHistoryDAO;
  @Autowired private CheckListItemReasonCodeDAO checkListItemReasonCodeDAO;
  @Autowired private CityDAO cityDAO;
  @Autowired private ClientReferenceDAO clientReferenceDAO;
  @Autowired private ClientReferenceTypeDAO clientReferenceTypeDAO;
  @Autowired private CommissionPaymentScheduleTypeDAO commissionPaymentScheduleTypeDAO;
  @Autowired private CommissionTypeDAO commissionTypeDAO;
  @Autowired private ConfirmationDetailTypeDAO confirmationDetailTypeDAO;
  /**
   * Injection goes into fields after construction. A DAO that itself holds a DAOLookup can
   * therefore be injected here and still receive this lookup, since Spring resolves such cycles
   * between singleton beans through early references. Moving these to constructor injection would
   * make such a cycle fail at startup.
   */
  @Autowired private ContactDAO contactDAO;
  @Autowired private ContactNumberTypeDAO contactNumberTypeDAO;
  @Autowired private ContactRoleDAO contactRoleDAO;
  @Autowired private CountryDAO countryDAO;
  @Autowired private CreditBureauStatusDAO creditBureauStatusDAO;
  @Autowired private CreditReferenceDAO creditReferenceDAO;
  @Autowired private CustomFieldDAO customFieldDAO;
  @Autowired private CustomFieldDefinitionDAO customFieldDefinitionDAO;
  @Autowired private DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO;
  @Autowired private DeductionAuthorisationDAO deductionAuthorisationDAO;
  @Autowired private DeductionConfigurationDAO deductionConfigurationDAO;
  @Autowired private DeductionConfigurationSupportingCheckListDAO deductionConfigurationSupportingCheckListDAO;
  @Autowired private DeductionConfigurationSupportingDocumentDAO deductionConfigurationSupportingDocumentDAO;
  @Autowired private DisbursementDetailDAO disbursementDetailDAO;
  @Autowired private DisbursementTypeDAO disbursementTypeDAO;
  @Autowired private DivisionDAO divisionDAO;
  @Autowired private DtoToClassBindingDAO dtoToClassBindingDAO;
  @Autowired private EducationLevelDAO educationLevelDAO;
  /**
   * Spring does not inject in the order the fields are written. Until injection is complete every
   * field may still be null, so no getter here can be relied on while this bean itself is being
   * built.
   */
  @Autowired private EmployeeDAO employeeDAO;
  @Autowired private EmployerApplicationDAO employerApplicationDAO;
  @Autowired private EmployerApplicationStatusReasonDAO employerApplicationStatusReasonDAO;
  @Autowired private EmployerDAO employerDAO;
  @Autowired private EmployerDeductionCodeDAO employerDeductionCodeDAO;
  @Autowired private EmployerTypeDAO employerTypeDAO;
  @Autowired private EmploymentDAO employmentDAO;
  @Autowired private FirstInstalmentScheduleDAO firstInstalmentScheduleDAO;
  @Autowired private GenderDAO genderDAO;
  @Autowired private GuarantorDAO guarantorDAO;
  @Autowired private IdTypeDAO idTypeDAO;
  @Autowired private IndustryDAO industryDAO;
  @Autowired private JobPositionDAO jobPositionDAO;
  @Autowired private LabourEnvironmentDAO labourEnvironmentDAO;
  @Autowired private LendingArrangementRelationshipDAO lendingArrangementRelationshipDAO;
  /**
   * The instance held is the one resolved when this bean was built. If a DAO bean is not a
   * singleton, later callers still get this same instance through the getter, not a fresh one.
   */
  @Autowired private LoanApplicationDAO loanApplicationDAO;
  @Autowired private LoanDurationTypeDAO loanDurationTypeDAO;
  @Autowired private LookUpIndexDAO lookUpIndexDAO;
  @Autowired private MaritalStatusDAO maritalStatusDAO;
  @Autowired private NoteDAO noteDAO;
  @Autowired private OccupationDAO occupationDAO;
  @Autowired private OccupationStatusDAO occupationStatusDAO;
  @Autowired private OrganisationDAO organisationDAO;
  @Autowired private OutletDAO outletDAO;
  @Autowired private PackedDocumentDAO packedDocumentDAO;
  @Autowired private ParentOrganisationDAO parentOrganisationDAO;
  /**
   * The fields are private, with no setters, and Spring writes them by reflection. A DAOLookup
   * made with new outside a Spring context keeps every field null, and each getter then returns
   * null.
   */
  @Autowired private PartyAddressDAO partyAddressDAO;
  @Autowired private PartyContactNumberDAO partyContactNumberDAO;
  @Autowired private PartyDAO partyDAO;
  @Autowired private PartyEmailAddressDAO partyEmailAddressDAO;
  @Autowired private PartyRelationshipDAO partyRelationshipDAO;
  @Autowired private PartyRelationshipTypeDAO partyRelationshipTypeDAO;
  @Autowired private PartyRoleDAO partyRoleDAO;
  @Autowired private PartyRoleTypeDAO partyRoleTypeDAO;
  @Autowired private PayableTypeDAO payableTypeDAO;
  @Autowired private PayrollDeductionClientDAO payrollDeductionClientDAO;
  @Autowired private PayrollDeductionLoanDAO payrollDeductionLoanDAO;
  /**
   * In unit tests these fields can be filled only through a Spring test context or by reflection,
   * since the class offers neither setters nor constructor arguments.
   */
  @Autowired private PayslipDAO payslipDAO;
  @Autowired private PayslipLineItemDAO payslipLineItemDAO;
  @Autowired private PayslipLineItemDefinitionDAO payslipLineItemDefinitionDAO;
  @Autowired private PayslipLineItemTypeDAO payslipLineItemTypeDAO;
  @Autowired private PermissionDAO permissionDAO;
  @Autowired private PersonDAO personDAO;
  @Autowired private ReceiptingDateDAO receiptingDateDAO;
  @Autowired private RecoveryDAO recoveryDAO;
  @Autowired private RecoveryReasonCategoryDAO recoveryReasonCategoryDAO;
  @Autowired private RecoveryReasonDAO recoveryReasonDAO;
  @Autowired private RecoveryResultsDAO recoveryResultsDAO;
  @Autowired private RegionDAO regionDAO;
  @Autowired private ResidenceTypeDAO residenceTypeDAO;
  @Autowired private ResidentStatusDAO residentStatusDAO;
  @Autowired private RoleDAO roleDAO;
  @Autowired private SalaryScaleDAO salaryScaleDAO;
  @Autowired private StatusTypeDAO statusTypeDAO;
  @Autowired private SubmissionDateDAO submissionDateDAO;
  @Autowired private SuburbDAO suburbDAO;
  @Autowired private SystemBankAccountDAO systemBankAccountDAO;
  @Autowired private TerminationReasonDAO terminationReasonDAO;
  @Autowired private ThirdPartyDAO thirdPartyDAO;
  @Autowired private TitleDAO titleDAO;
  @Autowired private TradingEntityDAO tradingEntityDAO;
  @Autowired private UnionRepDAO unionRepDAO;
  /**
   * The field list ends here. Each of the 112 fields above has exactly one getter below, with the
   * same type and in the same order.
   */
  @Autowired private UserDAO userDAO;

  /**
   * Each getter returns the injected reference itself, not a copy and not a fresh lookup, so every
   * caller shares the one object held for that type.
   */
  public AddressTypeDAO getAddressTypeDAO() { return addressTypeDAO; }
  public AgentDAO getAgentDAO() { return agentDAO; }
  public AgentTypeDAO getAgentTypeDAO() { return agentTypeDAO; }
  public ApplicationApprovalStatusDAO getApplicationApprovalStatusDAO() { return applicationApprovalStatusDAO; }
  public ApplicationDecisionDAO getApplicationDecisionDAO() { return applicationDecisionDAO; }
  public ApplicationStatusReasonDAO getApplicationStatusReasonDAO() { return applicationStatusReasonDAO; }
  public ApprovalDAO getApprovalDAO() { return approvalDAO; }
  public BankAccountDAO getBankAccountDAO() { return bankAccountDAO; }
  public BankAccountTypeDAO getBankAccountTypeDAO() { return bankAccountTypeDAO; }
  public BankBranchDAO getBankBranchDAO() { return bankBranchDAO; }
  public BankDAO getBankDAO() { return bankDAO; }
  public BankTypeDAO getBankTypeDAO() { return bankTypeDAO; }
  public BlackListDAO getBlackListDAO() { return blackListDAO; }
  public CheckListDAO getCheckListDAO() { return checkListDAO; }
  public CheckListDefinitionDAO getCheckListDefinitionDAO() { return checkListDefinitionDAO; }
  public CheckListItemCheckBoxDAO getCheckListItemCheckBoxDAO() { return checkListItemCheckBoxDAO; }
  public CheckListItemCheckBoxDefinitionDAO getCheckListItemCheckBoxDefinitionDAO() { return checkListItemCheckBoxDefinitionDAO; }
  public CheckListItemCheckBoxInfoDAO getCheckListItemCheckBoxInfoDAO() { return checkListItemCheckBoxInfoDAO; }
  public CheckListItemCheckBoxInfoDefinitionDAO getCheckListItemCheckBoxInfoDefinitionDAO() { return checkListItemCheckBoxInfoDefinitionDAO; }
  public CheckListItemDAO getCheckListItemDAO() { return checkListItemDAO; }
  public CheckListItemDefinitionDAO getCheckListItemDefinitionDAO() { return checkListItemDefinitionDAO; }
  public CheckListItemDocumentDAO getCheckListItemDocumentDAO() { return checkListItemDocumentDAO; }
  public CheckListItemDocumentDefinitionDAO getCheckListItemDocumentDefinitionDAO() { return checkListItemDocumentDefinitionDAO; }
  public CheckListItemDocumentHistoryDAO getCheckListItemDocumentHistoryDAO() { return checkListItemDocumentHistoryDAO; }
  public CheckListItemReasonCodeDAO getCheckListItemReasonCodeDAO() { return checkListItemReasonCodeDAO; }
  public CityDAO getCityDAO() { return cityDAO; }
  public ClientReferenceDAO getClientReferenceDAO() { return clientReferenceDAO; }
  public ClientReferenceTypeDAO getClientReferenceTypeDAO() { return clientReferenceTypeDAO; }
  public CommissionPaymentScheduleTypeDAO getCommissionPaymentScheduleTypeDAO() { return commissionPaymentScheduleTypeDAO; }
  public CommissionTypeDAO getCommissionTypeDAO() { return commissionTypeDAO; }
  public ConfirmationDetailTypeDAO getConfirmationDetailTypeDAO() { return confirmationDetailTypeDAO; }
  public ContactDAO getContactDAO() { return contactDAO; }
  public ContactNumberTypeDAO getContactNumberTypeDAO() { return contactNumberTypeDAO; }
  public ContactRoleDAO getContactRoleDAO() { return contactRoleDAO; }
  public CountryDAO getCountryDAO() { return countryDAO; }
  public CreditBureauStatusDAO getCreditBureauStatusDAO() { return creditBureauStatusDAO; }
  public CreditReferenceDAO getCreditReferenceDAO() { return creditReferenceDAO; }
  public CustomFieldDAO getCustomFieldDAO() { return customFieldDAO; }
  public CustomFieldDefinitionDAO getCustomFieldDefinitionDAO() { return customFieldDefinitionDAO; }
  public DeductionArrangementRelationshipDAO getDeductionArrangementRelationshipDAO() { return deductionArrangementRelationshipDAO; }
  public DeductionAuthorisationDAO getDeductionAuthorisationDAO() { return deductionAuthorisationDAO; }
  public DeductionConfigurationDAO getDeductionConfigurationDAO() { return deductionConfigurationDAO; }
  public DeductionConfigurationSupportingCheckListDAO getDeductionConfigurationSupportingCheckListDAO() { return deductionConfigurationSupportingCheckListDAO; }
  public DeductionConfigurationSupportingDocumentDAO getDeductionConfigurationSupportingDocumentDAO() { return deductionConfigurationSupportingDocumentDAO; }
  public DisbursementDetailDAO getDisbursementDetailDAO() { return disbursementDetailDAO; }
  public DisbursementTypeDAO getDisbursementTypeDAO() { return disbursementTypeDAO; }
  public DivisionDAO getDivisionDAO() { return divisionDAO; }
  public DtoToClassBindingDAO getDtoToClassBindingDAO() { return dtoToClassBindingDAO; }
  public EducationLevelDAO getEducationLevelDAO() { return educationLevelDAO; }
  public EmployeeDAO getEmployeeDAO() { return employeeDAO; }
  public EmployerApplicationDAO getEmployerApplicationDAO() { return employerApplicationDAO; }
  public EmployerApplicationStatusReasonDAO getEmployerApplicationStatusReasonDAO() { return employerApplicationStatusReasonDAO; }
  public EmployerDAO getEmployerDAO() { return employerDAO; }
  public EmployerDeductionCodeDAO getEmployerDeductionCodeDAO() { return employerDeductionCodeDAO; }
  public EmployerTypeDAO getEmployerTypeDAO() { return employerTypeDAO; }
  public EmploymentDAO getEmploymentDAO() { return employmentDAO; }
  public FirstInstalmentScheduleDAO getFirstInstalmentScheduleDAO() { return firstInstalmentScheduleDAO; }
  public GenderDAO getGenderDAO() { return genderDAO; }
  public GuarantorDAO getGuarantorDAO() { return guarantorDAO; }
  public IdTypeDAO getIdTypeDAO() { return idTypeDAO; }
  public IndustryDAO getIndustryDAO() { return industryDAO; }
  public JobPositionDAO getJobPositionDAO() { return jobPositionDAO; }
  public LabourEnvironmentDAO getLabourEnvironmentDAO() { return labourEnvironmentDAO; }
  public LendingArrangementRelationshipDAO getLendingArrangementRelationshipDAO() { return lendingArrangementRelationshipDAO; }
  /**
   * Like every getter here, this one neither checks for null nor catches anything. A missing
   * injection shows up in the caller as a NullPointerException on first use, not here.
   */
  public LoanApplicationDAO getLoanApplicationDAO() { return loanApplicationDAO; }
  public LoanDurationTypeDAO getLoanDurationTypeDAO() { return loanDurationTypeDAO; }
  public LookUpIndexDAO getLookUpIndexDAO() { return lookUpIndexDAO; }
  public MaritalStatusDAO getMaritalStatusDAO() { return maritalStatusDAO; }
  public NoteDAO getNoteDAO() { return noteDAO; }
  public OccupationDAO getOccupationDAO() { return occupationDAO; }
  public OccupationStatusDAO getOccupationStatusDAO() { return occupationStatusDAO; }
  public OrganisationDAO getOrganisationDAO() { return organisationDAO; }
  public OutletDAO getOutletDAO() { return outletDAO; }
  public PackedDocumentDAO getPackedDocumentDAO() { return packedDocumentDAO; }
  public ParentOrganisationDAO getParentOrganisationDAO() { return parentOrganisationDAO; }
  public PartyAddressDAO getPartyAddressDAO() { return partyAddressDAO; }
  public PartyContactNumberDAO getPartyContactNumberDAO() { return partyContactNumberDAO; }
  public PartyDAO getPartyDAO() { return partyDAO; }
  public PartyEmailAddressDAO getPartyEmailAddressDAO() { return partyEmailAddressDAO; }
  public PartyRelationshipDAO getPartyRelationshipDAO() { return partyRelationshipDAO; }
  public PartyRelationshipTypeDAO getPartyRelationshipTypeDAO() { return partyRelationshipTypeDAO; }
  public PartyRoleDAO getPartyRoleDAO() { return partyRoleDAO; }
  public PartyRoleTypeDAO getPartyRoleTypeDAO() { return partyRoleTypeDAO; }
  public PayableTypeDAO getPayableTypeDAO() { return payableTypeDAO; }
  public PayrollDeductionClientDAO getPayrollDeductionClientDAO() { return payrollDeductionClientDAO; }
  public PayrollDeductionLoanDAO getPayrollDeductionLoanDAO() { return payrollDeductionLoanDAO; }
  public PayslipDAO getPayslipDAO() { return payslipDAO; }
  public PayslipLineItemDAO getPayslipLineItemDAO() { return payslipLineItemDAO; }
  public PayslipLineItemDefinitionDAO getPayslipLineItemDefinitionDAO() { return payslipLineItemDefinitionDAO; }
  public PayslipLineItemTypeDAO getPayslipLineItemTypeDAO() { return payslipLineItemTypeDAO; }
  public PermissionDAO getPermissionDAO() { return permissionDAO; }
  public PersonDAO getPersonDAO() { return personDAO; }
  public ReceiptingDateDAO getReceiptingDateDAO() { return receiptingDateDAO; }
  public RecoveryDAO getRecoveryDAO() { return recoveryDAO; }
  public RecoveryReasonCategoryDAO getRecoveryReasonCategoryDAO() { return recoveryReasonCategoryDAO; }
  public RecoveryReasonDAO getRecoveryReasonDAO() { return recoveryReasonDAO; }
  public RecoveryResultsDAO getRecoveryResultsDAO() { return recoveryResultsDAO; }
  public RegionDAO getRegionDAO() { return regionDAO; }
  public ResidenceTypeDAO getResidenceTypeDAO() { return residenceTypeDAO; }
  public ResidentStatusDAO getResidentStatusDAO() { return residentStatusDAO; }
  public RoleDAO getRoleDAO() { return roleDAO; }
  public SalaryScaleDAO getSalaryScaleDAO() { return salaryScaleDAO; }
  public StatusTypeDAO getStatusTypeDAO() { return statusTypeDAO; }
  public SubmissionDateDAO getSubmissionDateDAO() { return submissionDateDAO; }
  public SuburbDAO getSuburbDAO() { return suburbDAO; }
  public SystemBankAccountDAO getSystemBankAccountDAO() { return systemBankAccountDAO; }
  public TerminationReasonDAO getTerminationReasonDAO() { return terminationReasonDAO; }
  public ThirdPartyDAO getThirdPartyDAO() { return thirdPartyDAO; }
  public TitleDAO getTitleDAO() { return titleDAO; }
  public TradingEntityDAO getTradingEntityDAO() { return tradingEntityDAO; }
  public UnionRepDAO getUnionRepDAO() { return unionRepDAO; }
  /**
   * No code in this class changes a field after injection, so repeated calls to any getter return
   * the same reference for the life of the bean.
   */
  public UserDAO getUserDAO() { return userDAO; }
}
