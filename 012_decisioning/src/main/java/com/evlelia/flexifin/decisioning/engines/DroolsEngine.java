/*
 * Engine that serialises each fact to JSON with the shared Gson and sends the question name and
 * JSON array to the remote rules service through one static DroolsProxy shared by all instances.
 */
package com.evlelia.flexifin.decisioning.engines;

import com.evlelia.flexifin.decisioning.Engine;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.engines.drools.proxy.DroolsProxy;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;

import java.rmi.RemoteException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DroolsEngine implements Engine
{
    private static Logger log = LoggerFactory.getLogger(DroolsEngine.class);
    private static DroolsProxy proxy = new DroolsProxy();
    
    @Override
    public String[] ask(String question, List<Fact> facts)
    {
        // The JSON array keeps the list order, index i holding the i-th fact.
        String[] jsonList = new String[facts.size()];
        String[] answer = null;
        int i = 0;
        
        for(Fact fact : facts)
        {
            jsonList[i] = Question.getGson().toJson(fact);
            i++;
        }

        try 
        {
            answer = proxy.ask(question, jsonList);
        }
        catch (RemoteException e) 
        {
            log.error("Error communicating with proxy");
            // The RemoteException is kept as the cause of a system error with code proxy.failed.
            throw new DecisionSystemException(e, "proxy.failed");
        }

        return answer;
    }
}
