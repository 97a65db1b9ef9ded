/*
 * Pairs a type name with a type id as a mutable bean. Both values start as null and are stored and
 * returned exactly as given.
 */
package com.draroren.loulilouwai.core.entity;

public class OwnersOfSmallSpeakersEntity {
    private String typeName;
    private String typeId;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }


    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
