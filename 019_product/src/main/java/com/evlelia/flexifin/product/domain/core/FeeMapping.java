/*
 * Stores how one fee type maps onto a domain property, with JPA entity mapping for the fee_mapping
 * table and cacheable as a second-level cache entry. JPA reads and writes state through the
 * annotated getters and setters rather than the fields. The option list is never a column itself:
 * it is carried in the single options column as a '|'-joined string, built by
 * getOptionsPersistable and split back by setOptionsPersistable.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.shared.FeeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

@Entity
@Table(name = "fee_mapping")
@Cacheable
public class FeeMapping extends AbstractEntity {
    private FeeType feeType;
    private String domainProperty;
    private Boolean enableItem;
    private Boolean showItem;
    private Boolean defaultBoolean;
    private String defaultOption;
    private List<String> options;
    private String optionName;
    private String optionsPersistable;

    @Enumerated(EnumType.STRING)
    @Column(name = "fee_type", nullable = false)
    public FeeType getFeeType() {
        return feeType;
    }

    public void setFeeType(FeeType feeType) {
        this.feeType = feeType;
    }

    @Column(name = "domain_property", length = 255, nullable = false)
    public String getDomainProperty() {
        return domainProperty;
    }

    public void setDomainProperty(String domainProperty) {
        this.domainProperty = domainProperty;
    }

    @Column(name = "enable_item")
    public Boolean getEnableItem() {
        return enableItem;
    }

    public void setEnableItem(Boolean enableItem) {
        this.enableItem = enableItem;
    }

    @Column(name = "show_item")
    public Boolean getShowItem() {
        return showItem;
    }

    public void setShowItem(Boolean showItem) {
        this.showItem = showItem;
    }

    @Column(name = "default_boolean")
    public Boolean getDefaultBoolean() {
        return defaultBoolean;
    }

    public void setDefaultBoolean(Boolean defaultBoolean) {
        this.defaultBoolean = defaultBoolean;
    }

    @Column(name = "option_name", length = 255)
    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    @Column(name = "default_option", length = 255)
    public String getDefaultOption() {
        return defaultOption;
    }

    public void setDefaultOption(String defaultOption) {
        this.defaultOption = defaultOption;
    }

    /**
     * Not mapped, so any change to this list reaches the database only through
     * getOptionsPersistable when the entity is flushed.
     */
    @Transient
    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Derives the column value from options on each call, e.g. ["A","B"] becomes "A|B". A null
     * list stores null, and an empty list stores an empty string.
     */
    @Column(name = "options", length = 1024)
    public String getOptionsPersistable() {
        if (options != null) {
            return StringUtils.join(options.toArray(), '|');
        }
        return null;
    }

    /**
     * Rebuilds options from the column, so loading "A|B" yields ["A","B"] and a null column yields
     * a null list.
     */
    public void setOptionsPersistable(String optionsPersistable) {
        List<String> options = null;
        if (optionsPersistable != null) {
            if (optionsPersistable.contains("|")) {
                // Arrays.asList gives a fixed-size list, so add or remove on the result throws.
                // split also drops trailing empty parts, so "A|" loads as ["A"].
                options = Arrays.asList(optionsPersistable.split("\\|"));
            } else {
                // A value without '|' becomes a one-element mutable list. An empty string becomes
                // [""], not an empty list.
                options = new ArrayList<String>();
                options.add(optionsPersistable);
            }
        }
        setOptions(options);
    }
}
