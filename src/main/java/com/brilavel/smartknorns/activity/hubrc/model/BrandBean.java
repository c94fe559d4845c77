package com.brilavel.smartknorns.activity.hubrc.model;

import com.brilavel.smartknorns.component.indexbar.suspension.ISuspensionInterface;

import java.util.Locale;

/**
 * One brand of the cloud code library. Common brands shown on top of the list are flagged top
 * and share one index tag.
 */
public class BrandBean implements ISuspensionInterface {
    private static final String TOP_TAG = "\u2605";

    private int id;
    private String brandname;
    private transient boolean top;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * The upper-case first letter of the name, "#" for other first characters.
     */
    @Override
    public String getSuspensionTag() {
        if (top) {
            return TOP_TAG;
        }
        if (brandname != null && !brandname.isEmpty()) {
            String first = brandname.substring(0, 1).toUpperCase(Locale.ENGLISH);
            if (first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
                return first;
            }
        }
        return "#";
    }

    @Override
    public String getSuspensionName() {
        return brandname == null ? "" : brandname;
    }
}
