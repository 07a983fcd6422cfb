/*
 * Holds an optional country link and two short text settings, a timezone offset and a currency
 * locale, in system_settings. Both texts are stored as given, with no parsing or validation in
 * this class.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.core.Country;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "system_settings")
public class SystemSettings extends AbstractEntity {

    private Country country;

    private String timezoneOffset;

    private String currencyLocale;

    /**
     * Capped at 5 characters; the value is not checked as a locale here.
     */
    @Column(name = "currency_locale", length = 5)
    public String getCurrencyLocale() {
        return currencyLocale;
    }

    public void setCurrencyLocale(String currencyLocale) {
        this.currencyLocale = currencyLocale;
    }

    /**
     * Optional one-to-one link whose country_id column allows NULL.
     */
    @OneToOne
    @JoinColumn(name = "country_id", referencedColumnName = "id")
    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * Kept as text of up to 8 characters rather than as a parsed offset, so its format is left to
     * the code that reads it.
     */
    @Column(name = "timezone_offset", length = 8)
    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
