/*
 * Posting outcomes: Posted or InError, and nothing else.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum PostingStatus {
    Posted, InError
}
