/*
 * Converts each element of an iterable into an instance of a destination class through a Dozer
 * Mapper, collecting the results into a new list or set.
 */
package com.evlelia.flexifin.collections.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;

public class MapUtils {
	
	public static <S, D> List<D> mapList(Iterable<? extends S> in, Class<D> destClass, Mapper mapper) {
		List<D> out = new ArrayList<D>();
		// A null source gives an empty collection, not null.
		if (in != null) {
			for (S s : in) {
				out.add(mapper.map(s, destClass));
			}
		}
		return out;
	}
	
	public static <S, D> Set<D> mapToSet(Iterable<? extends S> in, Class<D> destClass, Mapper mapper) {
		// A HashSet drops mapped objects that are equal and keeps no order.
		Set<D> out = new HashSet<D>();
		if (in != null) {
			for (S s : in) {
				out.add(mapper.map(s, destClass));
			}
		}
		return out;
	}
}
