/*
 * Write-off argument with no fields; its type alone identifies the request.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;

public class WriteOffDefaultArg extends ActionerArg {

}
