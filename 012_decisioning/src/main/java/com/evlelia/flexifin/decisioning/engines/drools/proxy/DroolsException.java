package com.evlelia.flexifin.decisioning.engines.drools.proxy;

import org.apache.axis.AxisFault;

/**
 * A fault of the decision web service itself (it or its rules engine failed, or it could not be reached).
 */
public class DroolsException extends AxisFault
{
    private static final long serialVersionUID = 1L;

    public DroolsException(AxisFault fault)
    {
        super(fault.getFaultString(), fault);
        setFaultCode(fault.getFaultCode());
    }
}
