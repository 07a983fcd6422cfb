/*
 * Wraps a ContactManagementService in the shared GeneralCoreService base under the fixed name
 * ContactManagementService.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.ContactManagementService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

/**
 *  
 *  
 *  Service manager core for Contact Management Service 
 * 
 */
public class ContactManagementServiceCore extends GeneralCoreService<ContactManagementService> {

	/**
	 * The service and maxThreads are passed to the base class unchanged, together with the fixed
	 * service name.
	 */
	public ContactManagementServiceCore(ContactManagementService contactManagementService, 
			int maxThreads) {
		super(contactManagementService, "ContactManagementService", maxThreads);
	}
}
