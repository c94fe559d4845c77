package com.brilavel.smartknorns.component.indexbar.suspension;

/**
 * A row of a list with an index bar: its index tag, e.g. the first letter of its name.
 */
public interface ISuspensionInterface {

    String getSuspensionTag();

    /** Its name, which orders the rows of one tag. */
    String getSuspensionName();
}
