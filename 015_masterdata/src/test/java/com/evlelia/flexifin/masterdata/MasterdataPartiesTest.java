/*
 * Integration tests that start the masterdata Spring context once for the class, then save and
 * read back clients, guarantors, employers with their deduction arrangements, trading entities,
 * users, agents, cheque numbers, employer applications and black-list entries. Most calls go
 * through the shared call helper with a service interface, a bean name, a function name and
 * alternating parameter names and values, wrapped per service by small helpers such as pdclient,
 * employer, cheques and applications. Typed client classes, each built with a fresh random id
 * string, serve many reads and some saves, and the ones a test creates for itself are closed in
 * its finally block. Builders such as saveClient, saveEmployerWithArrangement and
 * payableTypeWithRange return the saved DTOs, whose ids later calls need, so every test saves
 * before it reads. The RUN suffix, shared by all tests, keeps the rows of one run apart from those
 * of other runs.
 */
package com.evlelia.flexifin.masterdata;

import static com.evlelia.flexifin.masterdata.MasterdataServicesTest.call;
import static com.evlelia.flexifin.masterdata.MasterdataServicesTest.saveBankAndBranch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.dto.AbstractLookupDTO;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.masterdata.client.CreditBureauServiceClient;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.GuarantorServiceClient;
import com.evlelia.flexifin.masterdata.client.PartyRoleServiceClient;
import com.evlelia.flexifin.masterdata.client.PayrollDeductionClientClient;
import com.evlelia.flexifin.masterdata.client.TradingEntityServiceClient;
import com.evlelia.flexifin.masterdata.client.UserServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AddressTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankBranchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BlackListEntryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberAllocationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberRangeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientCreditBureauListingDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditBureauDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionAuthorisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingCheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDeductionCodeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDivisionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.FirstInstalmentScheduleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LabourEnvironmentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OrganisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayableTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SalaryScaleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UnionRepDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.masterdata.shared.enums.ChequeNumberStatus;
import com.evlelia.flexifin.masterdata.shared.enums.EmployerApplicationApprovalStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityTypeEnum;
import com.evlelia.flexifin.masterdata.shared.service.AgentService;
import com.evlelia.flexifin.masterdata.shared.service.ChequeNumberService;
import com.evlelia.flexifin.masterdata.shared.service.CreditBureauService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerDeductionCodeService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.masterdata.shared.service.GuarantorService;
import com.evlelia.flexifin.masterdata.shared.service.LookupService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;
import com.evlelia.flexifin.masterdata.shared.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Over the bus: clients, guarantors, employers, trading entities, users and agents, cheque numbers, on
 * the real masterdata context and PostgreSQL, through their clients and, where a service has none, its interface.
 */
public class MasterdataPartiesTest {

