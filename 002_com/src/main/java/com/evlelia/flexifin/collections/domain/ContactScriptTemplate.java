/*
 * Persists an audited lookup record holding the text of a contact script. It also stores the
 * contact attempt type the script belongs to, plus two free-text strings naming a workflow outcome
 * and a script outcome state.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "contact_script_template")
@Audited
public class ContactScriptTemplate extends AbstractLookupEntity
{
	/**
	 * Raw script text, stored unchanged in a single column.
	 */
	private String templateContent;
	
	private ContactAttemptType contactAttemptType;
	
	private String workflowOutcomeName;
	
	private String scriptOutcomeState;

	@Column(name = "template_content")
	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}

	/**
	 * Required link to the attempt type. It cascades persist, merge and refresh but not remove, so
	 * deleting a template never deletes its type.
	 */
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	@JoinColumn(name = "contact_attempt_type_id", referencedColumnName = "id", nullable = false)
	public ContactAttemptType getContactAttemptType() {
		return contactAttemptType;
	}

	public void setContactAttemptType(ContactAttemptType contactAttemptType) {
		this.contactAttemptType = contactAttemptType;
	}

	@Column(name = "workflow_outcome_name")
	public String getWorkflowOutcomeName() {
		return workflowOutcomeName;
	}

	public void setWorkflowOutcomeName(String workflowOutcomeName) {
		this.workflowOutcomeName = workflowOutcomeName;
	}

	@Column(name = "script_outcome_state")
	public String getScriptOutcomeState() {
		return scriptOutcomeState;
	}

	public void setScriptOutcomeState(String scriptOutcomeState) {
		this.scriptOutcomeState = scriptOutcomeState;
	}
}
