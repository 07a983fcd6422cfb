/*
 * Provides the common base for document adapters: a factory that builds the configured
 * implementation class, static tables giving each operation's required and optional parameters
 * with the class each value is checked against, and base operations that do nothing but validate.
 * A subclass overrides an operation, calls the base version first and returns early if the
 * resulting Response has errors, so validation runs before any backend call. The tables are
 * static, so every instance reads and extends the same maps. Token replacement helpers fill text
 * templates from a string map.
 */
package com.evlelia.flexifin.documents.adapter;

import com.evlelia.flexifin.adapter.Adapter;
import com.evlelia.flexifin.adapter.Response;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public abstract class AbstractDocumentsAdapter extends Adapter implements DocumentsAdapter
{
    static final Logger logAbstractDocumentsAdaptor = Logger.getLogger("AbstractDocumentsAdaptor");
    
    /**
     * Reads the implementation class name from documents.cms.documentsAdapter and calls that
     * class's public constructor taking a Properties. A missing property, unknown class, absent
     * constructor or throwing constructor each surface as a RuntimeException wrapping the cause.
     */
    public static DocumentsAdapter create(Properties props)
    {
        try
        {
            Constructor<AbstractDocumentsAdapter> adapterConstructor = (Constructor<AbstractDocumentsAdapter>) Class.forName(props.getProperty("documents.cms.documentsAdapter")).getConstructor(Properties.class);
            return adapterConstructor.newInstance(props);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public AbstractDocumentsAdapter()
    {
        super();
    }
    
    /**
     * Ignores props. It exists so that subclasses can chain a Properties constructor, which
     * create() looks up by that signature.
     */
    public AbstractDocumentsAdapter(Properties props)
    {
        super();
    }
    
    /**
     * Allowed values of the fetchDocument action parameter. The enum class itself is stored as the
     * expected type, and subclasses compare constant names as strings.
     */
    enum DocumentGetActions
    {
        metadata,
        download
    }
    
    enum GenericDocumentGetActions
    {
        docMetadata,
        docDownload
    }
    
    /**
     * Allowed values of the uploadDocument action parameter.
     */
    enum DocumentPostActions
    {
        upload,
        create,
        update
    }
    
    enum FolderGetActions
    {
        folderMetadata,
        downloadZip
    }
    
    /**
     * Operation names used as keys into the parameter tables below.
     */
    public static final String listDocumentsMethod = "listDocuments";
    public static final String fetchDocumentMethod = "fetchDocument";
    public static final String genericFetchDocumentMethod = "genericFetchDocument";
    public static final String uploadDocumentMethod = "uploadDocument";
    public static final String fetchFolderMethod = "fetchFolder";
    
    /**
     * Parameters for operations that address an entity. Each table entry gets its own copy, so
     * adding a key to one entry leaves the others unchanged.
     */
    private static final Map<String, Class> commonParams = new HashMap<String, Class>();
    private static final Map<String, Map<String, Class>> requiredParams = new HashMap<String, Map<String, Class>>();
    private static final Map<String, Map<String, Class>> optionalParams = new HashMap<String, Map<String, Class>>();
    static
    {
        commonParams.put("entitytype", String.class);
        commonParams.put("entityid", String.class);
    
        requiredParams.put(listDocumentsMethod, new HashMap<String, Class>(commonParams));
        
        requiredParams.put(fetchDocumentMethod, new HashMap<String, Class>(commonParams));
        requiredParams.get(fetchDocumentMethod).put("filename", String.class);
        requiredParams.get(fetchDocumentMethod).put("action", DocumentGetActions.class);
        
        // genericFetchDocument, and fetchFolder below, start from an empty map, so they need path
        // rather than entitytype and entityid.
        requiredParams.put(genericFetchDocumentMethod, new HashMap<String, Class>());
        requiredParams.get(genericFetchDocumentMethod).put("path", String.class);
        requiredParams.get(genericFetchDocumentMethod).put("action", GenericDocumentGetActions.class);
        
        requiredParams.put(uploadDocumentMethod, new HashMap<String, Class>(commonParams));
        requiredParams.get(uploadDocumentMethod).put("resource", String.class);
        requiredParams.get(uploadDocumentMethod).put("action", DocumentPostActions.class);
    
        // Only uploadDocument declares optional parameters. Other method names get an empty
        // optional map on their first lookup.
        optionalParams.put(uploadDocumentMethod, new HashMap<String, Class>());
        optionalParams.get(uploadDocumentMethod).put("newfilename", String.class);
            
        requiredParams.put(fetchFolderMethod, new HashMap<String, Class>());
        requiredParams.get(fetchFolderMethod).put("path", String.class);
        requiredParams.get(fetchFolderMethod).put("filename", String.class);
        requiredParams.get(fetchFolderMethod).put("action", FolderGetActions.class);
    }

    @Override
    public Response listDocuments(String sessionId, Map<String, String> params)
    {
        // The base version only validates. A Response without errors tells the overriding subclass
        // it may proceed.
        return new Response().addErrors(validateParams(listDocumentsMethod, MapUtils.typedMap(params, String.class, Object.class)));
    }
    
    @Override
    public Response fetchDocument(String sessionId, Map<String, String> params)
    {
        return new Response().addErrors(validateParams(fetchDocumentMethod, MapUtils.typedMap(params, String.class, Object.class)));
    }
    
    @Override
    public Response genericFetchDocument(String sessionId, Map<String, String> params)
    {
        return new Response().addErrors(validateParams(genericFetchDocumentMethod, MapUtils.typedMap(params, String.class, Object.class)));
    }
    
    @Override
    public Response uploadDocument(String sessionId, Map<String, String> params, MultipartHttpServletRequest request)
    {
        return new Response().addErrors(validateParams(uploadDocumentMethod, MapUtils.typedMap(params, String.class, Object.class)));
    }

    @Override
    public Response fetchFolder(String sessionId, Map<String, String> params)
    {
        return new Response().addErrors(validateParams(fetchFolderMethod, MapUtils.typedMap(params, String.class, Object.class)));
    }
    
    @Override
    public Map<String, Class> getRequiredParamValidations(String methodName)
    {
        return getParamValidations(methodName, requiredParams);
    }
    
    @Override
    public Map<String, Class> getOptionalParamValidations(String methodName)
    {
        return getParamValidations(methodName, optionalParams);
    }
    
    /**
     * Returns the live per-method map. An unknown method name gets a new empty map, which is
     * stored and returned, so later lookups, and any changes a caller makes to it, see the same
     * map.
     */
    private Map<String, Class> getParamValidations(String methodName, Map<String, Map<String, Class>> params)
    {
        if (!params.containsKey(methodName))
            params.put(methodName, new HashMap<String, Class>());
        
        return params.get(methodName);
    }
    
    /**
     * Required keys are visited in HashMap order, which is not fixed. A missing key ends the
     * method at once, so fetchDocument params lacking both filename and action give one message,
     * for whichever key comes first. Optional keys are type-checked only when present and only if
     * the required loop finished.
     */
    protected List<String> validateParams(String methodName, Map<String, Object> params)
    {
        List<String> errors = new ArrayList<String>();
        
        for (String expectedName : getRequiredParamValidations(methodName).keySet())
        {
            if (!params.containsKey(expectedName))
                errors.add(String.format("missing required parameter: %s", expectedName));
            
            if (errors.size() == 0)
                validateType(errors, getRequiredParamValidations(methodName), params, expectedName);
            else
                return errors;
        }
        
        for (String optionalName : getOptionalParamValidations(methodName).keySet())
        {
            if (params.containsKey(optionalName))
                validateType(errors, getOptionalParamValidations(methodName), params, optionalName);
        }
        
        return errors;
    }
    
    /**
     * Dispatches on the declared class. String matches no branch, so String parameters are checked
     * for presence only and err stays null.
     */
    private void validateType(List<String> errors, Map<String, Class> typeMap, Map<String, Object> params, String paramName)
    {
        String err = null;
        if (typeMap.get(paramName).equals(Integer.class))
            err = validateInt(params, paramName);
        else if (typeMap.get(paramName).equals(Double.class))
            err = validateInt(params, paramName);
        else if (typeMap.get(paramName).equals(Date.class))
            err = validateDate(params, paramName);
        else if (typeMap.get(paramName).equals(Boolean.class))
            err = validateBool(params, paramName);
        else if (typeMap.get(paramName).isEnum())
            err = validateEnum(params, paramName, typeMap.get(paramName));
        if (err != null)
            errors.add(err);

    }
    
    /**
     * Replaces each match whose group 1 is a key of replacements with that key's value. Matches
     * with no mapping stay in the text, because the next appendReplacement or appendTail copies
     * them. An invalid pattern is logged and the text is returned unchanged.
     */
    public static String replaceTokens(String text, Map<String, String> replacements, String regexPattern)
    {
        Pattern pattern;
        try
        {
            pattern = Pattern.compile(regexPattern);
        } catch (PatternSyntaxException pse)
        {
            logAbstractDocumentsAdaptor.warn("Could not replace tokens in text due to bad pattern: " + regexPattern);
            return text;
        }
        Matcher matcher = pattern.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find())
        {
            String replacement = replacements.get(matcher.group(1));
            if (replacement != null)
            {
                // append the replacement literally so '$' and '\' in it are not treated as group references
                matcher.appendReplacement(buffer, "");
                buffer.append(replacement);
            }
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
    
    public static String replaceTokens(String text, Map<String, String> replacements)
    {
        // The reluctant pattern treats '{a}-{b}' as two tokens rather than one spanning 'a}-{b'.
        // With {a=1} the result is '1-{b}'. '{}' never matches, because .+ needs at least one
        // character.
        return replaceTokens(text, replacements, "\\{(.+?)\\}");
    }
    

}
