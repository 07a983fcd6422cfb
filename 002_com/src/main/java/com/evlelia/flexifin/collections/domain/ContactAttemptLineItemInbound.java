/*
 * Maps inbound contact attempt line items to their own table, adding no fields.
 */
package com.evlelia.flexifin.collections.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "contact_attempt_line_item_inbound")
public class ContactAttemptLineItemInbound extends ContactAttemptLineItem {

}
