package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Lookup of reason codes for check list items.
 * 
 */
@Table(name = "check_list_item_reason_code")
@Entity
public class CheckListItemReasonCode extends AbstractLookupEntity {

}
