/*
 * Runs a document pack end to end in one test. The masterdata Spring context is loaded, and a
 * local document server is started on the port and login from its flexifinProperties. An
 * AccountingService served on the bus answers fetchDeductionBatch from the static BATCHES map. The
 * test uploads a payslip, records it on a check list, and writes an employer's deduction
 * arrangement and supporting document rows through JDBC. It then asks createDocumentPack to pack a
 * batch and checks the packed references, the copied bytes and a status update. Ids come from the
 * database sequence and names carry a random run tag, so reruns against one database do not
 * collide.
 */
package com.evlelia.flexifin.masterdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchEmployerDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.documents.adapter.AbstractDocumentsAdapter;
import com.evlelia.flexifin.documents.adapter.DocumentsAdapter;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OrganisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PackedDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;
import com.evlelia.flexifin.stubs.alfresco.AlfrescoServer;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/**
 * Over the bus: a document uploaded to the document server stand-in (started here on the port of the masterdata
 * settings) is packed for a deduction batch by MasterdataService, listed for its line, fetched back and given a status.
 * Accounting's answer about the batch comes from a stand-in on the bus.
 */
public class DocumentPackServicesTest {

    /**
     * A class rule keeps the folder for the whole class and deletes it after stop has run.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static AlfrescoServer documentServer;
    private static ClassPathXmlApplicationContext context;
    private static GeneralCoreService<AccountingService> accounting;
    private static DocumentsAdapter documents;
    /**
     * Batches the accounting service returns by id. The test fills it before createDocumentPack
     * asks for the batch.
     */
    private static final Map<Long, DeductionBatchDTO> BATCHES = new HashMap<Long, DeductionBatchDTO>();

    @BeforeClass
    public static void start() throws Exception {
        context = new ClassPathXmlApplicationContext("/appcontext-masterdataservice.xml");
        Properties settings = context.getBean("flexifinProperties", Properties.class);
        // The server takes its port and login from the context's settings, the same properties the
        // test's own adapter is created from below.
        documentServer = new AlfrescoServer(folder.getRoot().toPath()).start(Integer.parseInt(settings.getProperty("documents.cms.port")),
                settings.getProperty("documents.cms.login"), settings.getProperty("documents.cms.password"));
        documents = AbstractDocumentsAdapter.create(settings);
        // A dynamic proxy implements AccountingService. fetchDeductionBatch returns the BATCHES
        // entry for its first argument, and every other method returns null. GeneralCoreService
        // serves it on the bus under the name AccountingService.
        accounting = new GeneralCoreService<AccountingService>(AccountingService.class.cast(Proxy.newProxyInstance(
                AccountingService.class.getClassLoader(), new Class<?>[] {AccountingService.class},
                (proxy, method, args) -> "fetchDeductionBatch".equals(method.getName()) ? BATCHES.get(args[0]) : null)),
                "AccountingService", 2) {};
        // It must be running before createDocumentPack asks accounting for the batch.
        accounting.start();
    }

    @AfterClass
    public static void stop() {
        accounting.stop();
        context.close();
        documentServer.stop();
    }

    /**
     * Calls a MasterdataService function under masterDataService through
     * MasterdataServicesTest.call, passing alternating parameter names and values. The result is
     * cast to whatever type the caller assigns.
     */
    private static <T> T masterdata(String function, Object... namesAndValues) {
        return MasterdataServicesTest.call(MasterdataService.class, "masterDataService", function, namesAndValues);
    }

