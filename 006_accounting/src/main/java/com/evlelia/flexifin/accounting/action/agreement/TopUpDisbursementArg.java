package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;

/**
 * Top up disbursement action args.
 */
public class TopUpDisbursementArg extends ActionerArg {

}
