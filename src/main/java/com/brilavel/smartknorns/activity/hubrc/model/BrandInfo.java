package com.brilavel.smartknorns.activity.hubrc.model;

import java.util.List;

/**
 * All brands of one remote category ("brandAll" of the code library): the common ones and the
 * full list.
 */
public class BrandInfo {
    private List<BrandBean> commonList;
    private List<BrandBean> brandList;

    public List<BrandBean> getCommonList() {
        return commonList;
    }

    public List<BrandBean> getBrandList() {
        return brandList;
    }
}
