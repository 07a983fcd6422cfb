/*
 * Reads the decision service address once, in the constructor, and makes SOAP stubs for it.
 * getDrools() with no argument uses that address, and getDrools(URL) uses any other. Each call
 * returns a new stub bound to this locator.
 */
package com.evlelia.flexifin.decisioning.engines.drools.proxy;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * The remote Drools decision web service (JAX-RPC on Axis 1.4); its address is the setting drools.address in
 * /decisioning.properties.
 */
public class DroolsServiceLocator extends Service implements DroolsService {

    private static final long serialVersionUID = 1L;

    public static final String NAMESPACE = "urn:FlexiFinDecisions";

    private String droolsAddress;

    public DroolsServiceLocator() {
        Properties settings = new Properties();
        try (InputStream in = DroolsServiceLocator.class.getResourceAsStream("/decisioning.properties")) {
            // A missing resource is not an error here: the address stays null and getDrools()
            // reports it later.
            if (in != null) {
                settings.load(in);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read /decisioning.properties", e);
        }
        droolsAddress = settings.getProperty("drools.address");
    }

    @Override
    public String getDroolsAddress() {
        return droolsAddress;
    }

    @Override
    public Drools getDrools() throws ServiceException {
        if (droolsAddress == null) {
            throw new ServiceException("No drools.address in /decisioning.properties");
        }
        try {
            // A malformed address is turned into a ServiceException, so callers see one exception
            // type for both kinds of setting problem.
            return getDrools(new URL(droolsAddress));
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public Drools getDrools(URL portAddress) throws ServiceException {
        return new DroolsSoapBindingStub(portAddress, this);
    }
}
