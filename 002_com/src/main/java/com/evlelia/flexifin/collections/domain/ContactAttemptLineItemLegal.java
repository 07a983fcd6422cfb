/*
 * Persists legal contact attempt line items, adding an audited lawyer reference to the fields
 * inherited from ContactAttemptLineItem.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "contact_attempt_line_item_legal")
@Audited
public class ContactAttemptLineItemLegal extends ContactAttemptLineItem {

	private Long lawyerLookupId;

	public ContactAttemptLineItemLegal() {

	}

	/**
	 * The property is named lawyerLookupId but is stored in the lawyer_id column, holding a plain
	 * id rather than a mapped association.
	 */
	@Column(name = "lawyer_id")
	public Long getLawyerLookupId() {
		return lawyerLookupId;
	}

	public void setLawyerLookupId(Long lawyerLookupId) {
		this.lawyerLookupId = lawyerLookupId;
	}

}
