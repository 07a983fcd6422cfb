/*
 * Wraps a Drools KnowledgeAgent that loads rules from the change set "changeset.xml" on the
 * classpath. getKnowledgeBase always calls init first. init builds the agent and applies the
 * change set only while this instance's agent is still null, so the setup runs once per Knowledge
 * object, not once per process. Failures to create or apply the resource are logged and rethrown
 * as DroolsException.
 */
package com.evlelia.flexifin.masterdata.affordability;

import com.evlelia.flexifin.masterdata.affordability.exception.DroolsException;

import org.drools.KnowledgeBase;
import org.drools.SystemEventListenerFactory;
import org.drools.agent.KnowledgeAgent;
import org.drools.agent.KnowledgeAgentFactory;
import org.drools.io.Resource;
import org.drools.io.ResourceFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Knowledge {
	
	private static Logger logger = LoggerFactory.getLogger(Knowledge.class);
	private KnowledgeAgent kagent = null;
	private Resource resource = null;
	/**
	 * Initialise knowlegde agent the first time 
	 * Always check that kagent is null before initiating
	 **/
	private void init() throws DroolsException {
		logger.info("Start Knowledge.init");
		if (kagent == null) {
			// Sets a process-wide Drools event listener, named after the package of the logger's
			// implementation class, before the agent is created.
			SystemEventListenerFactory.setSystemEventListener(new LogEventListener(logger.getClass().getPackage().getName()));
			this.kagent = KnowledgeAgentFactory.newKnowledgeAgent("DroolsAgent");
			try {
				resource = ResourceFactory.newClassPathResource("changeset.xml");				
			} catch (Exception e) {
				logger.error("Unable to create changeset resource", e);
				// Wrapping in DroolsException lets callers such as Affordability catch one checked
				// type for both setup failures.
				throw new DroolsException("Unable to create changeset resource" , e);
			}
			try {
				// Applying the change set is what loads the rules; until it succeeds, the agent's
				// knowledge base has none of them.
				this.kagent.applyChangeSet(this.resource);
			} catch (Exception e) {
				logger.error("Unable to apply changeset resource", e);
				throw new DroolsException("Unable to apply changeset resource" , e);
			}
		}
		logger.info("End Knowledge.init");
	}
	public KnowledgeBase getKnowledgeBase() throws DroolsException {
		logger.info("Start Knowledge.getKnowledgeBase");
		init();
		// If init threw, this line is never reached, so kagent is never used while null.
		KnowledgeBase kbase = kagent.getKnowledgeBase();
		logger.info("End Knowledge.getKnowledgeBase");
		return kbase;
	}

}
