package com.evlelia.flexifin.masterdata.affordability;

import org.drools.KnowledgeBase;
import org.drools.runtime.StatefulKnowledgeSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Process {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	

	/**
	 * Process to submit a list of beans (objects) to a knowledge Session. 
	 * @param kbase The kbase should already be initialised
	 * @param objects
	 */
	public void process( KnowledgeBase kbase, Object... objects)
	{
		log.info("Starting to process submitToStatefulSession");
		
		StatefulKnowledgeSession ksession = null;
		try {
			ksession = kbase.newStatefulKnowledgeSession();
			for (Object o : objects)
			{
				ksession.insert(o);
			}

			// Now fire all the rules
			ksession.fireAllRules();			
		}
		finally {
			if (ksession != null) { ksession.dispose(); }
		}
		
		log.info("End process submitToStatefulSession");
	}
}
