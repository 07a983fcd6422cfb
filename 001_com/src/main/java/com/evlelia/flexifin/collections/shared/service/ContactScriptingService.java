/*
 * Declares a scripting service for contact attempts. It fetches the current script template for a
 * session, attempt, task and entity, and submits a line item for a session and task, returning a
 * String. It also saves script templates and lists or fetches the last line items of an attempt.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactScriptDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactScriptTemplateDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface ContactScriptingService extends PingService {
	public String serviceName = "ContactScriptingService";
	@ParamNames(value = { "sessionId", "contactAttemptId", "taskId",
			"entityId" })
	ContactScriptTemplateDTO fetchCurrentScript(String sessionId,
			Long contactAttemptId, String taskId,Long entityId);
	@ParamNames(value = { "sessionId", "contactAttemptLineItemDTO", "taskId" })
	String submitLineItem(String sessionId,
			ContactAttemptLineItemDTO contactAttemptLineItemDTO, String taskId);
	void saveContactScriptTemplate(ContactScriptDTO contactScriptDTO);
	List<String> fetchContactAttemptLineItemList(Long contactAttemptId);
	ContactAttemptLineItemDTO fetchLastContactAttemptLineItem(Long contactAttemptId);
}
