package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The outcome recorded for a contact attempt line item (a copy of the chosen script outcome's name).
 */
@Entity
@Table(name = "contact_attempt_line_item_outcome_history")
public class ContactAttemptLineItemOutcomeHistory extends AbstractLookupEntity {
}
