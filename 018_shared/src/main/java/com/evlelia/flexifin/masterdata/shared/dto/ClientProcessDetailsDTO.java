/*
 * Gathers the per-client settings a process needs: the client's id and name, a third-party name,
 * its country, a timezone offset and a currency locale.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class ClientProcessDetailsDTO {
	private CountryDTO country;
	/**
	 * The timezone offset and currency locale are kept as raw strings; nothing here parses them or
	 * checks their format, so any malformed value surfaces only where it is used.
	 */
	private String timezoneOffset; 
	private String currencyLocale; 
	private Long clientId;
	private String clientName;
	private String thirdPartyName;
	
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public Long getClientId() {
		return clientId;
	}
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}
	public String getThirdPartyName() {
		return thirdPartyName;
	}
	public void setThirdPartyName(String thirdPartyName) {
		this.thirdPartyName = thirdPartyName;
	}
	public CountryDTO getCountry() {
		return country;
	}
	public void setCountry(CountryDTO country) {
		this.country = country;
	}
	public String getTimezoneOffset() {
		return timezoneOffset;
	}
	public void setTimezoneOffset(String timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}
	public String getCurrencyLocale() {
		return currencyLocale;
	}
	public void setCurrencyLocale(String currencyLocale) {
		this.currencyLocale = currencyLocale;
	}
	
}
