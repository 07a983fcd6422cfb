/*
 * Person-role record for a union representative that adds the union's name and a member count to
 * the fields of PersonRoleDTO.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

public class UnionRepDTO extends PersonRoleDTO {

    private String unionName;
    private Integer memberCount;

    public String getUnionName() {
        return unionName;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }
}
