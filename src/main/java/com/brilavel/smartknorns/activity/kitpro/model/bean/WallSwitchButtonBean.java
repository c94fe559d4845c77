package com.brilavel.smartknorns.activity.kitpro.model.bean;

import com.brilavel.smartknorns.commonutil.DataUtil;

import java.io.Serializable;

/**
 * One button (gang) of a ZigBee wall switch: its order tag ("ws1"...), name, icon number ("1" to
 * "8", the grid position of DataUtil's wall-switch icons), on/off status, and whether it is the
 * selected icon in the edit grid.
 */
public class WallSwitchButtonBean implements Serializable {
    private String order;
    private String name;
    private String icon;
    private String status;
    private boolean selected;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconResId() {
        return DataUtil.getWallSwitchButtonIconRes(getIconPosition());
    }

    public int getSingleIconResId() {
        return DataUtil.getWallSwitchSingleButtonIconRes(getIconPosition());
    }

    public int getIconListItemResId() {
        return DataUtil.getWallSwitchButtonIconListItemRes(getIconPosition());
    }

    public int getIconGridItemResId() {
        return DataUtil.getWallSwitchButtonIconGridItemRes(getIconPosition());
    }

    /**
     * A button the device reports without an icon shows the first one.
     */
    private int getIconPosition() {
        return icon == null || icon.isEmpty() ? 1 : Integer.parseInt(icon);
    }
}
