package com.brilavel.smartknorns.activity.hubrc.model;

/**
 * One code set (brand type) of a brand. For RF curtains the name starts with the model
 * ("1_..." roll curtain that needs a prepared match).
 */
public class TypeBean {
    private int id;
    private String brandtype;

    public int getId() {
        return id;
    }

    public String getBrandtype() {
        return brandtype;
    }
}
