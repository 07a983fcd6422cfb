package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The populated contact script that was read out for a contact attempt line item.
 */
@Entity
@Table(name = "contact_attempt_script_history")
public class ContactAttemptScriptHistory extends AbstractEntity {

	private String templateContent;

	@Column(name = "template_content", length = 4000)
	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}
}
