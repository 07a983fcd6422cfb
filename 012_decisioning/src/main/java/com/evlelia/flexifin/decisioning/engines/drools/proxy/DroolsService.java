/*
 * Service locator contract: yields the rules service address and a Drools stub, for the default
 * port or a given port address.
 */
package com.evlelia.flexifin.decisioning.engines.drools.proxy;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface DroolsService extends Service {
    public String getDroolsAddress();

    public Drools getDrools() throws ServiceException;

    public Drools getDrools(URL portAddress) throws ServiceException;
}
