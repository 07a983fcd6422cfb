/*
 * Where a source property comes from: Global or a CustomField.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum SourcePropertyTypeEnum {
    Global, CustomField
}