    /**
     * Shared by every test: it is created before the first test and closed after the last, so all
     * tests in the class run against one context and one database.
     */
    private static ClassPathXmlApplicationContext context;
    /**
     * Eight characters of a random UUID, fixed for the whole class run; appended to names, ID
     * numbers and codes so that searches and get(0) checks meet this run's rows rather than rows
     * with equal text from other runs.
     */
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);

    @BeforeClass
    public static void start() {
        // Loads the masterdata application context from the classpath XML; the first test later
        // takes its DataSource bean for a direct SQL read, so the context must be up before any
        // test runs.
        context = new ClassPathXmlApplicationContext("/appcontext-masterdataservice.xml");
    }

    @AfterClass
    public static void stop() {
        // Closing the context after the last test releases its beans.
        context.close();
    }

    /**
     * Passes the PayrollDeductionClientService interface and its bean name to call, with the
     * function name and the alternating name, value pairs; T is inferred from the caller's target
     * type, so a wrong expected type only fails where the result is assigned or cast.
     */
    private static <T> T pdclient(String function, Object... namesAndValues) {
        return call(PayrollDeductionClientService.class, "masterDataPayrollClientService", function, namesAndValues);
    }

    /**
     * The same wrapper shape as pdclient, for the employer service bean; most employer steps in
     * the tests below go through it.
     */
    private static <T> T employer(String function, Object... namesAndValues) {
        return call(EmployerService.class, "masterDataEmployerService", function, namesAndValues);
    }

    /** A new value of the lookup of that entity (e.g. AddressType), in a lookup class of the caller's choosing. */
    private static <T extends AbstractLookupDTO> T lookupValue(String entity, T value) {
        // Every root lookup index is fetched and scanned for the one whose lookup entity name ends
        // with a dot followed by the given entity name.
        List<LookupIndexDTO> roots = call(LookupService.class, "masterDataLookupService", "fetchRootLookUpIndex");
        Long index = null;
        for (LookupIndexDTO each : roots) {
            // The dot makes the suffix match whole class names: "Type" would not match an entity
            // ending in "AddressType", since the character before it would have to be a dot. The
            // ternary keeps the previous hit when an entry does not match, so the last matching
            // root wins; with no match index stays null and is passed on as such.
            index = each.getLookupEntity().endsWith("." + entity) ? each.getId() : index;
        }
        // The new value is named after the entity plus RUN, for example "AddressType" and the run
        // suffix, so each run adds a fresh value rather than reusing an existing one.
        LookupValueDTO created = call(LookupService.class, "masterDataLookupService", "createLookUpValue", "lookUpIndexId", index,
                "newLookUpValue", entity + " " + RUN);
        // Only the id and name are copied into the caller's DTO, which lets this one helper serve
        // any lookup DTO class, such as AddressTypeDTO, RoleDTO or CreditBureauDTO.
        value.setId(created.getId());
        value.setName(created.getName());
        return value;
    }

    private static PersonDTO person(String firstName, String idNumber) {
        PersonDTO person = new PersonDTO();
        person.setFirstName(firstName);
        // Only the last name carries RUN; first names stay plain so tests can search and assert on
        // them, while the name pair stays unique per run.
        person.setLastName("Moyo" + RUN);
        person.setIdNumber(idNumber);
        // A fixed birth date; no test here reads it back.
        person.setBirthDate(new LocalDate(1980, 5, 17));
        return person;
    }

    static PayrollDeductionClientDTO saveClient(String firstName, String idNumber) {
        PayrollDeductionClientDTO client = new PayrollDeductionClientDTO();
        // The client is just a person wrapped in a PayrollDeductionClientDTO; the returned DTO,
        // not the one built here, carries the id that later calls pass as clientId.
        client.setPerson(person(firstName, idNumber));
        return pdclient("savePayrollDeductionClient", "pdclient", client);
    }

    static EmployerDTO saveEmployer(String name) {
        EmployerDTO employer = new EmployerDTO();
        employer.setOrganisation(new OrganisationDTO());
        // The name gets RUN so that employers from different runs differ; the code depends only on
        // RUN, so every employer saved through this helper in one run shares it.
        employer.getOrganisation().setName(name + " " + RUN);
        employer.setCode("E" + RUN);
        employer.setFoundingDate(new LocalDate(1990, 1, 1));
        return employer("saveEmployer", "employer", employer);
    }

    /** Saves the client's employment by the employer, under that employee number and from that date. */
    static void saveEmployment(PayrollDeductionClientDTO client, EmployerDTO employer, String employeeNumber, LocalDate from) {
        EmploymentDTO employment = new EmploymentDTO();
        // The employer is referenced only by its id through an EmployerLookupDTO, and the client
        // goes in separately as clientId.
        employment.setEmployeeNumber(employeeNumber);
        employment.setEmployedFrom(from);
        employment.setEmployerLookup(new EmployerLookupDTO());
        employment.getEmployerLookup().setId(employer.getId());
        // Nothing is returned; tests read the employment back through
        // fetchCurrentActiveEmploymentByClientIdAndEmployerId.
        pdclient("saveEmploymentForClient", "clientId", client.getId(), "employmentDTO", employment);
    }

    @Test
    public void clientIsSavedWithItsDetailsReferencesEmploymentAndPayslipAndFoundAgain() {
        // Each typed client gets its own random id string; both are closed in the finally block
        // even when an assertion fails.
        PayrollDeductionClientClient clients = new PayrollDeductionClientClient(UUID.randomUUID().toString());
        PartyRoleServiceClient partyRoles = new PartyRoleServiceClient(UUID.randomUUID().toString());
        try {
            PayrollDeductionClientDTO client = saveClient("Thandi", "ID" + RUN);
            // The saved DTO is changed and sent to the update call; the updated DTO it returns
            // replaces the local one, so later steps use the stored state.
            client.getPerson().setLastName("Dube" + RUN);
            client = pdclient("updatePayrollDeductionClient", "pdclient", client);
            PayrollDeductionClientDTO fetched = clients.fetchPayrollDeductionClient(client.getId());
            assertEquals("Dube" + RUN, fetched.getPerson().getLastName());
            // The full name is expected as first name, a space, then the new last name, so it
            // reflects the update made above.
            assertEquals("Thandi Dube" + RUN, clients.fetchClientFullName(client.getId()));
            // The search uses first and last name only; because the last name carries RUN, the
            // first hit is expected to be this client.
            List<PayrollDeductionClientDTO> found = pdclient("searchForClients", "firstname", "Thandi", "lastname", "Dube" + RUN,
                    "idNumber", "", "passportNumber", "");
            assertEquals(client.getId(), found.get(0).getId());

            AddressDTO address = new AddressDTO();
            // Address and contact number types must exist as lookup values before they can be set,
            // so each gets a fresh one from lookupValue.
            address.setAddressType(lookupValue("AddressType", new AddressTypeDTO()));
            address.setAddressLine1("12 Main Road " + RUN);
            pdclient("saveAddress", "clientId", client.getId(), "address", address);
            ContactNumberDTO number = new ContactNumberDTO();
            number.setContactNumberType(lookupValue("ContactNumberType", new ContactNumberTypeDTO()));
            number.setNumber("0821234567");
            // The contact number and email go through the party-role client with the client's id;
            // that id is also a party_role id, which the SQL further down relies on too.
            partyRoles.saveContactNumber(client.getId(), number);
            EmailAddressDTO email = new EmailAddressDTO();
            email.setEmail(RUN + "@example.org");
            // saveEmailAddress returns only the new id, which deleteEmailAddress needs below.
            Long emailId = partyRoles.saveEmailAddress(client.getId(), email);
            BankAccountDTO account = new BankAccountDTO();
            account.setAccountNumber("AC" + RUN);
            account.setAccountHolder("T Dube");
            // The account points at a freshly saved bank branch from saveBankAndBranch.
            account.setBankBranch(saveBankAndBranch());
            // The returned account carries the id that deleteBankDetails needs below.
            account = pdclient("saveBankDetails", "clientId", client.getId(), "bankDetails", account);
            // Each list is read with get(0), which relies on this being the client's only entry of
            // each kind.
            assertEquals("12 Main Road " + RUN, partyRoles.fetchAddresses(client.getId()).get(0).getAddressLine1());
            assertEquals("0821234567", partyRoles.fetchContactNumberList(client.getId()).get(0).getNumber());
            assertEquals(RUN + "@example.org", partyRoles.fetchListEmailAddress(client.getId()).get(0).getEmail());
            assertEquals("AC" + RUN, ((List<BankAccountDTO>) pdclient("fetchListBankDetails", "clientId", client.getId())).get(0)
                    .getAccountNumber());
            pdclient("deleteBankDetails", "clientId", client.getId(), "bankDetailsId", account.getId());
            pdclient("deleteEmailAddress", "clientId", client.getId(), "emailAddressId", emailId);
            // Only the bank details and the email were deleted; the size check on contact numbers
            // shows that those deletes leave the contact number in place.
            assertTrue(((List<?>) pdclient("fetchListBankDetails", "clientId", client.getId())).isEmpty());
            assertTrue(((List<?>) pdclient("fetchListEmailAddresses", "clientId", client.getId())).isEmpty());
            assertEquals(1, partyRoles.fetchContactNumberList(client.getId()).size());

            ClientReferenceDTO reference = new ClientReferenceDTO();
            reference.setPerson(person("Sipho", "REF" + RUN));
            reference.setRelationshipMonths(24);
            // The reference is saved as new, with update false, under its own person and a
            // 24-month relationship; the returned DTO has the id that the verify call needs.
            reference = pdclient("saveClientReference", "client_reference", reference, "clientId", client.getId(), "update", false);
            pdclient("verifyClientReference", "clientReferenceId", reference.getId(), "username", "clerk");
            List<ClientReferenceDTO> references = pdclient("fetchListClientReference", "clientId", client.getId());
            assertEquals("Sipho", references.get(0).getPerson().getFirstName());
            // Verifying by username sets the flag that fetchClientReference then reports as true.
            assertTrue(((ClientReferenceDTO) pdclient("fetchClientReference", "clientReferenceId", reference.getId())).getVerified());

            EmployerDTO employer = saveEmployer("Mine");
            // Only the employee number and start date are set on the employment, and the next
            // fetch still finds it as the client's current one for this employer.
            saveEmployment(client, employer, "EMP" + RUN, new LocalDate(2015, 3, 1));
            assertEquals(employer.getId(), clients.fetchCurrentActiveEmploymentByClientIdAndEmployerId(client.getId(), employer.getId())
                    .getEmployerLookup().getId());
            // no bus call gives the employee role that savePayslip takes: read it from the database
            Long employeeId = new JdbcTemplate(context.getBean(DataSource.class)).queryForObject("SELECT r.id FROM party_role r JOIN employee e"
                    + " ON e.id = r.id WHERE r.party_id = (SELECT party_id FROM party_role WHERE id = ?)", Long.class, client.getId());
            PayslipDTO payslip = new PayslipDTO();
            payslip.setAffordability(1500L);
            // The employee id comes from the query above: the client's id is a party_role id, the
            // subquery finds that role's party, and the outer query finds the party's role that
            // also has an employee row. queryForObject needs exactly one such row. The payslip is
            // saved against that employee role, not the client, with only affordability set.
            pdclient("savePayslip", "employeeid", employeeId, "payslip", payslip);
            // The payslip comes back as the current payslip of the employment, with affordability
            // 1500 as stored.
            assertEquals(Long.valueOf(1500), clients.fetchCurrentActiveEmploymentByClientIdAndEmployerId(client.getId(),
                    employer.getId()).getCurrentPayslip().getAffordability());
        } finally {
            clients.close();
            partyRoles.close();
        }
    }

    @Test
    public void guarantorWithEmploymentAndCreditBureauListingAreStoredAndReadBack() {
        // Both typed clients are closed in the finally block.
        GuarantorServiceClient guarantors = new GuarantorServiceClient(UUID.randomUUID().toString());
        CreditBureauServiceClient bureaus = new CreditBureauServiceClient(UUID.randomUUID().toString());
        try {
            PayrollDeductionClientDTO client = saveClient("Lerato", "GC" + RUN);
            EmployerDTO employer = saveEmployer("Guarantor employer");
            GuarantorDTO guarantor = new GuarantorDTO();
            guarantor.setPerson(person("Bongani", "GU" + RUN));
            // The guarantor's employer is given only by id through an EmployerLookupDTO, as with
            // the client's employment.
            guarantor.setEmployer(new EmployerLookupDTO());
            guarantor.getEmployer().setId(employer.getId());
            guarantor.setEmployedFrom(new LocalDate(2010, 6, 1));
            guarantor.setCurrentEmployeeNumber("G" + RUN);
            // The guarantor is saved on its own first; its returned id is then linked to the
            // client in a separate call.
            guarantor = call(GuarantorService.class, "GuarantorService", "saveGuarantor", "guarantorDTO", guarantor);
            call(GuarantorService.class, "GuarantorService", "addGuarantorToPayrollDeductionClient", "clientId", client.getId(),
                    "guarantorId", guarantor.getId());
            GuarantorDTO fetched = guarantors.fetchGuarantor(guarantor.getId());
            assertEquals("Bongani", fetched.getPerson().getFirstName());
            assertEquals(employer.getId(), fetched.getEmployer().getId());
            assertEquals(new LocalDate(2010, 6, 1), fetched.getEmployedFrom());
            // The client's guarantor list has this guarantor first, as it is the only one linked
            // to the new client.
            List<GuarantorDTO> ofClient = call(GuarantorService.class, "GuarantorService", "fetchListGuarantors", "clientId", client.getId());
            assertEquals(guarantor.getId(), ofClient.get(0).getId());

            ClientCreditBureauListingDTO listing = new ClientCreditBureauListingDTO();
            listing.setClientId(client.getId());
            // The listing is keyed by the client and account id 77; the reads below use the same
            // pair.
            listing.setAccountId(77L);
            // The bureau is a new CreditBureau lookup value; only its id goes onto the listing.
            listing.setCreditBureauId(lookupValue("CreditBureau", new CreditBureauDTO()).getId());
            listing.setReferenceNumber("CB" + RUN);
            listing.setRegisteredDate(new DateTime(2024, 2, 1, 0, 0));
            call(CreditBureauService.class, "CreditBureauService", "saveClientCreditBureauListing", "clientCreditBureauListingDTO", listing);
            // A second DTO with only the client and account set serves as the search filter.
            ClientCreditBureauListingDTO ofAccount = new ClientCreditBureauListingDTO();
            ofAccount.setClientId(client.getId());
            ofAccount.setAccountId(77L);
            List<ClientCreditBureauListingDTO> listings = call(CreditBureauService.class, "CreditBureauService",
                    "fetchClientCreditBureauListing", "clientCreditBureauListingDTO", ofAccount);
            assertEquals("CB" + RUN, listings.get(0).getReferenceNumber());
            assertTrue(bureaus.isClientListedToCreditBureau(client.getId(), 77L));
            // 78 differs from the stored 77 only in the account, so a listing counts only for the
            // account it was saved with.
            assertFalse(bureaus.isClientListedToCreditBureau(client.getId(), 78L));
        } finally {
            guarantors.close();
            bureaus.close();
        }
    }

    /** An employer with a deduction arrangement of the lending trading entity, its code valid from..to. */
    static EmployerDTO saveEmployerWithArrangement(String name, LocalDate codeStart, LocalDate codeEnd) {
        // Builds the employer and its full arrangement in one DTO, so a single saveEmployer call
        // stores both; the returned employer carries the arrangement id that tests activate.
        EmployerDTO employer = new EmployerDTO();
        employer.setOrganisation(new OrganisationDTO());
        employer.getOrganisation().setName(name + " " + RUN);
        // The deducting trading entity is the first one the trading entity service lists, so at
        // least one must already exist; get(0) throws on an empty list.
        employer.setDeductingTradingEntity(new TradingEntityServiceClient(UUID.randomUUID().toString()).fetchListTradingEntity().get(0));
        DeductionArrangementDTO arrangement = new DeductionArrangementDTO();
        arrangement.setDeductionConfiguration(new DeductionConfigurationDTO());
        // Submissions are due on day 20 of the period, with a minimum take-home amount of 1000;
        // the employer test reads 20 back and then changes it on a copy.
        arrangement.getDeductionConfiguration().setDayInPeriodSubmissionsDue(20);
        arrangement.getDeductionConfiguration().setMinimumTakeHomeAmount(1000L);
        arrangement.setEmployerDeductionCode(new EmployerDeductionCodeDTO());
        // Issue and start dates both take codeStart; with codeEnd this gives the validity window
        // the expiry test measures, where a code ending 10 days ahead counts as expiring within 30
        // days.
        arrangement.getEmployerDeductionCode().setIssueDate(codeStart);
        arrangement.getEmployerDeductionCode().setStartDate(codeStart);
        arrangement.getEmployerDeductionCode().setEndDate(codeEnd);
        // A LIMITED code with an ACTIVE status, so its window is bounded by the end date set
        // above.
        arrangement.getEmployerDeductionCode().setValidityType(ValidityTypeEnum.LIMITED);
        arrangement.getEmployerDeductionCode().setValidityStatus(ValidityStatusEnum.ACTIVE);
        arrangement.setDeductionAuthorisation(new DeductionAuthorisationDTO());
        // Employer authorisation is required; fetchEmployerAuthorisationRequired reports this in
        // the employer test.
        arrangement.getDeductionAuthorisation().setEmployerAuthorisationRequired(true);
        employer.setDeductionArrangement(arrangement);
        return employer("saveEmployer", "employer", employer);
    }

    @Test
    public void employerArrangementIsActivatedCopiedAndReplacedWithItsPartsStored() {
        // Closed in the finally block.
        EmployerServiceClient employers = new EmployerServiceClient(UUID.randomUUID().toString());
        try {
            // The code is valid from a year ago to a year ahead, so its window covers today.
            EmployerDTO employer = saveEmployerWithArrangement("Railways", LocalDate.now().minusYears(1), LocalDate.now().plusYears(1));
            Long arrangementId = employer.getDeductionArrangement().getId();
            // It is the arrangement's id that goes in here, under the name employerId; until this
            // call fetchDeductionArrangementByEmployerId returns null, as the activation test
            // below shows.
            employer("activateDeductionArrangement", "employerId", arrangementId);
            DeductionArrangementDTO current = employers.fetchDeductionArrangementByEmployerId(employer.getId());
            assertEquals(arrangementId, current.getId());
            assertEquals(Integer.valueOf(20), current.getDeductionConfiguration().getDayInPeriodSubmissionsDue());
            assertTrue((Boolean) employer("fetchEmployerAuthorisationRequired", "employerId", employer.getId()));
            // getEmployerNameById returns the organisation name, with the RUN suffix that
            // saveEmployerWithArrangement adds.
            assertEquals("Railways " + RUN, employers.getEmployerNameById(employer.getId()));

            // The copy is a separate arrangement with its own id; only the copy's configuration is
            // changed below.
            Long copyId = employer("copyDeductionArrangement", "deductionArrangementId", arrangementId);
            DeductionConfigurationDTO configuration = ((DeductionArrangementDTO) employer("fetchDeductionArrangement",
                    "deductionArrangementId", copyId)).getDeductionConfiguration();
            configuration.setDayInPeriodSubmissionsDue(25);
            // The configuration is saved against the copy's id before the copy is made current.
            employer("saveDeductionConfiguration", "deductionArrangementRelationshipId", copyId, "deductionConfiguration", configuration);
            // Replacing makes the copy the employer's current arrangement, so the next fetch
            // returns copyId with day 25.
            employer("replaceDeductionArrangement", "employerId", employer.getId(), "newDeductionArrangementId", copyId);
            current = employers.fetchDeductionArrangementByEmployerId(employer.getId());
            assertEquals(copyId, current.getId());
            assertEquals(Integer.valueOf(25), current.getDeductionConfiguration().getDayInPeriodSubmissionsDue());
            // The code fetched by employer id is the one on the current arrangement, as the
            // matching end dates show.
            assertEquals(current.getEmployerDeductionCode().getEndDate(),
                    ((EmployerDeductionCodeDTO) employer("fetchEmployerDeductionCodeByEmployerId", "employerId", employer.getId())).getEndDate());

            EmployerDivisionDTO division = new EmployerDivisionDTO();
            division.setOrganisation(new OrganisationDTO());
            division.getOrganisation().setName("Depot " + RUN);
            // the division is listed under its parent only once an arrangement of its own is current (not checked here)
            assertEquals("Depot " + RUN, ((EmployerDivisionDTO) employer("saveEmployerDivision", "parentEmployerId", employer.getId(),
                    "employerDivision", division)).getOrganisation().getName());
            // Contacts, union reps, payslip line items, custom fields, salary scales and the
            // labour environment are each saved by employer id and read back through their list or
            // fetch call.
            ContactDTO contact = new ContactDTO();
            contact.setPerson(person("Nomsa", "CT" + RUN));
            employer("saveContact", "employerId", employer.getId(), "contactDTO", contact);
            assertEquals("Nomsa", ((List<ContactDTO>) employer("fetchListContact", "employerId", employer.getId())).get(0).getPerson()
                    .getFirstName());
            UnionRepDTO rep = new UnionRepDTO();
            rep.setPerson(person("Vusi", "UR" + RUN));
            rep.setUnionName("Union " + RUN);
            employer("saveUnionRep", "employerId", employer.getId(), "unionRep", rep);
            assertEquals("Union " + RUN, ((List<UnionRepDTO>) employer("fetchListUnionRep", "employerId", employer.getId())).get(0)
                    .getUnionName());
            PayslipLineItemDefinitionDTO item = new PayslipLineItemDefinitionDTO();
            item.setName("Basic " + RUN);
            // A weight of 1f; only the name is asserted below.
            item.setWeightPercent(1f);
            employer("savePayslipLineItemDefinition", "employerId", employer.getId(), "payslipLineItemDefinition", item);
            assertEquals("Basic " + RUN, ((List<PayslipLineItemDefinitionDTO>) employer("fetchListPayslipLineItemDefinition", "employerId",
                    employer.getId())).get(0).getName());
            CustomFieldDefinitionDTO field = new CustomFieldDefinitionDTO();
            field.setName("Paypoint " + RUN);
            Long fieldId = ((CustomFieldDefinitionDTO) employer("saveCustomFieldDefinition", "employerId", employer.getId(),
                    "customFieldDefinition", field)).getId();
            assertEquals("Paypoint " + RUN, employers.fetchListCustomFieldDefinition(employer.getId()).get(0).getName());
            assertEquals("Paypoint " + RUN, employers.fetchCustomFieldDefinitionById(fieldId).getName()); // as deduction columns read it
            // The result of saveSalaryScale is taken as a primitive long, so it is unboxed here;
            // the scale is saved with no fields set.
            long scaleId = employer("saveSalaryScale", "employerId", employer.getId(), "salaryScale", new SalaryScaleDTO());
            assertEquals(Long.valueOf(scaleId), ((List<SalaryScaleDTO>) employer("fetchListSalaryScale", "employerId", employer.getId()))
                    .get(0).getId());
            LabourEnvironmentDTO labour = new LabourEnvironmentDTO();
            labour.setFulltimeEmployerCount(340);
            // The returned labour environment carries the id that fetchLabourEnvironment takes;
            // the employer id alone is not used to read it back.
            labour = employer("saveLabourEnvironment", "employerId", employer.getId(), "labourEnvironment", labour);
            assertEquals(Integer.valueOf(340), ((LabourEnvironmentDTO) employer("fetchLabourEnvironment", "labourEnvironmentId",
                    labour.getId())).getFulltimeEmployerCount());

            ReceiptingDateDTO receipting = new ReceiptingDateDTO();
            receipting.setDueDate(LocalDate.now().plusDays(3));
            // The receipting date is three days ahead and the submission date two days ahead.
            employer("saveReceiptingDate", "receiptingDate", receipting, "employerId", employer.getId());
            SubmissionDateDTO submission = new SubmissionDateDTO();
            submission.setDueDate(LocalDate.now().plusDays(2));
            employer("saveSubmissionsDate", "submissionDate", submission, "employerId", employer.getId());
            // One receipting date was saved for this employer, so exactly one is listed.
            assertEquals(1, ((List<ReceiptingDateDTO>) employer("findReceiptingDates", "employerId", employer.getId())).size());
            boolean due = false;
            // fetchEmployerForNextCycle is asked with the same two days as the submission due
            // date; the loop does not assume this employer is alone in the list, it looks for one
            // entry with this employer's id and due date, and |= keeps a true once found.
            for (SubmissionDateDTO each : employers.fetchEmployerForNextCycle(2)) {
                due |= employer.getId().equals(each.getEmployerId()) && each.getDueDate().equals(submission.getDueDate());
            }
            assertTrue(due);
            FirstInstalmentScheduleDTO schedule = new FirstInstalmentScheduleDTO();
            // Cut-off on the 15th and FEID on the 31st of the same month, with the schedule
            // active.
            schedule.setCutOffDate(new LocalDate(2025, 1, 15));
            schedule.setFeidDate(new LocalDate(2025, 1, 31));
            schedule.setStatus(true);
            employer("saveFirstInstalmentSchedule", "employerId", employer.getId(), "firstInstalmentScheduleDTO", schedule);
            // Asked on the 20th, the expected answer is the 15th, the cut-off five days earlier.
            assertEquals(new LocalDate(2025, 1, 15), employers.fetchRecentCutOffDateByEmployerIdAndDate(employer.getId(), new LocalDate(2025, 1, 20)));
            // An activation on the 10th falls before the cut-off on the 15th, and the FEID
            // expected for it is the 31st of this schedule.
            assertEquals(new LocalDate(2025, 1, 31), employers.fetchFEIDByActivationDate(new LocalDate(2025, 1, 10), employer.getId()));

            DeductionConfigurationSupportingDocumentDTO document = new DeductionConfigurationSupportingDocumentDTO();
            document.setName("Payslip " + RUN);
            document.setRequired(true);
            document.setEnabled(true);
            // The check list named employerOrigination holds one required, enabled document.
            DeductionConfigurationSupportingCheckListDTO checkList = new DeductionConfigurationSupportingCheckListDTO();
            checkList.setName("employerOrigination");
            checkList.setLineItems(new HashSet<DeductionConfigurationSupportingDocumentDTO>(Collections.singleton(document)));
            // The check lists are replaced through the employer application service and read back
            // through the employer service, so both services see the same stored data.
            applications("replaceDeductionConfigurationSupportingCheckListsByEmployerId", "employerId", employer.getId(),
                    "supportingCheckListDTOs", new HashSet<DeductionConfigurationSupportingCheckListDTO>(Collections.singleton(checkList)));
            List<DeductionConfigurationSupportingCheckListDTO> checkLists = employer("fetchDeductionConfigurationSupportingDocuments",
                    "employerId", employer.getId());
            assertEquals("Payslip " + RUN, checkLists.get(0).getLineItems().iterator().next().getName());

            // Terminating the current arrangement leaves none current, so the fetch returns null.
            employer("terminateCurrentDeductionArrangementByEmployerId", "employerId", employer.getId());
            assertEquals(null, employers.fetchDeductionArrangementByEmployerId(employer.getId()));
        } finally {
            employers.close();
        }
    }

    @Test
    public void lendingArrangementOfATradingEntityWithAnEmployerIsAddedFoundAndExpired() {
        TradingEntityServiceClient entities = new TradingEntityServiceClient(UUID.randomUUID().toString());
        try {
            // Takes the first listed trading entity, as saveEmployerWithArrangement also does; the
            // three reads must agree on its identifier and name.
            TradingEntityDTO lender = entities.fetchListTradingEntity().get(0);
            assertEquals(lender.getEntityIdentifier(), entities.fetchTradingEntity(lender.getId()).getEntityIdentifier());
            // fetchTradingEntityMap is keyed by trading entity id.
            assertEquals(lender.getName(), entities.fetchTradingEntityMap().get(lender.getId()).getName());
            EmployerDTO employer = saveEmployerWithArrangement("Lent", LocalDate.now().minusYears(1), LocalDate.now().plusYears(1));
            Long arrangementId = employer.getDeductionArrangement().getId();
            // Adding the relationship returns its id, which
            // validateLendingArrangementRelationshipWithEmployer returns while the relationship is
            // in force.
            Long lending = entities.addLendingArrangementRelationshipToEmployer(employer.getId(), lender, arrangementId);
            assertEquals(lender.getId(), entities.fetchListTradingEntityForEmployer(employer.getId()).get(0).getId());
            assertEquals(lending, entities.validateLendingArrangementRelationshipWithEmployer(employer.getId(), lender.getId()));
            // After expiring, validating the same employer and lender pair returns null.
            entities.expireLendingArrangementRelationshipForEmployer(employer.getId(), lender.getId());
            assertEquals(null, entities.validateLendingArrangementRelationshipWithEmployer(employer.getId(), lender.getId()));
        } finally {
            entities.close();
        }
    }

    /**
     * The same wrapper shape as pdclient, for the agent service bean.
     */
    private static <T> T agents(String function, Object... namesAndValues) {
        return call(AgentService.class, "masterDataAgentService", function, namesAndValues);
    }

    @Test
    public void userWithRolesAndAgentsInATeamAreStoredAndReadBack() {
        UserServiceClient users = new UserServiceClient(UUID.randomUUID().toString());
        try {
            // Role and permission are fresh lookup values; the role is given to the user, while
            // the permission is only checked to appear in the permission lookup list.
            RoleDTO role = lookupValue("Role", new RoleDTO());
            PermissionDTO permission = lookupValue("Permission", new PermissionDTO());
            UserDTO user = new UserDTO();
            user.setUsername("user" + RUN);
            user.setUserEnabled(true);
            user.setPerson(person("Ayanda", "US" + RUN));
            // The user is saved without roles; addUserRole then adds the role by id, and the
            // fetched user has it as its first role.
            user = call(UserService.class, "masterDataUserService", "saveUser", "user", user);
            call(UserService.class, "masterDataUserService", "addUserRole", "userId", user.getId(), "roleid", role.getId());
            UserDTO fetched = users.fetchUser(user.getId());
            assertEquals("user" + RUN, fetched.getUsername());
            assertEquals(role.getId(), fetched.getRoles().get(0).getId());
            assertEquals(user.getId(), ((UserDTO) call(UserService.class, "masterDataUserService", "findByUsername", "username", "user" + RUN))
                    .getId());
            boolean listed = false;
            // The loop scans the whole permission lookup for the new id; one hit sets listed.
            for (PermissionDTO each : (List<PermissionDTO>) call(UserService.class, "masterDataUserService", "fetchListPermissionLookup")) {
                listed |= each.getId().equals(permission.getId());
            }
            assertTrue(listed);
            // a user of the seeded role holds the permissions the workflow processes name as candidate groups
            UserDTO worker = new UserDTO();
            worker.setUsername("worker" + RUN);
            worker.setUserEnabled(true);
            worker.setPerson(person("Sizwe", "WU" + RUN));
            // Every role named "Workflow user" in the role lookup is added to the worker before
            // saving, so these roles go in with the save rather than through addUserRole.
            for (RoleDTO each : (List<RoleDTO>) call(UserService.class, "masterDataUserService", "fetchListRoleLookup")) {
                if ("Workflow user".equals(each.getName())) {
                    worker.getRoles().add(each);
                }
            }
            // The saved worker is not kept; only its username is checked below.
            call(UserService.class, "masterDataUserService", "saveUser", "user", worker);
            // Asked for the users holding the EmployerApplication permission, the result must
            // include the worker.
            assertTrue(((List<String>) call(UserService.class, "masterDataUserService", "fetchListUsernameByPermissions", "permissions",
                    new HashSet<String>(Arrays.asList("EmployerApplication")))).contains("worker" + RUN));

            // Both agents share one new agent type.
            AgentTypeDTO type = lookupValue("AgentType", new AgentTypeDTO());
            AgentDTO leader = new AgentDTO();
            leader.setPerson(person("Zanele", "AL" + RUN));
            leader.setAgentCode("AL" + RUN);
            leader.setAgentType(type);
            leader = agents("saveAgent", "agent", leader);
            AgentDTO member = new AgentDTO();
            member.setPerson(person("Themba", "AM" + RUN));
            member.setAgentCode("AM" + RUN);
            member.setAgentType(type);
            member = agents("saveAgent", "agent", member);
            // Leader and member are linked by their saved ids; the leader's team list then has the
            // member first.
            agents("addLeaderAgentTeamMember", "leaderAgentId", leader.getId(), "memberAgentId", member.getId());
            List<AgentDTO> team = agents("fetchListLeaderAgentTeamMember", "agentId", leader.getId());
            assertEquals("AM" + RUN, team.get(0).getAgentCode());
            assertEquals(type.getId(), ((AgentDTO) agents("fetchAgent", "agentId", member.getId())).getAgentType().getId());
        } finally {
            users.close();
        }
    }

    /**
     * The same wrapper shape as pdclient, for the cheque number service bean.
     */
    private static <T> T cheques(String function, Object... namesAndValues) {
        return call(ChequeNumberService.class, "ChequeNumberService", function, namesAndValues);
    }

    /** A payable type paid from a new system bank account that has a cheque number range first..last. */
    static PayableTypeDTO payableTypeWithRange(int first, int last) {
        // Each call saves a new bank and branch and a new system bank account, so each payable
        // type has a range of its own.
        BankBranchDTO branch = saveBankAndBranch();
        SystemBankAccountDTO account = new SystemBankAccountDTO();
        // The account number takes a fresh random part rather than RUN because this helper runs
        // more than once per run, so the two calls give two different numbers; the payable type
        // name is built from it.
        account.setAccountNumber("CH" + UUID.randomUUID().toString().substring(0, 8));
        account.setAccountHolder("FlexiFin");
        account.setBankBranch(branch);
        // The bank comes from the saved branch, so account, branch and bank agree.
        account.setBank(branch.getBank());
        account = call(MasterdataService.class, "masterDataService", "saveSystemBankAccount", "systemBankAccountDTO", account);
        PayableTypeDTO type = new PayableTypeDTO();
        type.setName("Payout " + account.getAccountNumber());
        // The type is paid from this one account, and the range below hangs off the same account,
        // which is what ties the type to its cheque numbers.
        type.setBankAccounts(new ArrayList<BankAccountDTO>(Arrays.asList(account)));
        type = cheques("savePayableType", "payableTypeDTO", type);
        ChequeNumberRangeDTO range = new ChequeNumberRangeDTO();
        range.setFirstNumber(first);
        range.setLastNumber(last);
        range.setBankAccount(account);
        // The saved range is not kept; tests read it back by bank account id.
        cheques("saveChequeNumberRange", "rangeDTO", range);
        return type;
    }

    @Test
    public void chequeNumbersAreAllocatedFromTheRangeOfThePayableTypeAndCancelled() {
        PayableTypeDTO type = payableTypeWithRange(500, 599);
        // Numbers are handed out in order from the first of the range 500 to 599: entity 11 gets
        // 500 and entity 12 gets 501.
        ChequeNumberAllocationDTO first = cheques("allocateChequeNumber", "payableTypeDTO", type, "entityId", 11L);
        ChequeNumberAllocationDTO second = cheques("allocateChequeNumber", "payableTypeDTO", type, "entityId", 12L);
        assertEquals(Integer.valueOf(500), first.getChequeNumber());
        assertEquals(Integer.valueOf(501), second.getChequeNumber());
        // Allocations are listed per payable type and entity, so entity 11 sees only its own.
        List<ChequeNumberAllocationDTO> ofEntity = cheques("fetchListChequeNumberAllocationByEntity", "payableTypeDTO", type, "entityId", 11L);
        assertEquals(first.getId(), ofEntity.get(0).getId());
        // Cancelling marks the allocation Cancelled; it stays listed for the entity.
        cheques("cancelChequeNumberAllocation", "allocationId", first.getId());
        assertEquals(ChequeNumberStatus.Cancelled, ((List<ChequeNumberAllocationDTO>) cheques("fetchListChequeNumberAllocationByEntity",
                "payableTypeDTO", type, "entityId", 11L)).get(0).getStatus());
        ChequeNumberRangeDTO range = ((List<ChequeNumberRangeDTO>) cheques("fetchListChequeNumberRangeByBankAccount", "bankAccountId",
                type.getBankAccounts().get(0).getId())).get(0);
        // With 500 and 501 given out, the next available number is 502 even after 500 was
        // cancelled, so a cancelled number is not handed out again.
        assertEquals(Integer.valueOf(502), range.getNextAvailable());
        boolean listed = false;
        for (PayableTypeDTO each : (List<PayableTypeDTO>) cheques("fetchListPayableType")) {
            listed |= each.getId().equals(type.getId());
        }
        assertTrue(listed);
    }

    @Test
    public void employerApplicationIsSavedWithItsArrangementAndApproved() {
        // The code window starts today and runs for two years.
        EmployerDTO employer = saveEmployerWithArrangement("Applicant", LocalDate.now(), LocalDate.now().plusYears(2));
        EmployerApplicationDTO application = new EmployerApplicationDTO();
        application.setDateCreated(new DateTime());
        application.setEmployer(employer);
        // The application points at the arrangement saved with the employer.
        application.setDeductionArrangementRelationship(employer.getDeductionArrangement());
        application = applications("saveEmployerApplication", "employerApplicationDTO", application);
        // Approval takes the new status and a reason text; the fetch below reads the status back.
        applications("updateApplicationApprovalStatus", "employerApplicationId", application.getId(), "applicationApprovalStatus",
                EmployerApplicationApprovalStatusEnum.Approved, "applicationStatusReasonText", "checked");
        // sparse is false, so the full application is fetched.
        EmployerApplicationDTO fetched = applications("fetchEmployerApplication", "employerApplicationId", application.getId(), "sparse", false);
        assertEquals(EmployerApplicationApprovalStatusEnum.Approved, fetched.getEmployerApplicationApprovalStatus());
        assertEquals(employer.getId(), ((EmployerDTO) applications("fetchEmployerByApplicationId", "employerApplicationId",
                application.getId())).getId());
        assertEquals(employer.getDeductionArrangement().getId(), ((DeductionArrangementDTO) applications(
                "fetchDeductionArrangementRelationshipForEmployerApplication", "employerApplicationId", application.getId())).getId());
        // The lookup by employer id returns the application id itself, compared here as an object.
        assertEquals(application.getId(), applications("fetchEmployerApplicationIByEmployerId", "employerId", employer.getId()));
    }

    private static <T> T applications(String function, Object... namesAndValues) {
        return call(EmployerApplicationService.class, "employerApplicationService", function, namesAndValues);
    }

    @Test
    public void idNumbersAlreadyGivenToAPersonAreFound() {
        saveClient("Palesa", "DUP" + RUN);
        // The ID number just saved is reported as taken; one never saved, with the NONE prefix, is
        // not.
        assertTrue((Boolean) pdclient("isPersonIdNumberExsists", "idNumber", "DUP" + RUN));
        assertFalse((Boolean) pdclient("isPersonIdNumberExsists", "idNumber", "NONE" + RUN));
    }

    @Test
    public void deductionCodesExpireAfterTheirEndDateAndAreDueForRenewalWithinTheDaysAsked() {
        // Code end dates lie 10 and 60 days ahead and 2 days past, each starting a year ago.
        EmployerDTO soon = saveEmployerWithArrangement("Soon", LocalDate.now().minusYears(1), LocalDate.now().plusDays(10));
        EmployerDTO later = saveEmployerWithArrangement("Later", LocalDate.now().minusYears(1), LocalDate.now().plusDays(60));
        EmployerDTO past = saveEmployerWithArrangement("Past", LocalDate.now().minusYears(1), LocalDate.now().minusDays(2));
        for (EmployerDTO each : new EmployerDTO[] { soon, later, past }) {
            // All three arrangements are activated, so their codes are the current ones for their
            // employers.
            employer("activateDeductionArrangement", "employerId", each.getDeductionArrangement().getId());
        }
        // Within 30 days, the code ending in 10 days is listed and the one ending in 60 is not;
        // the past one is not checked here.
        List<Long> dueIn30 = codes("getEmployersWithDeductionCodesExpiringSoon", "daysToExpiry", 30);
        assertTrue(dueIn30.contains(soon.getId()));
        assertFalse(dueIn30.contains(later.getId()));
        EmployerDeductionCodeDTO soonCode = employer("fetchEmployerDeductionCodeByEmployerId", "employerId", soon.getId());
        EmployerDeductionCodeDTO pastCode = employer("fetchEmployerDeductionCodeByEmployerId", "employerId", past.getId());
        // A code ending in 10 days is not expired; one that ended 2 days ago is.
        assertFalse((Boolean) codes("isEmployerDeductionCodeExpired", "employerDeductionCodeId", soonCode.getId()));
        assertTrue((Boolean) codes("isEmployerDeductionCodeExpired", "employerDeductionCodeId", pastCode.getId()));

        // reversed is the same object as soonCode; moving its start a year ahead puts it after its
        // end 10 days ahead.
        EmployerDeductionCodeDTO reversed = soonCode;
        reversed.setStartDate(LocalDate.now().plusYears(1));
        try {
            // The save must be rejected with the start-after-end error code; reaching fail means
            // the code was stored.
            employer("saveEmployerDeductionCode", "deductionArrangementRelationshipId", soon.getDeductionArrangement().getId(),
                    "employerDeductionCode", reversed);
            fail("saved a code that starts after it ends");
        } catch (FlexiFinServiceException e) {
            assertEquals("validation.employerdeductioncode.startdateafterenddate", e.getErrorCode());
        }
    }

    /**
     * The same wrapper shape as pdclient, for the employer deduction code service bean.
     */
    private static <T> T codes(String function, Object... namesAndValues) {
        return call(EmployerDeductionCodeService.class, "employerDeductionCodeService", function, namesAndValues);
    }

    @Test
    public void arrangementIsCurrentFromItsActivationUntilItsTermination() {
        EmployerServiceClient employers = new EmployerServiceClient(UUID.randomUUID().toString());
        try {
            // The code window covers today, so only activation and termination decide whether the
            // arrangement is current.
            EmployerDTO employer = saveEmployerWithArrangement("Dated", LocalDate.now().minusYears(1), LocalDate.now().plusYears(1));
            Long arrangementId = employer.getDeductionArrangement().getId();
            // Before activation the saved arrangement is not current.
            assertEquals(null, employers.fetchDeductionArrangementByEmployerId(employer.getId()));
            employer("activateDeductionArrangement", "employerId", arrangementId);
            assertEquals(arrangementId, employers.fetchDeductionArrangementByEmployerId(employer.getId()).getId());
            // Terminating by the arrangement's own id ends it, so it is no longer current.
            employer("terminateDeductionArrangementRelationship", "deductionArrangementRelationshipId", arrangementId);
            assertEquals(null, employers.fetchDeductionArrangementByEmployerId(employer.getId()));
            // activating again keeps its termination date: it stays past
            employer("activateDeductionArrangement", "employerId", arrangementId);
            assertEquals(null, employers.fetchDeductionArrangementByEmployerId(employer.getId()));
        } finally {
            employers.close();
        }
    }

    @Test
    public void chequeNumbersRunOutAtTheEndOfTheRangeAndAreGivenOncePerEntity() {
        // A range of just two numbers, 700 and 701.
        PayableTypeDTO type = payableTypeWithRange(700, 701);
        cheques("allocateChequeNumber", "payableTypeDTO", type, "entityId", 21L);
        // A second allocation for entity 21 fails with chequeNumberAlreadyAllocated instead of
        // giving out 701.
        assertError("business.masterdata.chequeNumberAlreadyAllocated", "allocateChequeNumber", "payableTypeDTO", type, "entityId", 21L);
        // Entity 22 gets 701, the last number of the range.
        assertEquals(Integer.valueOf(701), ((ChequeNumberAllocationDTO) cheques("allocateChequeNumber", "payableTypeDTO", type, "entityId",
                22L)).getChequeNumber());
        // With both numbers used, entity 23 gets system.db.notFound.
        assertError("system.db.notFound", "allocateChequeNumber", "payableTypeDTO", type, "entityId", 23L);
        // 650 to 700 shares only 700 with the stored range 700 to 701, and the second try, 650 to
        // 750, covers the whole stored range; both are rejected as overlaps.
        ChequeNumberRangeDTO overlapping = new ChequeNumberRangeDTO();
        overlapping.setFirstNumber(650);
        overlapping.setLastNumber(700);
        // The range's account is given only by id, through a new SystemBankAccountDTO.
        overlapping.setBankAccount(new SystemBankAccountDTO());
        overlapping.getBankAccount().setId(type.getBankAccounts().get(0).getId());
        assertError("business.masterdata.chequeNumberRangeOverlap", "saveChequeNumberRange", "rangeDTO", overlapping);
        overlapping.setLastNumber(750);
        assertError("business.masterdata.chequeNumberRangeOverlap", "saveChequeNumberRange", "rangeDTO", overlapping);
    }

    /**
     * Calls only the cheque number service. fail throws an AssertionError, which the catch for
     * FlexiFinServiceException does not take, so a call that succeeds fails the test, and a
     * different error code fails the assertEquals.
     */
    private static void assertError(String errorCode, String function, Object... namesAndValues) {
        try {
            cheques(function, namesAndValues);
            fail(function + " did not fail");
        } catch (FlexiFinServiceException e) {
            assertEquals(errorCode, e.getErrorCode());
        }
    }

    @Test
    public void blackListEntriesMatchByPartsOfNamesAndIdNumberWhileEnabled() {
        BlackListEntryDTO entry = new BlackListEntryDTO();
        entry.setFirstName("Mandla");
        entry.setLastName("Khumalo" + RUN);
        // The ID number has RUN in the middle, so a search by RUN alone matches part of it.
        entry.setIdNumber("BL" + RUN + "99");
        entry = pdclient("saveBlackListEntry", "blackList", entry);
        // The lower-case part of a first name finds the entry, so first names match by part and
        // regardless of case; another first name with the same ID part finds nothing, so the
        // criteria are combined.
        assertEquals(1, ((List<?>) pdclient("searchBlackListEntries", "firstname", "mand", "lastname", "", "idNumber", RUN)).size());
        assertEquals(0, ((List<?>) pdclient("searchBlackListEntries", "firstname", "Sizwe", "lastname", "", "idNumber", RUN)).size());
        // Re-saving the same entry with enabled false changes it rather than adding a second one,
        // as the single hit of the include-disabled search shows.
        entry.setEnabled(false);
        pdclient("saveBlackListEntry", "blackList", entry);
        // Searched by the lower-case last name, the disabled entry is left out of the plain search
        // and found only when includeDisabled is true.
        assertEquals(0, ((List<?>) pdclient("searchBlackListEntries", "firstname", "", "lastname", "khumalo" + RUN, "idNumber", "")).size());
        assertEquals(1, ((List<?>) pdclient("searchBlackListEntries_includeDisabled", "firstname", "", "lastname", "khumalo" + RUN,
                "idNumber", "", "includeDisabled", true)).size());
    }
}
