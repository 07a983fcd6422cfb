package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class InstrumentationDTO extends AbstractDTO {

	private String paramString;
	private DateTime paramDateTime;
	private Integer paramInteger;
	private Boolean paramBoolean;

	public InstrumentationDTO() {
	}

	/**
	 * @return the paramString
	 */
	public String getParamString() {
		return paramString;
	}

	/**
	 * @param paramString
	 *            the paramString to set
	 */
	public void setParamString(String paramString) {
		this.paramString = paramString;
	}

	/**
	 * @return the paramDateTime
	 */
	public DateTime getParamDateTime() {
		return paramDateTime;
	}

	/**
	 * @param paramDateTime
	 *            the paramDateTime to set
	 */
	public void setParamDateTime(DateTime paramDateTime) {
		this.paramDateTime = paramDateTime;
	}

	/**
	 * @return the paramInteger
	 */
	public Integer getParamInteger() {
		return paramInteger;
	}

	/**
	 * @param paramInteger
	 *            the paramInteger to set
	 */
	public void setParamInteger(Integer paramInteger) {
		this.paramInteger = paramInteger;
	}

	/**
	 * @return the paramBoolean
	 */
	public Boolean getParamBoolean() {
		return paramBoolean;
	}

	/**
	 * @param paramBoolean
	 *            the paramBoolean to set
	 */
	public void setParamBoolean(Boolean paramBoolean) {
		this.paramBoolean = paramBoolean;
	}

}
