package com.zenlavex.homemate.data;

/**
 * Description:Product Type. Used to type the products
 */
public enum ProductType {
    /**
     * Declaration order fixes ordinal(); NONSUPPORT stays last, and inserting a constant shifts
     * every later ordinal.
     */
    VICENTER_300,COCO, CLH002, S20, ALLONE, KEPLER,HUB,NONSUPPORT;

}
