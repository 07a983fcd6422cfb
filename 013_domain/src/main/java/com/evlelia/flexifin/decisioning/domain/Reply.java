/*
 * Empty abstract base that reply types extend as a shared supertype.
 */
package com.evlelia.flexifin.decisioning.domain;

public abstract class Reply {

}
