package com.brilavel.smartknorns.activity.hubrc.model;

import java.util.List;

/**
 * The code sets of one brand.
 */
public class TypeInfo {
    private List<TypeBean> brandTypeList;

    public List<TypeBean> getBrandTypeList() {
        return brandTypeList;
    }
}
