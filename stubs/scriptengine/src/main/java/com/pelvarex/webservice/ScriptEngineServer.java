/*
 * Stand-in for the Pelvarex script engine web service (see README, stubs/): publishes ScriptEngineFacadeImpl with
 * JAX-WS on 127.0.0.1 at the address scriptEngineWebServiceURL in 002_com's flexifin.properties names.
 */
package com.pelvarex.webservice;

import javax.xml.ws.Endpoint;

public class ScriptEngineServer {

    public static final String DEFAULT_URL = "http://127.0.0.1:18098/scriptengine/ScriptEngineFacadeImplService?wsdl";

    /** Serves the scripts at url (a WSDL url: any "?wsdl" is dropped) until the endpoint is stopped. */
    public static Endpoint start(String url) throws Exception {
        return Endpoint.publish(url.replaceFirst("\\?wsdl$", ""), new ScriptEngineFacadeImpl());
    }

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : DEFAULT_URL;
        start(url);
        System.out.println("Script engine (stand-in) at " + url);
        Thread.currentThread().join();
    }
}
