/*
 * Integration tests that start the masterdata Spring context once for the class and then drive its
 * services the way a remote caller would. They go through the shared MasterdataClient where it
 * offers the function, and otherwise through call, which builds a bus client for any service
 * interface and bus name. The RUN suffix is shared by every test and puts this run's mark on the
 * names it stores, so assertions on names find this run's rows. saveBankAndBranch and
 * saveSystemBankAccount build the fixtures several tests need, and lookupIndexId finds lookup
 * index ids in the tree the lookup service returns. start must run before any test and stop after
 * all of them.
 */
package com.evlelia.flexifin.masterdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankBranchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.InstrumentationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.NoteDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OrganisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RegionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SuburbDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ThirdPartyDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.service.InstrumentationService;
import com.evlelia.flexifin.masterdata.shared.service.LookupService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;
import com.evlelia.flexifin.masterdata.shared.service.TradingEntityService;
import com.evlelia.flexifin.service.CoreServiceClient;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Over the bus: the real masterdata context on PostgreSQL, called as another
 * process would call it, through MasterdataClient and, for what it does not offer, the services' interfaces.
 */
public class MasterdataServicesTest {

    /**
     * Holds the running service context for the whole class; closing it in stop shuts those
     * services down.
     */
    private static ClassPathXmlApplicationContext context;
    /**
     * One client with a random id serves every test that goes through MasterdataClient.
     */
    private static MasterdataClient client;
    /**
     * The first eight characters of a random UUID, for example "3f2a9c1b", which gives names such
     * as "Bank 3f2a9c1b" that earlier runs against the same database did not store.
     */
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);

    @BeforeClass
    public static void start() {
        // Loading this context brings the masterdata services up on the bus before any test calls
        // them.
        context = new ClassPathXmlApplicationContext("/appcontext-masterdataservice.xml");
        client = new MasterdataClient(UUID.randomUUID().toString());
    }

    @AfterClass
    public static void stop() {
        // The client is closed before the context that serves it.
        client.close();
        context.close();
    }

    /** A function of the service named, called on the bus with the given parameter names and values. */
    @SuppressWarnings("unchecked")
    static <T> T call(final Class<?> service, final String name, String function, Object... namesAndValues) {
        // An anonymous bus client that takes its service class and bus name from the arguments, so
        // this one helper can reach every service interface these tests use.
        CoreServiceClient<Object> bus = new CoreServiceClient<Object>() {
            protected Class<Object> getServiceClass() {
                // The Class<?> argument is cast to Class<Object> to fit the generic bus client,
                // which is why the method suppresses unchecked warnings.
                return (Class<Object>) service;
            }

            protected String getServiceName() {
                return name;
            }
        };
        // namesAndValues alternate name and value, so ("bankId", 5L, "bankBranch", branch) becomes
        // {bankId=5, bankBranch=branch}. An odd count makes the i + 1 read go past the end of the
        // array, a name that is not a String fails the cast, and a repeated name keeps its last
        // value.
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Each call gets its own session, whose name starts with "tester_".
        String session = "tester_" + UUID.randomUUID();
        try {
            // The reply is cast to whatever type the caller assigns it to, so an unexpected reply
            // type fails with a ClassCastException at the caller.
            return (T) bus.makeServiceRequest(function, session, params);
        } finally {
            // The session is closed in finally, so it is closed even when the request throws, and
            // a FlexiFinServiceException still reaches the test.
            bus.closeSession(session);
        }
    }

    /**
     * Fixes the interface and bus name of the main masterdata service.
     */
    private static <T> T masterdata(String function, Object... namesAndValues) {
        return call(MasterdataService.class, "masterDataService", function, namesAndValues);
    }

    /**
     * Fixes the interface and bus name of the lookup service.
     */
    private static <T> T lookup(String function, Object... namesAndValues) {
        return call(LookupService.class, "masterDataLookupService", function, namesAndValues);
    }

    /**
     * The bank is saved first because the branch save takes the bank's id as a separate parameter.
     * Each call stores a new bank and branch, both with this run's names. Callers read getBank()
     * from the returned branch, so they rely on the saved branch carrying its bank.
     */
    static BankBranchDTO saveBankAndBranch() {
        BankDTO bank = new BankDTO();
        bank.setName("Bank " + RUN);
        bank.setEnabled(true);
        // The saved bank replaces the local one, so its service-assigned id is the one passed to
        // saveBankBranch.
        bank = masterdata("saveBank", "bank", bank);
        BankBranchDTO branch = new BankBranchDTO();
        branch.setName("Branch " + RUN);
        branch.setCode("B" + RUN);
        branch.setEnabled(true);
        return masterdata("saveBankBranch", "bankId", bank.getId(), "bankBranch", branch);
    }

    /**
     * The account is saved without a balance, and a separate updateSystemBankAccountBalance call
     * then sets one. The DTO returned by that second call is the result, so callers see the
     * balance, for example 1000.
     */
    private static SystemBankAccountDTO saveSystemBankAccount(long balance) {
        BankBranchDTO branch = saveBankAndBranch();
        SystemBankAccountDTO account = new SystemBankAccountDTO();
        account.setAccountNumber("SB" + RUN);
        account.setAccountHolder("FlexiFin");
        account.setBankBranch(branch);
        // The bank is taken from the branch saveBankAndBranch returned, so account, branch and
        // bank stay consistent.
        account.setBank(branch.getBank());
        account.setEnabled(true);
        account = masterdata("saveSystemBankAccount", "systemBankAccountDTO", account);
        return masterdata("updateSystemBankAccountBalance", "id", account.getId(), "balance", balance);
    }

    /** The id of the lookup index of the entity among these indexes and their children. */
    private static Long lookupIndexId(Iterable<LookupIndexDTO> indexes, String entity) {
        for (LookupIndexDTO index : indexes) {
            // Indexes with no children list are only tested by their own entity name.
            Long child = index.getChildLookupIndexes() == null ? null : lookupIndexId(index.getChildLookupIndexes(), entity);
            if (index.getLookupEntity().endsWith("." + entity) || child != null) {
                return child != null ? child : index.getId();
            }
        }
        return null;
    }

    @Test
    public void everyMasterdataServiceAnswersPing() {
        // The bus names checked, one per masterdata service. Each one is sent ping through the
        // PingService interface.
        for (String service : new String[] { "masterDataService", "masterDataLookupService", "masterDataEmployerService",
                "masterDataAgentService", "masterDataLoanApplicationService", "masterDataPartyRoleService",
                "masterDataPayrollClientService", "masterDataUserService", "instrumentationService", "ChequeNumberService",
                "CreditBureauService", "GuarantorService", "TradingEntityService", "employerApplicationService",
                "employerDeductionCodeService" }) {
            // The service name is the assertion message, so a failure names the service that did
            // not answer TRUE.
            assertEquals(service, Boolean.TRUE, call(PingService.class, service, "ping"));
        }
    }

    @Test
    public void lookupValuesAreCreatedUnderTheirParentsAndReadBackAsRegionsCitiesAndSuburbs() {
        // The root indexes are fetched once and searched again for each entity's index id.
        List<LookupIndexDTO> roots = lookup("fetchRootLookUpIndex");
        // The country has no parentValueId. Each of the next three values is created under the
        // previous one, which builds the chain Country > Region > City > Suburb.
        LookupValueDTO country = lookup("createLookUpValue", "lookUpIndexId", lookupIndexId(roots, "Country"), "newLookUpValue", "Country " + RUN);
        LookupValueDTO region = lookup("createLookUpValue", "lookUpIndexId", lookupIndexId(roots, "Region"), "parentValueId", country.getId(),
                "newLookUpValue", "Region " + RUN);
        LookupValueDTO city = lookup("createLookUpValue", "lookUpIndexId", lookupIndexId(roots, "City"), "parentValueId", region.getId(),
                "newLookUpValue", "City " + RUN);
        LookupValueDTO suburb = lookup("createLookUpValue", "lookUpIndexId", lookupIndexId(roots, "Suburb"), "parentValueId", city.getId(),
                "newLookUpValue", "Suburb " + RUN);

        // Filtering the region index by this run's new country leaves exactly the one region just
        // created, which is why size 1 is expected.
        LookupIndexDTO regions = lookup("fetchLookupIndex", "lookUpIndexId", lookupIndexId(roots, "Region"), "parentValueId", country.getId());
        assertEquals(1, regions.getValues().size());
        assertEquals("Region " + RUN, regions.getValues().get(0).getName());
        // batchStartNumber 0 asks for the first batch. The country has a single region, so that
        // region is element 0.
        List<RegionDTO> regionsOfCountry = lookup("fetchRegionsByCountryInBatch", "countryId", country.getId(), "batchStartNumber", 0);
        assertEquals(region.getId(), regionsOfCountry.get(0).getId());
        List<CityDTO> citiesOfRegion = lookup("fetchCitiesByRegionInBatch", "regionId", region.getId(), "batchStartNumber", 0);
        assertEquals("City " + RUN, citiesOfRegion.get(0).getName());
        List<SuburbDTO> suburbsOfCity = lookup("fetchSuburbsByCityInBatch", "cityId", city.getId(), "batchStartNumber", 0);
        assertEquals(suburb.getId(), suburbsOfCity.get(0).getId());
        // Goes through the client rather than the bus helper, and reads the region and the country
        // back through the city.
        CityDTO fetchedCity = client.fetchCity(city.getId());
        assertEquals("Region " + RUN, fetchedCity.getRegion().getName());
        assertEquals("Country " + RUN, fetchedCity.getRegion().getCountry().getName());
        // Reads one value back by its index id and value id.
        LookupValueDTO fetchedSuburb = lookup("fetchLookUpValue", "lookUpIndexId", lookupIndexId(roots, "Suburb"), "lookupValueId", suburb.getId());
        assertEquals("Suburb " + RUN, fetchedSuburb.getName());
    }

    @Test
    public void banksBranchesThirdPartiesSystemBankAccountsAndNotesAreStoredAndReadBack() {
        // A new bank and branch for this test. Their names carry RUN, so the name checks below
        // find this run's values.
        BankBranchDTO branch = saveBankAndBranch();
        assertEquals("Bank " + RUN, ((BankDTO) masterdata("fetchBank", "bankId", branch.getBank().getId())).getName());
        List<BankBranchDTO> branches = masterdata("fetchListBankBranch", "bankId", branch.getBank().getId());
        // Exactly one branch is expected, because the bank was created by saveBankAndBranch with
        // just this branch.
        assertEquals(1, branches.size());
        assertEquals("Branch " + RUN, branches.get(0).getName());
        assertEquals("B" + RUN, ((BankBranchDTO) masterdata("fetchBankBranch", "bankBranchId", branch.getId())).getCode());

        // The third party is saved together with one bank account on the branch above, in a single
        // call.
        ThirdPartyDTO thirdParty = new ThirdPartyDTO();
        thirdParty.setName("Insurer " + RUN);
        thirdParty.setThirdPartyIdentifier("INS" + RUN);
        thirdParty.setEnabled(true);
        BankAccountDTO bankAccount = new BankAccountDTO();
        bankAccount.setAccountNumber("TP" + RUN);
        bankAccount.setBankBranch(branch);
        bankAccount.setBank(branch.getBank());
        thirdParty.setBankAccounts(Collections.singletonList(bankAccount));
        thirdParty = masterdata("saveThirdParty", "thirdParty", thirdParty);
        ThirdPartyDTO fetchedThirdParty = masterdata("fetchThirdParty", "thirdPartyId", thirdParty.getId());
        assertEquals("Insurer " + RUN, fetchedThirdParty.getName());
        assertEquals("TP" + RUN, fetchedThirdParty.getBankAccounts().get(0).getAccountNumber());
        // fetchThirdPartyName returns the bare name string, not a DTO.
        assertEquals("Insurer " + RUN, masterdata("fetchThirdPartyName", "thirdPartyId", thirdParty.getId()));

        // The outlet needs a trading entity, and the first one already stored is used. An empty
        // list would fail here with an index error, so the database must hold at least one.
        List<TradingEntityDTO> tradingEntities = call(TradingEntityService.class, "TradingEntityService", "fetchListTradingEntity");
        OutletDTO outlet = new OutletDTO();
        outlet.setOrganisation(new OrganisationDTO());
        outlet.getOrganisation().setName("Outlet " + RUN);
        outlet.setTradingEntity(tradingEntities.get(0));
        outlet.setEnabled(true);
        outlet = masterdata("saveOutlet", "outlet", outlet);
        assertEquals("Outlet " + RUN, ((OutletDTO) masterdata("fetchOutlet", "outletId", outlet.getId())).getOrganisation().getName());
        // The outlet id list is checked only by looking for the id's digits in the list's string
        // form.
        assertTrue(masterdata("fetchListOutlet_id").toString().contains(String.valueOf(outlet.getId())));

        // A new system bank account with a balance of 1000.
        SystemBankAccountDTO account = saveSystemBankAccount(1000);
        SystemBankAccountDTO fetched = masterdata("fetchSystemBankAccount", "systemBankAccountId", account.getId());
        assertEquals("SB" + RUN, fetched.getAccountNumber());
        // The balance is a Long, so the expected value is boxed to compare with equals.
        assertEquals(Long.valueOf(1000), fetched.getBalance());

        NoteDTO note = new NoteDTO();
        note.setResourceId(thirdParty.getId());
        note.setNote("Called " + RUN);
        // dto_name carries the DTO class name that says what kind of entity the note belongs to,
        // and resourceId is that entity's id, here the third party's.
        masterdata("saveNote", "dto_name", ThirdPartyDTO.class.getName(), "note", note);
        List<NoteDTO> notes = masterdata("fetchNotes", "dto_name", ThirdPartyDTO.class.getName(), "resourceId", thirdParty.getId());
        assertEquals("Called " + RUN, notes.get(0).getNote());
        // Expects the system settings' country to have the currency code "ZAR" in the database's
        // stored settings.
        assertEquals("ZAR", ((SystemSettingsDTO) masterdata("fetchSystemSettings")).getCountry().getCurrency().getCode());
    }

    @Test
    public void checkListIsMadeFromItsDefinitionSavedTickedAndReadBack() {
        // A definition with three item kinds, a check box, a check box with information and a
        // document, ordered 1 to 3.
        CheckListDefinitionDTO definition = new CheckListDefinitionDTO();
        definition.setName("Onboarding " + RUN);
        CheckListItemCheckBoxDefinitionDTO box = new CheckListItemCheckBoxDefinitionDTO();
        box.setName("Payslip seen " + RUN);
        box.setRequired(true);
        box.setOrder(1L);
        CheckListItemCheckBoxInfoDefinitionDTO info = new CheckListItemCheckBoxInfoDefinitionDTO();
        info.setName("Employer called " + RUN);
        info.setRequired(false);
        info.setOrder(2L);
        CheckListItemDocumentDefinitionDTO document = new CheckListItemDocumentDefinitionDTO();
        document.setName("ID copy " + RUN);
        document.setRequired(false);
        document.setApprovalRequired(false);
        document.setOrder(3L);
        definition.getCheckListItemDefinitions().add(box);
        definition.getCheckListItemDefinitions().add(info);
        definition.getCheckListItemDefinitions().add(document);
        // The saved definition comes back with its id, which the fetch below uses.
        definition = masterdata("saveCheckListDefinition", "checkListDefinitionDTO", definition);
        assertEquals(3, ((CheckListDefinitionDTO) masterdata("fetchCheckListDefinitionById", "checkListDefinitionId", definition.getId()))
                .getCheckListItemDefinitions().size());

        // Asked for a definition name, a target resource name and id (42) and a step, the service
        // answers with a check list built from the definition, with all three items.
        CheckListDTO fresh = masterdata("fetchCheckListByParams", "checkListDefinitionName", definition.getName(), "targetResourceName",
                "loanApplication", "targetResourceId", 42L, "stepName", "capture");
        assertEquals(definition.getName(), fresh.getDefinitionName());
        assertEquals(3, fresh.getCheckListItems().size());
        // Saving stores the list and its items, and it is the saved items' ids that the per-item
        // updates use.
        CheckListDTO saved = masterdata("saveCheckList", "checkListDTO", fresh);
        for (CheckListItemDTO item : saved.getCheckListItems()) {
            // Info items are matched before plain check box items. They are only checked for the
            // username stored with them.
            if (item instanceof CheckListItemCheckBoxInfoDTO) {
                assertEquals("tester", ((CheckListItemCheckBoxInfoDTO) item).getUsername());
            } else if (item instanceof CheckListItemCheckBoxDTO) {
                masterdata("updateCheckListItemCheckBox", "checkListItemId", item.getId(), "checked", true);
            } else {
                // The remaining items are treated as the document item, which gets a document
                // reference carrying RUN.
                masterdata("saveCheckListItemDocumentReference", "checkListItemDocumentId", item.getId(), "documentReference", "doc-" + RUN);
            }
        }

        CheckListItemCheckBoxDTO added = new CheckListItemCheckBoxDTO();
        added.setName("Spouse consent " + RUN);
        // Adds a fourth item to the saved list and returns the new item's id.
        Long addedId = masterdata("saveCheckListItem", "checkListId", saved.getId(), "checkListItemDTO", added);

        // Reading the list back shows the effect of the updates above together with the added
        // item.
        CheckListDTO fetched = masterdata("fetchCheckListById", "checkListId", saved.getId());
        assertEquals(4, fetched.getCheckListItems().size());
        for (CheckListItemDTO item : fetched.getCheckListItems()) {
            if (item.getId().equals(addedId)) {
                // The added item is expected to be ordered after the three defined items, which
                // have orders 1 to 3.
                assertTrue(item.getOrder() > 3);
            } else if (item instanceof CheckListItemCheckBoxInfoDTO) {
                continue;
            } else if (item instanceof CheckListItemCheckBoxDTO) {
                assertTrue(((CheckListItemCheckBoxDTO) item).getChecked());
            } else {
                assertEquals("doc-" + RUN, ((CheckListItemDocumentDTO) item).getDocumentReference());
            }
        }
        // The same parameters now return the saved list, with the same id, rather than a freshly
        // built one.
        assertEquals(saved.getId(), ((CheckListDTO) masterdata("fetchCheckListByParams", "checkListDefinitionName", definition.getName(),
                "targetResourceName", "loanApplication", "targetResourceId", 42L, "stepName", "capture")).getId());
    }

    @Test
    public void instrumentationIsSavedFetchedAndMapped() {
        InstrumentationDTO dto = new InstrumentationDTO();
        dto.setParamString("probe " + RUN);
        dto.setParamInteger(7);
        dto.setParamBoolean(true);
        // Built in the JVM's default time zone.
        dto.setParamDateTime(new DateTime(2024, 3, 1, 10, 0));
        // save returns the new row's id, and fetch below reads the row back by that id.
        Long id = call(InstrumentationService.class, "instrumentationService", "save", "instrumentationDTO", dto);
        InstrumentationDTO fetched = call(InstrumentationService.class, "instrumentationService", "fetch", "instrumentationId", id);
        assertEquals("probe " + RUN, fetched.getParamString());
        assertEquals(Integer.valueOf(7), fetched.getParamInteger());
        // isEqual compares instants, so the check still passes if the time comes back in another
        // zone or chronology.
        assertTrue(fetched.getParamDateTime().isEqual(dto.getParamDateTime()));
        // mapping is given the same unsaved DTO and is expected to return its string and boolean
        // fields unchanged.
        InstrumentationDTO mapped = call(InstrumentationService.class, "instrumentationService", "mapping", "instrumentationDTO", dto);
        assertEquals(dto.getParamString(), mapped.getParamString());
        assertEquals(dto.getParamBoolean(), mapped.getParamBoolean());
    }

    @Test
    public void bankBranchWithoutItsBankComesBackAsTheValidationError() {
        try {
            // bankId 0 together with an empty branch is expected to be rejected with the
            // null-or-empty input error, whose first error variable names the bankId parameter.
            masterdata("saveBankBranch", "bankId", 0L, "bankBranch", new BankBranchDTO());
            fail("saved a branch without its bank");
        } catch (FlexiFinServiceException e) {
            assertEquals("validation.input.nullorempty", e.getErrorCode());
            assertEquals("bankId", e.getErrorVars()[0]);
        }
    }

    /**
     * The 30 000 ms timeout turns a call that never gets an answer into a failure instead of a
     * hang.
     */
    @Test(timeout = 30000)
    public void aListedFunctionTheServiceDoesNotServeIsAnsweredAsUnsupported() {
        try {
            // fetchReasonCode is expected to be rejected as unsupported, and the function's name
            // is expected as the second error variable.
            masterdata("fetchReasonCode");
            fail("fetchReasonCode was served");
        } catch (FlexiFinServiceException e) {
            assertEquals("system.unsupportedFunction", e.getErrorCode());
            assertEquals("fetchReasonCode", e.getErrorVars()[1]);
        }
    }

    @Test
    public void systemBankAccountFundsAreCheckedAndReducedOnItsBalance() {
        // The account starts with a balance of 1000.
        Long id = saveSystemBankAccount(1000).getId();
        // An amount equal to the balance is enough, and one cent more is not.
        assertFalse(client.isInsufficientSystemBankAccountFunds(1000L, id));
        assertTrue(client.isInsufficientSystemBankAccountFunds(1001L, id));
        // Reducing by 400 leaves 1000 - 400 = 600, so 601 is the first amount that is too much.
        client.reduceSystemBankBalance(id, 400L);
        assertEquals(Long.valueOf(600), ((SystemBankAccountDTO) masterdata("fetchSystemBankAccount", "systemBankAccountId", id)).getBalance());
        assertTrue(client.isInsufficientSystemBankAccountFunds(601L, id));
    }
}
