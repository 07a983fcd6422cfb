/*
 * Wraps a ContactScriptingService in the shared GeneralCoreService base under the fixed name
 * ContactScriptingService.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.ContactScriptingService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

/**
 *  
 *  
 *  Service manager core for Contact Scripting Service
 * 
 */
public class ContactScriptingServiceCore extends GeneralCoreService<ContactScriptingService> {

	/**
	 * The service and maxThreads are passed to the base class unchanged, together with the fixed
	 * service name.
	 */
	public ContactScriptingServiceCore(ContactScriptingService contactScriptingService, 
			int maxThreads) {
		super(contactScriptingService, "ContactScriptingService", maxThreads);
	}
}
