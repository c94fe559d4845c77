/*
 * Plain data holder for one remote-control button: its unique name, timestamp, button and remote
 * IDs, icon position and type, and display name, each with a getter and setter.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

/***
 * 遥控器键
 */
public class RemoteControlButtonDTO{

    /***
     * 按键名称:（按键唯一标识）
     */
    private String rcbuttonname;

    /***
     * 上次更新的时间戳
     */
    private String rcbuttontimestamp;

    /***
     * 遥控器按键id
     */
    private int rcbuttonid;

    /***
     * 遥控器id
     */
    private int rcid;

    /***
     * 图标所在x轴位置
     */
    private int x;

    /***
     * 图标所在y轴位置
     */
    private int y;

    /***
     *图标类型
     */
    private int icontype;

    /***
     * 按键名
     */
    private String rcbuttonuname;

    public String getRcbuttonname() {
        return rcbuttonname;
    }

    public void setRcbuttonname(String rcbuttonname) {
        this.rcbuttonname = rcbuttonname;
    }

    /**
     * The timestamp is kept as a String; nothing here parses or checks it.
     */
    public String getRcbuttontimestamp() {
        return rcbuttontimestamp;
    }

    public void setRcbuttontimestamp(String rcbuttontimestamp) {
        this.rcbuttontimestamp = rcbuttontimestamp;
    }

    /**
     * The int IDs default to 0 when never set, so a 0 here cannot be told apart from a missing
     * value.
     */
    public int getRcbuttonid() {
        return rcbuttonid;
    }

    public void setRcbuttonid(int rcbuttonid) {
        this.rcbuttonid = rcbuttonid;
    }

    public int getRcid() {
        return rcid;
    }

    public void setRcid(int rcid) {
        this.rcid = rcid;
    }

    /**
     * x and y are plain ints with no range check in this class.
     */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getIcontype() {
        return icontype;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    /**
     * This reads rcbuttonuname, the display name, which is a separate field from rcbuttonname, the
     * unique key; the two names differ by one letter.
     */
    public String getRcbuttonuname() {
        return rcbuttonuname;
    }

    public void setRcbuttonuname(String rcbuttonuname) {
        this.rcbuttonuname = rcbuttonuname;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes and numbers are not; an unset string prints as
        // 'null' inside its quotes.
        return "RemoteControlButtonDTO{" +
                "rcbuttonname='" + rcbuttonname + '\'' +
                ", rcbuttontimestamp='" + rcbuttontimestamp + '\'' +
                ", rcbuttonid=" + rcbuttonid +
                ", rcid=" + rcid +
                ", x=" + x +
                ", y=" + y +
                ", icontype=" + icontype +
                ", rcbuttonuname='" + rcbuttonuname + '\'' +
                '}';
    }
}
