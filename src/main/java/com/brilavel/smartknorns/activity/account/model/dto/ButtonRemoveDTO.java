/*
 * Carries two string identifiers, rcid and rcbuttonid; it has setters only, so nothing here reads
 * them back.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class ButtonRemoveDTO {
    private String rcid;
    private String rcbuttonid;

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public void setRcbuttonid(String rcbuttonid) {
        this.rcbuttonid = rcbuttonid;
    }
}
