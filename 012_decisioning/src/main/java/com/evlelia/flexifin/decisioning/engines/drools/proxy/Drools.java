/*
 * Remote interface of the rules service: a question name and JSON-encoded facts go in, an array of
 * JSON reply strings comes out.
 */
package com.evlelia.flexifin.decisioning.engines.drools.proxy;

import com.evlelia.flexifin.decisioning.exception.ProcessingException;
import com.evlelia.flexifin.decisioning.exception.ValidationException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Drools extends Remote {
    public String[] ask(String question, String[] jsonList) throws RemoteException, DroolsException, ValidationException, ProcessingException;
}
