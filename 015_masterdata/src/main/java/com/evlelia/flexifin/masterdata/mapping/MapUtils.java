/*
 * Maps each element of an iterable to a target class and collects the results into a new list or
 * set. Each shape has one overload for a Dozer Mapper and one for FlexifinMapper.
 */
package com.evlelia.flexifin.masterdata.mapping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;

/**
 * List and Set maping utility methods used by the Flexifin Dozer mapper.
 * 
 */
public class MapUtils {

	public static <S, D> List<D> mapList(Iterable<? extends S> sources, Class<D> dest, Mapper mapper) 
	{
		List<D> results = new ArrayList<D>();
		// A null source gives an empty, modifiable list rather than null.
		if (sources != null) 
		{
			for (S source : sources) 
			{
				// The list keeps the order in which the source iterates.
				results.add(mapper.map(source, dest));
			}
		}
		return results;
	}

	public static<S, D> List<D> mapList(Iterable<? extends S> sources, Class<D> dest, FlexifinMapper mapper) 
	{
		List<D> results = new ArrayList<D>();
		if (sources != null)
		{
			for (S source : sources) 
			{
				results.add(mapper.map(source, dest));
			}
		}
		return results; 
	}

	public static <S, D> Set<D> mapToSet(Iterable<? extends S> sources, Class<D> dest, FlexifinMapper mapper) 
	{
		// A HashSet keeps only one of any equal mapped objects, so three sources that map to two
		// equal objects give a set of size two.
		Set<D> results = new HashSet<D>();
		if (sources != null) 
		{
			for (S source : sources) 
			{
				results.add(mapper.map(source, dest));
			}
		}
		return results;
	}

	public static <S, D> Set<D> mapToSet(Iterable<? extends S> sources, Class<D> dest, Mapper mapper) 
	{
		Set<D> results = new HashSet<D>();
		if (sources != null) 
		{
			for (S source : sources) 
			{
				results.add(mapper.map(source, dest));
			}
		}
		return results;
	}

}
