package com.evlelia.flexifin.masterdata.mapping;

import com.evlelia.flexifin.masterdata.mapping.specific.SpecificMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * A factory that handles generation of {@link MapperChain}'s.<br>
 * <br>
 * When mapping between classes these classes is first checked if a mapperChain is already created
 * for the classes (source and destination).
 * <p>
 * If one is found that mapperChain is used.
 * </p>
 * <p>
 * If not, a new mapperChain will be created that contains all the {@link SpecificMapper}'s that are
 * compatible with the classes for the mapping.
 * </p>
 * 
 */
public class MapperChainFactory {

	private HashMap<Class, ArrayList<MapperChain>> mapperChains;

	private ArrayList<SpecificMapper> specificMappers;

	/**
	 * Records the destination class each chain was built for. It is keyed by chain instance, so
	 * lookups do not depend on MapperChain's equals or hashCode.
	 */
	private IdentityHashMap<MapperChain, Class> chainDestClasses = new IdentityHashMap<MapperChain, Class>();

	public MapperChainFactory() {
		this.mapperChains = new HashMap<Class, ArrayList<MapperChain>>();
		this.specificMappers = new ArrayList<SpecificMapper>();
	}

	/**
	 * Retrieves a {@link MapperChain} that can be used to map between the specified classes.
	 * 
	 * <p>
	 * If a suitable mapper chain is already known, it will be returned.
	 * </p>
	 * 
	 * <p>
	 * Otherwise a new mapperChain will be built and added to list of known chains based on the
	 * already registered @SpecificMapper's that could be used for the specified class combination.
	 * This newly built chain will also be returned but will also be available the next time a
	 * mapperChain for the specified class combination is retrieved.
	 * </p>
	 * 
	 * @return A mapperChain that can be used to map between the specified classes.
	 */
	@SuppressWarnings("unchecked")
	public MapperChain getMapper(Class srcClass, Class destClass) {
		if (!mapperChains.containsKey(srcClass)) {
			ArrayList<MapperChain> mapperChainList = new ArrayList<MapperChain>();
			mapperChainList.add(buildMapperChain(srcClass, destClass));
			mapperChains.put(srcClass, mapperChainList);
			return mapperChainList.get(0);
		}

		for (MapperChain chain : mapperChains.get(srcClass)) {
			// A chain is reused only if it was built for exactly this destination class, compared
			// by identity, so a chain built for a superclass is never handed out for a subclass.
			if (chain.canMapTo(destClass) && chainDestClasses.get(chain) == destClass) {
				return chain;
			}
		}

		MapperChain newChain = buildMapperChain(srcClass, destClass);
		mapperChains.get(srcClass).add(newChain);
		return newChain;
	}

	/**
	 * Create a new mapperChain that can be used between the two classes.
	 */
	@SuppressWarnings({ "unchecked" })
	private MapperChain buildMapperChain(Class srcClass, Class destClass) {
		MapperChain mapperChain = new MapperChain(srcClass, destClass);
		chainDestClasses.put(mapperChain, destClass);

		// Mappers are added in registration order. A chain holds only the mappers registered
		// before it was built, and cached chains are never rebuilt.
		for (SpecificMapper specificMapper : specificMappers) {
			if (specificMapper.canMap(srcClass, destClass)) {
				mapperChain.add(specificMapper);
			}
		}
		return mapperChain;
	}

	/**
	 * Affects only chains built after this call.
	 */
	public void addSpecificMapper(SpecificMapper mapper) {
		specificMappers.add(mapper);
	}

}