    @Test
    public void uploadedDocumentIsPackedForTheDeductionBatchListedFetchedBackAndGivenItsStatus() {
        JdbcTemplate sql = new JdbcTemplate(context.getBean(DataSource.class));
        // Eight characters of a random UUID tag this run's names and file content, so they differ
        // from earlier runs.
        String run = UUID.randomUUID().toString().substring(0, 8);
        long applicationId = sql.queryForObject("SELECT nextval('hibernate_sequence')", Long.class);
        long batchId = applicationId + 1, lineId = applicationId + 2, accountId = applicationId + 3;

        // the application's document on the document server, and on the application's check list
        byte[] content = ("%PDF-1.4 payslip " + run).getBytes();
        MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
        upload.addFile(new MockMultipartFile("resource", "payslip.pdf", "application/pdf", content));
        Map<String, String> params = new HashMap<String, String>();
        params.put("entitytype", "loanApplication");
        params.put("entityid", String.valueOf(applicationId));
        params.put("resource", "resource");
        params.put("action", "upload");
        // The payslip is stored for this application before any check list refers to it.
        assertEquals(Collections.emptyList(), documents.uploadDocument("s1", params, upload).getErrors());
        CheckListDefinitionDTO definition = new CheckListDefinitionDTO();
        definition.setName("Loan documents " + run);
        CheckListItemDocumentDefinitionDTO payslip = new CheckListItemDocumentDefinitionDTO();
        payslip.setName("Payslip");
        payslip.setRequired(true);
        payslip.setApprovalRequired(false);
        definition.getCheckListItemDefinitions().add(payslip);
        // The saved definition is reassigned, so the calls below use what the service stored.
        definition = masterdata("saveCheckListDefinition", "checkListDefinitionDTO", definition);
        // The check list fetched for this definition, application and capture step is saved. Its
        // first item is the payslip item.
        CheckListDTO checkList = masterdata("saveCheckList", "checkListDTO", masterdata("fetchCheckListByParams", "checkListDefinitionName",
                definition.getName(), "targetResourceName", "loanApplication", "targetResourceId", applicationId, "stepName", "capture"));
        // This reference is recorded on the payslip item and is expected back unchanged as the
        // packed document's source reference.
        String reference = "http://127.0.0.1/cms/loanApplication/" + applicationId + "/document/payslip.pdf?action=view";
        masterdata("saveCheckListItemDocumentReference", "checkListItemDocumentId", checkList.getCheckListItems().get(0).getId(),
                "documentReference", reference);

        // an employer whose current deduction arrangement asks for that document of each application in its batches
        EmployerDTO employer = new EmployerDTO();
        employer.setOrganisation(new OrganisationDTO());
        employer.getOrganisation().setName("Packers " + run);
        employer.setCode("P" + run);
        employer = MasterdataServicesTest.call(EmployerService.class, "masterDataEmployerService", "saveEmployer", "employer", employer);
        // Inserts an active party relationship from the lowest-numbered trading entity to the
        // employer and returns its id. The subqueries pick the first trading entity and the active
        // status type already in the database.
        long arrangement = sql.queryForObject("INSERT INTO party_relationship (id, version, from_date, party_role_from_id, party_role_to_id,"
                + " status_type_id) VALUES (nextval('hibernate_sequence'), 0, now(), (SELECT min(id) FROM trading_entity), ?,"
                + " (SELECT min(id) FROM status_type WHERE description = 'active')) RETURNING id", Long.class, employer.getId());
        // The deduction arrangement row shares the relationship's id.
        sql.update("INSERT INTO deduction_arrangement_relationship (id) VALUES (?)", arrangement);
        // Its configuration sets errors due on day 5, submissions on day 20 and payment on day 28
        // of each period.
        long configuration = sql.queryForObject("INSERT INTO deduction_configuration (id, version, deduction_arrangement_relationship_id,"
                + " errors_delivery_day, day_in_period_submissions_due, day_in_period_payment_due)"
                + " VALUES (nextval('hibernate_sequence'), 0, ?, 5, 20, 28) RETURNING id", Long.class, arrangement);
        // A supporting check list targeting LoanApplication. The row below ties it to the payslip
        // item through that item's definition id.
        long supporting = sql.queryForObject("INSERT INTO deduction_configuration_supporting_checklist (id, version, name, expected_target,"
                + " deduction_configuration_id) VALUES (nextval('hibernate_sequence'), 0, 'Loan documents', 'LoanApplication', ?) RETURNING id",
                Long.class, configuration);
        // An enabled, required Payslip entry that points at the item definition, the supporting
        // list and the configuration.
        sql.update("INSERT INTO deduction_configuration_supporting_document (id, version, enabled, required, name, line_item_definition_id,"
                + " deduction_configuration_supporting_checklist_id, deduction_configuration_id) VALUES (nextval('hibernate_sequence'), 0,"
                + " true, true, 'Payslip', ?, ?, ?)", checkList.getCheckListItems().get(0).getCheckListItemDefinitionId(), supporting,
                configuration);
        // The batch accounting will return: this employer, with one line for the application and
        // its account.
        DeductionBatchDTO batch = new DeductionBatchDTO();
        batch.setId(batchId);
        batch.setEmployer(new DeductionBatchEmployerDTO());
        batch.getEmployer().setId(employer.getId());
        DeductionBatchLineDTO line = new DeductionBatchLineDTO();
        line.setId(lineId);
        line.setLoanApplicationId(applicationId);
        line.setLoanAccountId(accountId);
        batch.setDeductionBatchLines(Collections.singletonList(line));
        BATCHES.put(batchId, batch);

        Map<String, Object> pack = new HashMap<String, Object>();
        pack.put("deductionBatchId", batchId);
        // createDocumentPack is called as a process event with the batch id in its params. It
        // answers with a map whose createDocumentPackSuccess value is the string true.
        Map<?, ?> result = masterdata("createDocumentPack", "processInstanceId", "p-" + run, "eventName", "createDocumentPack", "params", pack);
        assertEquals("true", result.get("createDocumentPackSuccess"));
        List<PackedDocumentDTO> packed = masterdata("fetchDocumentsForDeductionBatchLineId", "deductionBatchLineId", lineId);
        assertEquals(1, packed.size());
        assertEquals(reference, packed.get(0).getSourceDocumentReference());
        assertEquals("/cms/genericDoc/DocumentPack/deductionBatch/" + batchId + "/account/" + accountId + "/payslip.pdf?action=docDownload",
                packed.get(0).getDestinationDocumentReference());
        params.clear();
        params.put("path", "DocumentPack/deductionBatch/" + batchId + "/account/" + accountId + "/payslip.pdf");
        params.put("action", "docDownload");
        // The bytes at the pack path must equal the upload, which shows the file was copied there.
        assertArrayEquals(content, (byte[]) documents.genericFetchDocument("s1", params).getData());

        // The status is changed through MasterdataClient in its own random session, which is
        // closed right after.
        MasterdataClient client = new MasterdataClient(UUID.randomUUID().toString());
        client.updateDocumentPackStatus(batchId, DocumentPackStatusEnum.COMPLETED);
        client.close();
        // Reloading the line's documents shows the new batch status on the packed document.
        packed = masterdata("fetchDocumentsForDeductionBatchLineId", "deductionBatchLineId", lineId);
        assertEquals(DocumentPackStatusEnum.COMPLETED, packed.get(0).getDocumentPackStatusEnum());
    }
}
