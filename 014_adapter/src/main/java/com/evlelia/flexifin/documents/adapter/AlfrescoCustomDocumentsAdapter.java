/*
 * Carries out the document operations against an Alfresco-hosted CMS over HTTP, using service URLs
 * under a root built once in init. Each document operation first runs the inherited parameter
 * validation and returns early on errors. Read operations fetch a JSON description first; for
 * download actions they read a content URL from that JSON and fetch the bytes into memory for the
 * Response. Uploads stage the incoming multipart file in a temp file and POST it with the HTTP
 * client directly. Batch copies send comma-joined path lists, split into chunks of at most twenty
 * pairs.
 */
package com.evlelia.flexifin.documents.adapter;

import com.evlelia.flexifin.adapter.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.client.CommonsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class AlfrescoCustomDocumentsAdapter extends AbstractDocumentsAdapter {

    Logger log = Logger.getLogger(this.getClass());
    public String flexifinServiceCmsRoot;
    public String serviceCmsRoot;
    private RestTemplate restTemplate;
    /**
     * Shared by restTemplate and by the direct POST in uploadDocument, so both send the
     * credentials registered in init.
     */
    private HttpClient httpClient;

    /**
     * One Jackson mapper shared by all instances for reading CMS JSON replies.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper();

    /**
     * Used by create(). documents.cms.port must hold an integer, because Integer.valueOf throws
     * NumberFormatException for a missing or non-numeric value.
     */
    public AlfrescoCustomDocumentsAdapter(Properties props)
    {
        super(props);
        String cmsServer = props.getProperty("documents.cms.server");
        String cmsPort = props.getProperty("documents.cms.port");
        String cmsLogin = props.getProperty("documents.cms.login");
        String cmsPassword = props.getProperty("documents.cms.password");

        // The password is passed as an argument, but the format string prints a fixed mask in its
        // place, so the password never reaches the log.
        log.debug(this + " constructed with args: " + String.format("cmsServer: %s, cmsPort: %s, cmsLogin: %s, cmsPassword: *******", cmsServer, cmsPort, cmsLogin, cmsPassword));
        init(cmsServer, Integer.valueOf(cmsPort), cmsLogin, cmsPassword);
    }
    
    /**
     * Builds the adapter from explicit values without reading Properties. The base class gets its
     * no-argument constructor.
     */
    public AlfrescoCustomDocumentsAdapter(String cmsServer, int cmsPort, String cmsLogin, String cmsPassword)
    {
        log.debug(this + " constructed with args: " + String.format("cmsServer: %s, cmsPort: %s, cmsLogin: %s, cmsPassword: *******", cmsServer, cmsPort, cmsLogin, cmsPassword));
        init(cmsServer, cmsPort, cmsLogin, cmsPassword);
    }

    private void init(String cmsServer, int cmsPort, String cmsLogin, String cmsPassword) {
        this.httpClient = new HttpClient();
        // Credentials are bound to this host and port for any realm, so HttpClient offers them
        // only to the CMS server.
        this.httpClient.getState().setCredentials(new AuthScope(cmsServer, cmsPort, AuthScope.ANY_REALM), new UsernamePasswordCredentials(cmsLogin, cmsPassword));
        this.restTemplate = new RestTemplate(new CommonsClientHttpRequestFactory(httpClient));

        // Plain http is used, and every service URL in this class is built from these roots.
        String cmsRoot = "http://" + cmsServer + ":" + cmsPort + "/alfresco";
        this.serviceCmsRoot = cmsRoot + "/service";
        this.flexifinServiceCmsRoot = this.serviceCmsRoot + "/flexifin";
    }

    @Override
    public Response listDocuments(String sessionId, Map<String, String> params)
    {
        log.debug("Get document list, params: " + params);

        Response response = super.listDocuments(sessionId, params);
        if(response.hasErrors())
            return response;

        // RestTemplate fills {entitytype} and {entityid} from the params map by name. The JSON
        // body is passed through unparsed.
        String result = restTemplate.getForObject(flexifinServiceCmsRoot + "/docs/{entitytype}/{entityid}.json", String.class, params);
        
        response.setJson(result);
        return response;
    }
    
    @Override
    public Response fetchDocument(String sessionId, Map<String, String> params)
    {
        log.debug("Fetching document, params: " + params);
        Response response = super.fetchDocument(sessionId, params);
        if(response.hasErrors())
            return response;

        // The metadata JSON is fetched for every action. The download action then reads
        // file.contentType, file.name and file.url from it.
        String result = restTemplate.getForObject(flexifinServiceCmsRoot + "/doc/{entitytype}/{entityid}.json?filename={filename}", String.class, params);
        
        if(params.get("action").equals(DocumentGetActions.download.toString()))
        {
            log.debug("action=" + params.get("action") + ": dowloading content...");
			String contentType = null;
			String filename = null;
			String url = null;
			try 
			{
				// path() returns a missing node rather than null, so an absent field yields a null
				// text value instead of a parse exception.
				JsonNode file = jsonMapper.readTree(result).path("file");
				
				contentType = file.path("contentType").getTextValue();
				filename = file.path("name").getTextValue();
				url = file.path("url").getTextValue();
			} 
			catch (Exception e) {
				// A parse failure propagates to the caller as a RuntimeException.
				response.addError("Problem " + e.getMessage() + " parsing the result of document fetch " + result);
				log.error("Problem " + e.getMessage() + " parsing the result of document fetch:\r\n " + result);
				
				throw new RuntimeException(e);
			}
            
            log.debug("Fetching document into in-memory bytes - later this should be reimplemented as a stream");
            // The URL comes from the CMS reply and is requested through the same credentialed
            // client. The whole body is held in memory.
            byte[] rawData = restTemplate.getForObject(url, byte[].class);

            response.setRawData(rawData, contentType, filename);
            log.debug("Sending bytes as the response");
        }
        else if(params.get("action").equals(DocumentGetActions.metadata.toString()))
        {
            log.debug("action=" + params.get("action") + ": returning metadata...");
            response.setJson(result);
        }
        
        // An action that matches neither constant reaches this point with no body set and no
        // error.
        return response;
    }
    
    @Override
    public Response genericFetchDocument(String sessionId, Map<String, String> params)
    {
        log.debug("Fetching document, params: " + params);
        
        Response response = super.genericFetchDocument(sessionId, params);
        if(response.hasErrors())
            return response;

        // Same two-step flow as fetchDocument, except that the document is addressed by a single
        // path variable instead of entity type, id and filename.
        String result = restTemplate.getForObject(flexifinServiceCmsRoot + "/genericDoc/{path}", String.class, params);
        
        if(params.get("action").equals(GenericDocumentGetActions.docDownload.toString()))
        {
            log.debug("action=" + params.get("action") + ": dowloading content...");

			String contentType = null;
			String filename = null;
			String url = null;
			try 
			{
				JsonNode file = jsonMapper.readTree(result).path("file");
				
				contentType = file.path("contentType").getTextValue();
				filename = file.path("name").getTextValue();
				url = file.path("url").getTextValue();
			} 
			catch (Exception e) {
				response.addError("Problem " + e.getMessage() + " parsing the result of document fetch " + result);
				log.error("Problem " + e.getMessage() + " parsing the result of document fetch:\r\n " + result);
				
				throw new RuntimeException(e);
			}
            
            log.debug("Fetching document into in-memory bytes - later this should be reimplemented as a stream");
            byte[] rawData = restTemplate.getForObject(url, byte[].class);

            response.setRawData(rawData, contentType, filename);
            log.debug("Sending bytes as the response");
        }
        else if(params.get("action").equals(GenericDocumentGetActions.docMetadata.toString()))
        {
            log.debug("action=" + params.get("action") + ": returning metadata...");
            response.setJson(result);
        }
        
        return response;
    }
    
    @Override
    public Response fetchFolder(String sessionId, Map<String, String> params)
    {
        log.debug("fetching folder, params:" + params);

        Response response = super.fetchFolder(sessionId, params);
        if(response.hasErrors())
            return response;

        // filename serves as the zip name sent to the CMS and, for downloadZip, as the file name
        // returned to the client.
        String dirUrl = this.flexifinServiceCmsRoot + "/dir/{path}.json?zipfilename={filename}"; 
        String dirMetadata = restTemplate.getForObject(dirUrl, String.class, params);
        
        if(params.get("action").equals(FolderGetActions.downloadZip.toString()))
        {
            log.debug("action=" + params.get("action") + ": dowloading content...");
            
            JsonNode folder = null;
            String zipUrl = null;
            try
            {
                folder = jsonMapper.readTree(dirMetadata).path("folder");
                // zip-url is relative to serviceCmsRoot rather than to the flexifin root, as the
                // concatenation below shows.
                zipUrl = folder.path("zip-url").getTextValue();
            }
            catch (Exception e)
            {
                // Unlike the document fetches, a parse failure here is added to the response
                // instead of being thrown.
                log.error("Problem parsing the result of folder fetch: " + dirMetadata,e);
                response.addError("Problem " + e.getMessage() + " parsing the result of folder fetch " + dirMetadata);
            }

            
            log.debug("Fetching document into in-memory bytes - later this should be reimplemented as a stream");
            String completeZipUrl = this.serviceCmsRoot + zipUrl;
            byte[] rawData = restTemplate.getForObject(completeZipUrl, byte[].class);

            response.setRawData(rawData, "application/zip", params.get("filename"));

        }
        else if(params.get("action").equals(FolderGetActions.folderMetadata.toString()))
        {
            log.debug("action=" + params.get("action") + ": returning metadata...");
            response.setJson(dirMetadata);
        }
        else
        {
            // Reached when action matches neither FolderGetActions constant.
            response.addError("invalid action: " + params.get("action"));
        }
        
        return response;
    }
    
    @Override
    public Response uploadDocument(String sessionId, Map<String, String> params, MultipartHttpServletRequest request)
    {
        log.debug("Uploading file, params: " + params);

        Response response = super.uploadDocument(sessionId, params, request);
        if(response.hasErrors())
            return response;

        // handle upload action
        if(params.get("action").equals(DocumentPostActions.upload.toString()))
        {
            // this is an upload
            log.debug("action=" + params.get("action") + ": uploading content...");
            
            
            
            // The file must arrive as the multipart part named resource, the same name as the
            // required resource parameter.
            MultipartFile uploadedFile = request.getFile("resource");
            File tempDiskFile;
            
            try
            {
                // The upload is staged on disk because FilePart sends a java.io.File.
                tempDiskFile = File.createTempFile("flexifin-upload", "");
            } 
            catch (IOException ioe)
            {
                return response.addError("Unable to create temp disk file for uploaded file: " + uploadedFile.getOriginalFilename());
            }
            
            try
            {
                uploadedFile.transferTo(tempDiskFile);
            }
            catch (IOException ioe)
            {
                response.addError("Unable to write uploaded file to temp disk file: " + tempDiskFile.getName());
                
                // The temp file is removed here because the finally block below does not yet cover
                // this step.
                if(!tempDiskFile.delete())
                {
                    response.addError("Unable to clean up the temp disk file");
                }
                
                return response;
            }
            
            // entitytype and entityid are inserted into the path exactly as given.
            PostMethod filePost = new PostMethod(this.flexifinServiceCmsRoot + "/doc/" + params.get("entitytype") + "/" + params.get("entityid") + ".json");
            try
            {
                
                // An empty newfilename counts as absent, so the client's original file name is
                // used instead.
                String newFileName = params.get("newfilename");
                if(newFileName == null || newFileName.isEmpty())
                {
                    newFileName = uploadedFile.getOriginalFilename();
                }
                
                // A single multipart part named file carries the staged file under the chosen name
                // and with the client's content type.
                Part[] parts = {new FilePart("file", newFileName, tempDiskFile, uploadedFile.getContentType(), null)}; 
   
                filePost.setParameter("entitytype", params.get("entitytype"));
                filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
                
                // The POST runs on the shared HttpClient directly rather than through
                // restTemplate, so the multipart entity is sent exactly as built.
                int status = this.httpClient.executeMethod(filePost);
                
                if(status == HttpStatus.SC_OK)
                {
                    log.debug("CMS POST response:  " + filePost.getResponseBodyAsString());
                    JsonNode cmsPostResponse = jsonMapper.readTree(filePost.getResponseBodyAsString());
                    // A 200 reply without a docname text field is turned into an exception, which
                    // the catch below reports as an error.
                    String uploadedDocName = cmsPostResponse.path("docname").getTextValue();
                    if(uploadedDocName == null)
                        throw new Exception("Expected 'docname' in POST response from CMS system but none found.");
                    
                    // Writes into the caller's params map, so postResponseTemplate can reference
                    // {uploadedDocName} alongside the request parameters. For example, 'saved
                    // {uploadedDocName} for {entityid}' with docname x.pdf and entityid 7 gives
                    // 'saved x.pdf for 7'.
                    params.put("uploadedDocName", uploadedDocName);
                    // an optional template, filled from the request params, becomes the response data
                    if (params.containsKey("postResponseTemplate")) {
                        response.setData(replaceTokens(params.get("postResponseTemplate"), params));
                    } else {
                        response.setData(uploadedDocName);
                    }
                }
                else
                {
                    // Any status other than 200, including other 2xx codes, becomes an error
                    // holding the standard reason phrase.
                    response.addError(HttpStatus.getStatusText(status));
                }
            } 
            catch (Exception e)
            {
                response.addError(e.getMessage());
                log.error("Error uploading file:" + params.toString(),e);
                return response;
            }
            finally
            {
                // Runs on success, on failure and on the early return from the catch, so once the
                // POST object exists, temp file deletion is attempted and the connection is
                // released in every case.
                tempDiskFile.delete();
                filePost.releaseConnection();
            }

        }
        else
        {
            // create and update are declared actions but reach this branch.
            String err = "action=" + params.get("action") + ": NOT YET IMPLEMENTED";
            log.error(err);
            return response.addError(err);
        }
        
        return response;
    }
    
    /**
     * Join a list of Strings into a single String, separated by a char.
     * 
     * @param list
     * @param sep
     * @return a String
     */
    private String join(List<String> list , char sep)
    {
        // Appends sep after every element and then drops the final one. For example, [a, b] gives
        // a,b, and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String s: list)
        {
            sb.append(s);
            sb.append(sep);
        }
        // trim last separator
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == sep)
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    
    /** Maximum number of source/destination pairs sent to the CMS in one batch copy request.
     * 
     *  Larger batches are split into several batches of at most <code>BATCH_COPY_SIZE_LIMIT</code> pairs each.
     */
    public static final int BATCH_COPY_SIZE_LIMIT = 20;
    
    /**
     * Batch copy that splits the src and dest paths into partitions of at most
     * <code>BATCH_COPY_SIZE_LIMIT</code> pairs, calls <code>batchCopyUnchecked</code> for each partition
     * and joins the results with commas.
     */
    @Override
    public String batchCopy(List<String> srcPaths, List<String> destPaths)
    {
        // Worked example: 45 pairs are sent as [0,20), [20,40) and [40,45), and the three CMS
        // results are joined with commas. An empty source list sends nothing and returns an empty
        // string. destPaths must be at least as long as srcPaths, or subList throws.
        int from = 0;
    	int to = BATCH_COPY_SIZE_LIMIT;
    	StringBuffer sb = new StringBuffer();
    	int size = srcPaths.size();

    	// our range will always be from..to
    	while ( from < size )
    	{
    	    if (log.isDebugEnabled()) log.debug("calling batchCopyUnlimited from " + from + " to " + to);
    	    // to is capped at size, so the last partition may be shorter than the limit.
    	    String result = batchCopyUnchecked(
    	            // from->to indices is safe
    	            srcPaths.subList(from, to > size ? size : to),
    	            destPaths.subList(from, to > size ? size : to));

    		sb.append(result);
    		from = to; // half-open
    		to = from + BATCH_COPY_SIZE_LIMIT;
    		// A comma goes only between results, never after the last one.
    		if (from < size)
    		{
    		    sb.append(',');
    		}
    	}

    	return sb.toString();
    }

    /** Batch copy backend that sends the lists of source and destination paths in the URL of a GET request.
     * 
     * No size limit is applied here; use <code>batchCopy</code> to split large batches.
     * 
     * @param srcPaths A list of Strings representing the source paths of the files to be copied 
     * @param destPaths A list of Strings representing the destination paths of the files after the copy operations 
     * @return the result returned by the CMS
     */
	public String batchCopyUnchecked(List<String> srcPaths, List<String> destPaths)
	{
        // Paths are joined with commas and concatenated into the query string as given, so the URL
        // grows with the number and length of the paths.
        String srces = join(srcPaths, ',');
        String dests = join(destPaths, ',');
        String dirUrl = this.flexifinServiceCmsRoot + "/batchCopy?srcPaths=" + srces + "&destPaths=" + dests;
        
        String resultNodeJSON = "ERROR";
        log.debug("batchCopy HTTP GET: " + dirUrl);

        resultNodeJSON = restTemplate.getForObject(dirUrl, String.class);
        
		log.debug("batchCopy GET RESULT: " + resultNodeJSON);
        
		return resultNodeJSON;
	}
    
    /** Sends the lists of source and destination paths to the batch copy service with an HTTP POST.
     */
	public String batchCopyUnlimitedPost(List<String> srcPaths, List<String> destPaths)
    {
        Map<String, String> params = new HashMap<String, String>();
        
        params.put("srces", join(srcPaths, ','));
        params.put("dests", join(destPaths, ','));
        
        // Unlike batchCopyUnchecked, the joined lists are supplied as template variables, which
        // RestTemplate expands into the query string. The POST body is null.
        String dirUrl = this.flexifinServiceCmsRoot + "/batchCopy?srcPaths={srces}&destPaths={dests}";
        
        String resultNodeJSON = "ERROR";
    	log.debug("batchCopy POST: " + dirUrl);
        resultNodeJSON = restTemplate.postForObject(dirUrl, null, String.class, params);
		log.debug("batchCopy POST RESULT: " + resultNodeJSON);
        
		return resultNodeJSON;
    }
	
}
