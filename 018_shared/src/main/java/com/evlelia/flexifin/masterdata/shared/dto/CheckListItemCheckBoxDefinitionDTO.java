/*
 * Adds no members to CheckListItemDefinitionDTO, so only its type marks a definition as a check
 * box item.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class CheckListItemCheckBoxDefinitionDTO extends CheckListItemDefinitionDTO {
}
