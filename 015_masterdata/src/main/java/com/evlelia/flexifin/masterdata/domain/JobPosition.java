/*
 * Maps lookup entries to the job_position table, with every column inherited from
 * AbstractLookupEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "job_position")
@Entity
public class JobPosition extends AbstractLookupEntity {

}
