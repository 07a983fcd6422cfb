package com.evlelia.flexifin.dto;

/**
 * One value of a lookup (any lookup entity), as the lookup services return it.
 */
public class LookupValueDTO extends AbstractLookupDTO {

    private static final long serialVersionUID = 1L;
}
