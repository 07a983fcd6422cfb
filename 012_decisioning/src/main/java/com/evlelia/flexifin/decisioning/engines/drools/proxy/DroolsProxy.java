/*
 * Wraps the Drools stub obtained from DroolsServiceLocator, looked up at construction and looked
 * up again on use if still absent. When an endpoint was given, it is pushed into the stub's
 * endpoint address property. Otherwise the address is read back from the stub, so getEndpoint
 * reports the address in use.
 */
package com.evlelia.flexifin.decisioning.engines.drools.proxy;

import com.evlelia.flexifin.decisioning.exception.ProcessingException;
import com.evlelia.flexifin.decisioning.exception.ValidationException;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class DroolsProxy implements Drools {
  private String _endpoint = null;
  private Drools drools = null;

  public DroolsProxy() {
    _initDroolsProxy();
  }

  public DroolsProxy(String endpoint) {
    _endpoint = endpoint;
    _initDroolsProxy();
  }

  private void _initDroolsProxy() {
    try {
      drools = (new DroolsServiceLocator()).getDrools();
      if (drools != null) {
        if (_endpoint != null) {
          ((Stub) drools)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        } else {
          _endpoint = (String) ((Stub) drools)._getProperty("javax.xml.rpc.service.endpoint.address");
        }
      }
    } catch (ServiceException serviceException) {
    }
  }

  public String getEndpoint() {
    return _endpoint;
  }

  /**
   * Updates the live stub at once when one exists; otherwise the stored address is applied by the
   * next initialisation.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (drools != null) {
      ((Stub) drools)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    }
  }

  public Drools getDrools() {
    if (drools == null) {
      _initDroolsProxy();
    }
    return drools;
  }

  @Override
  public String[] ask(String question, String[] jsonList) throws RemoteException, DroolsException, ValidationException, ProcessingException {
    // Repeats the locator lookup when construction left no stub.
    if (drools == null) {
      _initDroolsProxy();
    }
    return drools.ask(question, jsonList);
  }
}
