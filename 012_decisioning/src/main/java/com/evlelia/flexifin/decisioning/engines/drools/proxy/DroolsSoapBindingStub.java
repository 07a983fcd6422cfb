/*
 * Makes one SOAP call per ask(). It builds a fresh Axis Call with the operation in NAMESPACE, two
 * inputs and an array return, then invokes it. Faults are turned into the decisioning exceptions
 * by the local part of their fault code.
 */
package com.evlelia.flexifin.decisioning.engines.drools.proxy;

import com.evlelia.flexifin.decisioning.exception.ProcessingException;
import com.evlelia.flexifin.decisioning.exception.ValidationException;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;

/**
 * The binding of the Drools decision web service: ask(question, jsonList) as an RPC/encoded SOAP call. The service's
 * ValidationException and ProcessingException faults come back as those exceptions, any other fault as DroolsException.
 */
public class DroolsSoapBindingStub extends Stub implements Drools {

    public DroolsSoapBindingStub(URL endpoint, javax.xml.rpc.Service service) {
        this.cachedEndpoint = endpoint;
        this.service = service;
    }

    @Override
    public String[] ask(String question, String[] jsonList) throws RemoteException, DroolsException, ValidationException, ProcessingException {
        try {
            // A new Call each time, so nothing set here carries over from one ask to the next.
            Call call = _createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            call.setOperationName(new QName(DroolsServiceLocator.NAMESPACE, "ask"));
            call.addParameter("question", XMLType.XSD_STRING, String.class, ParameterMode.IN);
            call.addParameter("jsonList", XMLType.SOAP_ARRAY, String[].class, ParameterMode.IN);
            call.setReturnType(XMLType.SOAP_ARRAY, String[].class);
            return (String[]) call.invoke(new Object[] { question, jsonList });
        } catch (ServiceException e) {
            // This AxisFault is thrown from a catch block, so the AxisFault catch beside it does
            // not see it. It reaches the caller as a plain AxisFault, not a DroolsException.
            throw new AxisFault("Cannot create the call to " + cachedEndpoint, e);
        } catch (AxisFault fault) {
            // Only the local part is compared, so the fault's namespace does not matter. A missing
            // code becomes empty and falls through to DroolsException.
            String code = fault.getFaultCode() == null ? "" : fault.getFaultCode().getLocalPart();
            if ("ValidationException".equals(code)) {
                // The error vars are the question asked and the service's fault text.
                throw new ValidationException("validation.failed", question, fault.getFaultString());
            } else if ("ProcessingException".equals(code)) {
                throw new ProcessingException("processing.failed", question, fault.getFaultString());
            }
            throw new DroolsException(fault);
        }
    }
}
