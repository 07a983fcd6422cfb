/*
 * Converts each element of an iterable into a new instance of a destination class with a Dozer
 * Mapper, and collects the results in a list or a set.
 */
package com.evlelia.flexifin.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;

public class MapUtils
{
    public static <S,D> List<D> mapList(Iterable<? extends S> sources, Class<D> dest, Mapper mapper) {
        final List<D> results = new ArrayList<D>();
        // A null source yields an empty list rather than null.
        if (sources != null) {
            for (S source : sources) {
                final D newObj = mapper.map(source, dest);
                results.add(newObj);
            }
        }
        return results;
    }

    public static <S,D> Set<D> mapToSet(Iterable<? extends S> sources, Class<D> dest, Mapper mapper) {
        // Mapped objects that are equal by equals and hashCode collapse into one entry.
        final Set<D> results = new HashSet<D>();
        if (sources != null) {
            for (S source : sources) {
                final D newObj = mapper.map(source, dest);
                results.add(newObj);
            }
        }
        return results;
    }
}
