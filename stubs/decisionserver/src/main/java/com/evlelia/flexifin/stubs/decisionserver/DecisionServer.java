/*
 * Stand-in for the remote Drools decision web service that FlexiFin's DroolsProxy calls (see README, stubs/):
 * an Axis 1.4 SOAP server on 127.0.0.1 that serves DroolsDecisions.ask(question, jsonList) at
 * http://127.0.0.1:PORT/axis/services/Drools (the address drools.address in 012_decisioning's decisioning.properties).
 */
package com.evlelia.flexifin.stubs.decisionserver;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class DecisionServer {

    public static final int DEFAULT_PORT = 18099;

    private static final String DEPLOYMENT = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
            + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
            + "<service name='Drools' provider='java:RPC'>"
            + "<namespace>" + DroolsDecisions.NAMESPACE + "</namespace>"
            + "<parameter name='className' value='" + DroolsDecisions.class.getName() + "'/>"
            + "<parameter name='allowedMethods' value='ask'/>"
            + "</service></deployment>";

    private final SimpleAxisServer server = new SimpleAxisServer(10);

    /** Serves the decisions on 127.0.0.1:port until stop(). */
    public DecisionServer start(int port) throws Exception {
        server.setMyConfig(new XMLStringProvider(DEPLOYMENT));
        server.setServerSocket(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        server.start(true);
        return this;
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new DecisionServer().start(port);
        System.out.println("Decision server (stand-in) at http://127.0.0.1:" + port + "/axis/services/Drools");
        Thread.currentThread().join();
    }
}
