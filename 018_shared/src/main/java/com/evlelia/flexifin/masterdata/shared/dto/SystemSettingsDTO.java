/*
 * Holds system-wide settings: the country, a timezone offset kept as text, and the locale used for
 * currency.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class SystemSettingsDTO {
    private CountryDTO country;
    private String timezoneOffset;
    private String currencyLocale;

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
        // When no locale is set, one is built from the country code, so code ZA gives en_ZA; this
        // path needs country to be set.
        return currencyLocale != null ? currencyLocale : "en_" + getCountry().getCode();
    }

    public void setCurrencyLocale(String currencyLocale) {
        this.currencyLocale = currencyLocale;
    }
}
