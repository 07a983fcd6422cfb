/*
 * Audited lookup entity for a kind of contact attempt that owns a list of ContactScriptTemplate
 * rows. Saving or deleting a type cascades to its templates.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name="Contact_attempt_type")
@Audited
public class ContactAttemptType extends AbstractLookupEntity
{
	private List<ContactScriptTemplate> contactScriptTemplateList;

	/**
	 * mappedBy makes ContactScriptTemplate.contactAttemptType own the foreign key, so each
	 * template needs that field set before it is linked. CascadeType.ALL carries persist, merge
	 * and remove down to the templates.
	 */
	@OneToMany(mappedBy = "contactAttemptType", cascade={CascadeType.ALL})
	public List<ContactScriptTemplate> getContactScriptTemplateList() {
		return contactScriptTemplateList;
	}

	public void setContactScriptTemplateList(List<ContactScriptTemplate> contactScriptTemplateList) {
		this.contactScriptTemplateList = contactScriptTemplateList;
	}
}
