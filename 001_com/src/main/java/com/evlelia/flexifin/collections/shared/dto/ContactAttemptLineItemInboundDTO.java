/*
 * Marks a line item as inbound, adding nothing to its parent class.
 */
package com.evlelia.flexifin.collections.shared.dto;

public class ContactAttemptLineItemInboundDTO  extends  ContactAttemptLineItemDTO{

}
