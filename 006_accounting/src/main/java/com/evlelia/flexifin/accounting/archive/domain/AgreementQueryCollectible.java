/*
 * Envers-audited JPA entity for a collectible query, adding only a nullable maximum to the
 * inherited query columns.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.AgreementQuery;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_query_collectible")
@Audited
public class AgreementQueryCollectible extends AgreementQuery
{
	private Long maximum;

	public Long getMaximum()
	{
		return maximum;
	}

	public void setMaximum(Long maximum)
	{
		this.maximum = maximum;
	}
}
