/*
 * Builds a SOAP client proxy for the script engine service. The WSDL address is read from a
 * classpath properties resource on the first call and cached for later calls. An unreachable
 * service is logged and yields null, while other failures become runtime exceptions.
 */
package com.pelvarex.executer;

import com.pelvarex.webservice.ScriptEngineFacade;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptEngineWebServiceClient {

	final String  PROPERTIES_FILE = "flexifin.properties";

	private Logger log = LoggerFactory.getLogger(getClass().getName());

	/**
	 * Cached WSDL address, null until the first call loads it.
	 */
	private String urls = null;

	/**
	 * Method to create service facade.
	 * 
	 * @return the facade, or null if the script engine service cannot be reached
	 */
	public ScriptEngineFacade createScriptEngineFacade() {
		ScriptEngineFacade scriptEngineFacade = null;
		try {
			if(this.urls== null){
				Properties p = new Properties();
				// If the resource is missing, the stream is null and Properties.load throws, which
				// the generic handler below turns into a RuntimeException.
				p.load(this.getClass().getClassLoader().getResourceAsStream(new File(PROPERTIES_FILE).getPath()));
				this.urls = p.getProperty("scriptEngineWebServiceURL");
			}
			
			URL url = new URL(urls); // urls is the
										// WSDL serviceurl
			QName qname = new QName("http://webservice.pelvarex.com/", "ScriptEngineFacadeImplService");

			// Service.create reads the WSDL, so an unreachable server surfaces here as a
			// WebServiceException.
			Service service = Service.create(url, qname);
			scriptEngineFacade = service.getPort(ScriptEngineFacade.class);
			return scriptEngineFacade;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(
					"IO Exception occured because there is a problem accessing/parsing :"+PROPERTIES_FILE);			
		} catch (WebServiceException e) {
			log.error("Script Engine Error: Please check if SCript Engine Server is UP and running."+ e.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Exception In Script Engine Web Service Client: " + e.getMessage());
		}
		return null;
	}
}
