/*
 * Maps an instrumentation row that holds one optional value of each of four kinds: text,
 * date-time, integer and boolean. Unlike the masterdata entities above, it extends the
 * common-domain AbstractEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * Instrumentation.
 * Stores a set of generic parameters of various types.
 */
@Table(name = "instrumentation")
@Entity
public class Instrumentation extends AbstractEntity {

	/**
	 * All four fields are boxed, so any of them can be null.
	 */
	private String paramString;
	
	private DateTime paramDateTime;

	private Integer paramInteger;
	
	private Boolean paramBoolean;

	/**
	 * The column is limited to 255 characters.
	 */
	@Column(name = "param_string", length = 255)
	public String getParamString() {
		return paramString;
	}

	public void setParamString(String paramString) {
		this.paramString = paramString;
	}

	/**
	 * The Joda DateTime is persisted through the Joda-Time Hibernate contrib PersistentDateTime
	 * type.
	 */
	@Column(name = "param_date_time")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getParamDateTime() {
		return paramDateTime;
	}

	public void setParamDateTime(DateTime paramDateTime) {
		this.paramDateTime = paramDateTime;
	}

	@Column(name = "param_integer")
	public Integer getParamInteger() {
		return paramInteger;
	}

	public void setParamInteger(Integer paramInteger) {
		this.paramInteger = paramInteger;
	}

	@Column(name = "param_boolean")
	public Boolean getParamBoolean() {
		return paramBoolean;
	}

	public void setParamBoolean(Boolean paramBoolean) {
		this.paramBoolean = paramBoolean;
	}

}
