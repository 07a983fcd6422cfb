/*
 * Tests AlfrescoCustomDocumentsAdapter against a document server started for each test in a
 * temporary folder. The adapter is built by AbstractDocumentsAdapter.create from properties naming
 * its class, host, port and login. Uploads go through a mock multipart request. The tests cover
 * listing, fetching and batch copying, the limit on pairs per copy request, and a missing
 * parameter reported without reaching the server.
 */
package com.evlelia.flexifin.documents.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlelia.flexifin.adapter.Response;
import com.evlelia.flexifin.stubs.alfresco.AlfrescoServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/** Documents through the document server (the Alfresco stand-in, started here on a free port). */
public class AlfrescoCustomDocumentsAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AlfrescoServer server;
    private DocumentsAdapter adapter;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and getPort then returns the one it bound so
        // the properties can pass it to the adapter.
        server = new AlfrescoServer(folder.getRoot().toPath()).start(0, "admin", "secret");
        Properties props = new Properties();
        props.setProperty("documents.cms.documentsAdapter", AlfrescoCustomDocumentsAdapter.class.getName());
        props.setProperty("documents.cms.server", "127.0.0.1");
        props.setProperty("documents.cms.port", String.valueOf(server.getPort()));
        props.setProperty("documents.cms.login", "admin");
        props.setProperty("documents.cms.password", "secret");
        adapter = AbstractDocumentsAdapter.create(props);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Uploads one PDF for a loan application. The resource parameter names the multipart field
     * that holds the file. The helper asserts that no errors came back and returns the file name
     * the adapter reports as data.
     */
    private String upload(String entityId, String name, byte[] content) {
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
        request.addFile(new MockMultipartFile("resource", name, "application/pdf", content));
        Response response = adapter.uploadDocument("s1", params("entitytype", "loanApplication", "entityid", entityId,
                "resource", "resource", "action", "upload"), request);
        assertEquals(Collections.emptyList(), response.getErrors());
        return (String) response.getData();
    }

    @Test
    public void uploadedDocumentIsListedFetchedBackAndBatchCopied() {
        // The accented character means the byte comparisons below also catch any change of text
        // encoding on the way through.
        byte[] content = "%PDF-1.4 payslip \u00e9".getBytes();
        assertEquals("payslip.pdf", upload("7", "payslip.pdf", content));

        Response list = adapter.listDocuments("s1", params("entitytype", "loanApplication", "entityid", "7"));
        assertTrue(list.isJson());
        // The listing is passed as the failure message, so a failed match shows the whole JSON.
        assertTrue((String) list.getData(), ((String) list.getData()).contains("\"name\":\"payslip.pdf\""));

        Response fetched = adapter.fetchDocument("s1", params("entitytype", "loanApplication", "entityid", "7",
                "filename", "payslip.pdf", "action", "download"));
        assertArrayEquals(content, (byte[]) fetched.getData());
        assertEquals("application/pdf", fetched.getContentType());
        assertEquals("payslip.pdf", fetched.getContentFileName());

        // a document pack: the source copied into the batch folder, then fetched by its path
        String result = adapter.batchCopy(Collections.singletonList("Entity/loanApplication/7/payslip.pdf"),
                Collections.singletonList("DocumentPack/deductionBatch/3/account/11"));
        assertTrue(result, !result.contains("exception:"));
        // genericFetchDocument takes a path from the repository root instead of an entity type and
        // id, and the copy keeps the source file name.
        Response copy = adapter.genericFetchDocument("s1", params("path",
                "DocumentPack/deductionBatch/3/account/11/payslip.pdf", "action", "docDownload"));
        assertArrayEquals(content, (byte[]) copy.getData());
    }

    @Test
    public void batchCopySendsAtMostTwentyPairsPerRequest() {
        List<String> srcs = new ArrayList<String>(), dests = new ArrayList<String>();
        // 21 uploads go to one destination. The adapter sends them as one request of 20 pairs and
        // one of 1, and joins each request's copied count with a comma.
        for (int i = 0; i < 21; i++) {
            srcs.add("Entity/loanApplication/8/" + upload("8", "doc" + i + ".pdf", new byte[] {(byte) i}));
            dests.add("DocumentPack/deductionBatch/4/employer");
        }
        assertEquals("{\"copied\":20},{\"copied\":1}", adapter.batchCopy(srcs, dests));
    }

    @Test
    public void missingParameterIsAnErrorWithoutCallingTheServer() {
        Response response = adapter.fetchDocument("s1", params("entitytype", "loanApplication", "entityid", "7",
                "action", "download"));
        // The error names the missing parameter, and no server call is needed to produce it.
        assertEquals(Collections.singletonList("missing required parameter: filename"), response.getErrors());
    }

    /**
     * Reads alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }
}
