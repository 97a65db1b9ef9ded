/*
 * Bundles the lists for one product home screen: top and bottom advert lists of ViewFlowEntity,
 * and three product lists of ProSuperNewEntity. Each list is held by reference, starts as null and
 * is returned exactly as set.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.List;

public class ProSuperNewHomeEntity {
    /**
     * The two advert lists are independent. Setting one does not populate or clear the other.
     */
    private List<ViewFlowEntity> proTopAdvList ;
    private List<ViewFlowEntity> proBottomAdvList ;
    /**
     * panicBuyList, hotList and goodList share an element type, and the same ProSuperNewEntity
     * instance may appear in more than one list. Because the objects are shared, a change to such
     * an entry shows up in every list that holds it.
     */
    private List<ProSuperNewEntity> panicBuyList ;
    private List<ProSuperNewEntity> hotList ;
    private List<ProSuperNewEntity> goodList ;

    public List<ViewFlowEntity> getProTopAdvList() {
        return proTopAdvList;
    }

    public void setProTopAdvList(List<ViewFlowEntity> proTopAdvList) {
        this.proTopAdvList = proTopAdvList;
    }

    public List<ViewFlowEntity> getProBottomAdvList() {
        return proBottomAdvList;
    }

    public void setProBottomAdvList(List<ViewFlowEntity> proBottomAdvList) {
        this.proBottomAdvList = proBottomAdvList;
    }

    public List<ProSuperNewEntity> getPanicBuyList() {
        return panicBuyList;
    }

    public void setPanicBuyList(List<ProSuperNewEntity> panicBuyList) {
        this.panicBuyList = panicBuyList;
    }

    public List<ProSuperNewEntity> getHotList() {
        return hotList;
    }

    public void setHotList(List<ProSuperNewEntity> hotList) {
        this.hotList = hotList;
    }

    public List<ProSuperNewEntity> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<ProSuperNewEntity> goodList) {
        this.goodList = goodList;
    }
}
