package com.brilavel.smartknorns.base.interfaces;

/**
 * One entry of IMenu: icon, text, red dot and click.
 */
public interface MenuOptionItem {

    public boolean isShowRedDot();

    public void setShowRedDot(boolean b);

    public void doClick();

    public int getMenuIcon();

    public int getMenuIconWithRedDot();

    public int getMenuTextRes();
}
