/*
 * Batch entry point that runs one collections step: it raises the severity of existing collection
 * cases through the injected CollectionsService and reports start and end.
 */
package com.evlelia.flexifin.collections.jobs;

import com.evlelia.flexifin.collections.shared.service.CollectionsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CollectionsJob {

	private Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private CollectionsService collectionsService;

	public void execute() {
		try {
			// Start and end are written both to standard output and to the debug log.
			System.out.println("Start Executing Collections Job");
			log.debug("Start Executing Collections Job");

			collectionsService.increaseSeverityOfExistingCollectionCases();

			System.out.println("End Executing Collections Job");
			log.debug("End Executing Collections Job");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
