/*
 * Extends the common generic DAO contract with party-role lookups and a delete by key, keeping the
 * base's entity type E and key type PK.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;

import java.io.Serializable;
import java.util.List;

public interface GenericMasterdataDAO<E, PK extends Serializable> extends GenericDAO<E, PK> {

    E fetchEntityByPartyId(long partyId);
    
    List<Long> fetchListPartyRole_id() ;
    
    List<E> fetchListPartyRoleByParent(PartyRole parent);
    
    void deletePartyRole(PK id);
    
    List<E> fetchListPartyRole_nonExpired();

}
