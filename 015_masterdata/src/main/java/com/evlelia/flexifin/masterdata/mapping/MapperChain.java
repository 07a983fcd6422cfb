package com.evlelia.flexifin.masterdata.mapping;

import com.evlelia.flexifin.masterdata.exception.MasterDataServiceException;
import com.evlelia.flexifin.masterdata.helper.MasterdataContextHelper;
import com.evlelia.flexifin.masterdata.mapping.specific.SpecificMapper;

import java.util.LinkedList;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A chain of mappers that will be applied on an instance of S to create an instance of D.<br>
 * <br>
 * The mappers it contains will be applied in the order they were added.
 * 
 * <p>
 * The mapper chain also has a default mapper that is always applied, after all the specific
 * mappers.
 * </p>
 * 
 * @param <S>
 *            Type of source.
 * @param <D>
 *            Type of destination.
 */
public class MapperChain<S, D> {
    private static Logger log = LoggerFactory.getLogger(MapperChain.class);

    private Class<S> srcClass;
    private Class<D> destClass;
    private Mapper dozerMapper = MasterdataContextHelper.getDozerMapper();

    private LinkedList<SpecificMapper<? extends S, ? extends D>> mappers;

    public MapperChain(Class<S> srcClass, Class<D> destClass) {
        this.mappers = new LinkedList<SpecificMapper<? extends S, ? extends D>>();
        this.srcClass = srcClass;
        this.destClass = destClass;
    }

    /**
     * Check if both source and destination class of this mapper chain is assignable from the
     * arguments.
     * 
     * @param srcClass
     *            Source class to compare with S.
     * @param destClass
     *            Destination class to compare with D.
     * @return True if source and destination classes of this mapper chain is assignable from the
     *         arguments.
     *         <p>
     *         False is returned if any of the arguments are not assignable.
     */
    public boolean canMap(Class srcClass, Class destClass) {
        return (canMapFrom(srcClass) && canMapTo(destClass));
    }

    /**
     * Check if the destination type of this mapper chain is assignable from the specified argument.
     * 
     * @param destClass
     *            Destination class to compare with D.
     * @return True if the destination class of this mapper chain is assignable from the specified
     *         argument.
     */
    public boolean canMapTo(Class destClass) {
        return this.destClass.isAssignableFrom(destClass);
    }

    /**
     * Check if the source type of this mapper chain is assignable from the specified argument.
     * 
     * @param srcClass
     *            Source class to compare with S.
     * @return True if the source class of this mapper chain is assignable from the specified
     *         argument.
     */
    public boolean canMapFrom(Class srcClass) {
        return this.srcClass.isAssignableFrom(srcClass);
    }

    /**
     * Copies the content of the source to a new instance of the destination class.
     * 
     * @param src
     *            The source object to map from.
     * @return The destination object
     */
    public D map(S src) {
        D destInstance;
        try {
            destInstance = destClass.newInstance();
        } catch (InstantiationException e) {
            log.error("Could not create instance for destination class", e);
            throw new MasterDataServiceException(
                    "service.masterdata.mapper.couldNotCreateDestinationInstance");
        } catch (IllegalAccessException e) {
            log.error("Could not create instance for destination class", e);
            throw new MasterDataServiceException(
                    "service.masterdata.mapper.couldNotCreateDestinationInstance");
        }

        return map(src, destInstance);
    }

    /**
     * Copies the content of the source to the destination bean (parameter 2).
     * 
     * @param src
     *            The object to map from.
     * @param destInstance
     *            The object to map to.
     * @return The mapped object.
     */
    @SuppressWarnings("unchecked")
    public D map(S src, D destInstance) {
        for (SpecificMapper mapper : mappers) {
            destInstance = (D) mapper.map(src, destInstance);
        }

        dozerMapper.map(src, destInstance);

        return destInstance;
    }

    /**
     * Add a new mapper to the end of the chain.<br>
     * <br>
     * The mapper will be appended at the end of the chain after any previously added mappers.
     * 
     * @param mapper
     *            The mapper to add.
     */
    public void add(SpecificMapper<? extends S, ? extends D> mapper) {
        mappers.add(mapper);
    }
    
}
