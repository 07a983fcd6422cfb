/*
 * Lookup entity for a deduction column template source property, adding only an i18n_key column to
 * whatever AbstractLookupEntity already maps.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "deduct_column_template_source_property")
public class DeductionColumnTemplateSourceProperty extends AbstractLookupEntity {

	private String i18nKey;

	@Column(name = "i18n_key")
	public String getI18nKey() {
		return i18nKey;
	}

	public void setI18nKey(String i18nKey) {
		this.i18nKey = i18nKey;
	}

}
