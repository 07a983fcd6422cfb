/*
 * Decision backend contract: question name and facts in, reply strings out.
 */
package com.evlelia.flexifin.decisioning;

import com.evlelia.flexifin.decisioning.domain.Fact;

import java.util.List;

public interface Engine
{
    String[] ask(String question, List<Fact> facts);
}
