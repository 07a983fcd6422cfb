/*
 * Provides the common base for hand-written converters between DTO and domain types. Subclasses
 * implement the two-argument map to fill a given destination, while the one-argument map first
 * creates that destination by reflection. Each instance holds the shared FlexifinMapper and the
 * Dozer mapper it exposes, so subclasses can delegate through either one, and canMap lets a caller
 * pick a mapper by the classes involved.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.exception.MasterDataServiceException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;

import org.dozer.Mapper;
import org.slf4j.LoggerFactory;

/**
 * Mapper base class for specific mappings between DTO and domain classes.
 */
public abstract class SpecificMapper<S, D> {

    protected FlexifinMapper flexifinMapper;
    protected Mapper dozerMapper;
    private Class<S> srcClass;
    private Class<D> destClass;

    public SpecificMapper(final FlexifinMapper flexifinMapper, final Class<S> srcClass,
            final Class<D> destClass) {
        this.flexifinMapper = flexifinMapper;
        this.dozerMapper = flexifinMapper.getExtMapper();
        this.srcClass = srcClass;
        this.destClass = destClass;
    }

    /**
     * With this constructor srcClass and destClass stay null, so only the two-argument map can be
     * used on such an instance.
     */
    public SpecificMapper(final FlexifinMapper flexifinMapper) {
        this.flexifinMapper = flexifinMapper;
        this.dozerMapper = flexifinMapper.getExtMapper();
    }

    public D map(final S source) {
        try {
            // This needs an accessible no-argument constructor on destClass, and both reflective
            // failures are logged and rethrown with the same MasterDataServiceException message
            // key.
            D dest = destClass.newInstance();
            return map(source, dest);
        } catch (IllegalAccessException e) {
            LoggerFactory.getLogger(getClass()).error("Could not instantiate destination instance", e);
            throw new MasterDataServiceException(
                    "service.masterdata.mapper.couldNotCreateDestinationInstance");
        } catch (InstantiationException e) {
            LoggerFactory.getLogger(getClass()).error("Could not instantiate destination instance", e);
            throw new MasterDataServiceException(
                    "service.masterdata.mapper.couldNotCreateDestinationInstance");
        }
    }

    public abstract D map(S source, D dest);

    /**
     * Matches when the requested classes are the same as, or subclasses of, the ones this mapper
     * was built with; for example, a srcClass of Employer accepts a subclass of Employer but not
     * Object.
     */
    public boolean canMap(final Class srcClass, final Class destClass) {
        return this.srcClass.isAssignableFrom(srcClass) && this.destClass.isAssignableFrom(destClass);
    }

}
