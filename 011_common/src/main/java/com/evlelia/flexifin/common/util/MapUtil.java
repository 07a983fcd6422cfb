/*
 * Converts each element of an iterable to a destination type with a Dozer mapper. The list version
 * keeps iteration order and duplicates, the set version collects into a hash set, and a null
 * source gives an empty collection.
 */
package com.evlelia.flexifin.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;

public class MapUtil {
	
  public static <S, D> List<D> mapList(Iterable<? extends S> sources, Class<D> dest, Mapper mapper) {
    List<D> results = new ArrayList<D>();
    if(sources != null) {
      for(S source : sources) {
        results.add(mapper.map(source, dest));
      }
    }
    return results;
  }
  
  public static <S, D> Set<D> mapToSet(Iterable<? extends S> sources, Class<D> dest, Mapper mapper) {
    Set<D> results = new HashSet<D>();
    if(sources != null) {
      for(S source : sources) {
        results.add(mapper.map(source, dest));
      }
    }
    return results;
  }
}
