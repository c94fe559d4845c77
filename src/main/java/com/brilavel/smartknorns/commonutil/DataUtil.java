/*
 * Static helpers with no state of their own. They turn Wi-Fi address ints into dotted text and
 * into a broadcast address, recognise device access-point SSIDs, and parse number, version and
 * temperature strings. They also translate device, shortcut, remote-control and Zigbee type names
 * and codes into icons, layouts, labels and other codes. Inputs come from the Context (Wi-Fi,
 * activity and package services, resources), the DeviceDao and RemoteControlDao lookups,
 * preference values read through LocalInfoUtil, and CommonMap.APP_PRODUCT_TYPE. Several tables
 * line up in pairs: getType's fox_* codes are the keys getZgbType names, and
 * switchZigbeeNodeTypeToInt and getZigbeeNodeShortcutType convert between node names and
 * DeviceNodeBean codes. getPositionList builds the button grid that getPosition reads back.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.model.BaseConfig;
import com.brilavel.smartknorns.base.model.SupportDevice;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <数据工具类>
 */
public class DataUtil {
    /**
     * 整型IP转换为点分字符串
     */
    public static String intToIp(int i) {
        // Android hands IPv4 addresses over as an int with the first octet in the low byte, so the
        // bytes are read lowest first. Masking each shift with 0xFF also drops the sign bits a
        // negative int would carry. Example: 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Keeps the first three octets in the same low-byte-first order and writes 255 as the last, so
     * 0x0100A8C0 gives 192.168.0.255. Unlike getBroadcastAddress it ignores the netmask, so the
     * result equals the broadcast address only on a /24 network.
     */
    public static String intToIp255(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + "255";
    }

    /**
     * 十六进制转换为十进制
     */
    public static int HexToDec(String s) {
        int i = 0;
        // The empty-string test comes first but uses "".equals, which is false for null, so null
        // still reaches the s == null test and returns 0 instead of throwing.
        if ("".equals(s) || s == null) {
            return 0;
        } else {
            // Parsing as a long accepts up to 16 hex digits, and the cast keeps only the low 32
            // bits, so "FFFFFFFF" (4294967295) becomes -1 and so does "1FFFFFFFF". A non-hex
            // character or a "0x" prefix throws NumberFormatException.
            i = (int) Long.parseLong(s, 16);
        }
        return i;
    }

    /**
     * 获取自己的ip地址
     */
    public static String getIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return FormatIP(wifiinfo.getIpAddress());
    }

    /**
     * 检查MAC地址,判断设备版本
     */
    public static int checkMac(String mac) {
        // Only the literal prefix "00:15" gives 1; any other MAC gives 2, including the same
        // address written with dashes as "00-15". A null mac throws.
        if (mac.startsWith("00:15")) {
            return 1;
        } else {
            return 2;
        }
    }

    // 从本地取出kit版本
    public static int checkMac(Context context, String mac) {
        // A device already stored locally keeps its saved version, so the prefix guess in
        // checkMac(String) is only the fallback for MACs absent from the DeviceDao store.
        DeviceModel model = DeviceDao.getDeviceByMac(context, mac);
        if (model == null) {
            return checkMac(mac);
        }
        return model.getVersion();
    }

    /**
     * 获取浮点数据
     */
    public static String getData(String data, int num, String type) {
        // Null or empty data returns "0" with no decimal part, whereas any parsed value is printed
        // as a double such as "12.0". Non-numeric text throws NumberFormatException.
        String temp = "0";
        if (data != null && !"".equals(data)) {
            // Widening the float to double and wrapping it in BigDecimal keeps the float's exact
            // binary value, so HALF_UP rounding works on that value. Example: "1.25" with num 1 is
            // exactly representable and rounds to 1.3.
            double f = new BigDecimal(Float.parseFloat(data)).setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Type "p" turns everything below 0.4 into zero, negatives included: "0.35" with num 2
            // rounds to 0.35 and the method returns "0.0". Any other type string keeps the rounded
            // value.
            if ("p".equals(type) && f < 0.4) {
                temp = 0.0 + "";
            } else {
                temp = f + "";
            }

        }
        return temp;
    }

    /**
     * Applies the same rounding and the same "p" floor as getData, but returns the double itself,
     * and 0.0 for null or empty input.
     */
    public static double getDoubleData(String data, int num, String type) {
        double temp = 0.0;
        if (data != null && !"".equals(data)) {
            double f = new BigDecimal(Float.parseFloat(data)).setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();

            if ("p".equals(type) && f < 0.4) {
                temp = 0.0;
            } else {
                temp = f;
            }

        }
        return temp;
    }

    /**
     * 判断是否在设备直连范围
     */
    public static boolean isDirect(Context context, String mac) {
        boolean isDirect = false;
        // Strings shorter than eight characters return false before Wi-Fi is queried.
        if (mac.length() < 8) {
            return isDirect;
        }
        WifiAdmin wifiUtil = new WifiAdmin(context);
        String cu_ssid = wifiUtil.getSSID();
        // The SSID prefix picks which tail of the MAC to expect, and every branch needs an exact
        // match. An SSID of the right family but for a different MAC therefore still gives false.
        if (cu_ssid != null && !"".equals(cu_ssid) && cu_ssid.startsWith("0K_SP3_")) {
            // For the 0K_SP3_ family the separators are removed, the first six hex digits dropped
            // and the last six upper-cased: AA:BB:CC:DD:EE:FF becomes 0K_SP3_DDEEFF, compared
            // exactly with the SSID.
            String macaddress = "0K_SP3_" + mac.replace(":", "").replace("-", "").substring(6).toUpperCase();
            if (macaddress.equals(cu_ssid)) {
                isDirect = true;
            }
        } else if (cu_ssid != null && !"".equals(cu_ssid) && cu_ssid.startsWith("mini_")) {
            // The mini_ family keeps only the last four hex digits, upper-cased, so the same MAC
            // gives mini_EEFF.
            String macaddress = "mini_" + mac.replace(":", "").replace("-", "").substring(8).toUpperCase();
            if (macaddress.equals(cu_ssid)) {
                isDirect = true;
            }
        } else if (cu_ssid != null && cu_ssid.replace("-", "").toLowerCase().startsWith("kkstrip_")) {
            String macaddress = "kkstrip_" + mac.replace(":", "").replace("-", "").substring(8).toLowerCase();
            if (macaddress.equals(cu_ssid.replace("-", "").toLowerCase())) {
                isDirect = true;
            }

        } else if (cu_ssid != null && cu_ssid.replace("-", "").toLowerCase().startsWith("wstrip_")) {
            // wstrip_ uses the same dash-free, lower-case comparison against the last four hex
            // digits.
            String macaddress = "wstrip_" + mac.replace(":", "").replace("-", "").substring(8).toLowerCase();
            if (macaddress.equals(cu_ssid.replace("-", "").toLowerCase())) {
                isDirect = true;
            }
        }
        return isDirect;
    }

    // 是否在mini直连范围内
    public static boolean isMiniDirect(Context context) {
        WifiAdmin wifiUtil = new WifiAdmin(context);
        // Accepts any SSID of the mini or strip families without checking which device it belongs
        // to. Because the SSID is lower-cased first, an upper-case MINI_ prefix also counts.
        String cu_ssid = wifiUtil.getSSID().toLowerCase();
        if (cu_ssid != null && !"".equals(cu_ssid)) {
            if (cu_ssid.startsWith("mini_") || cu_ssid.replace("-", "").startsWith("wstrip_") || cu_ssid.replace("-", "").startsWith("kkstrip_")) {
                return true;
            }
        }
        return false;
    }

    /******** 判断字符串中是否有表情 *********/
    public static boolean containsEmoji(String source) {
        // Scans UTF-16 units one at a time and answers true at the first unit that
        // isEmojiCharacter rejects. An empty string gives false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // The accepted set leaves out control characters other than tab, line feed and carriage
        // return, the surrogate range 0xD800–0xDFFF, and 0xFFFE–0xFFFF. Characters above U+FFFF,
        // most emoji among them, arrive as two surrogate units and are rejected here, so
        // containsEmoji reports them. A stray control character such as 0x01 is reported the same
        // way.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 获取网关IP地址
     */
    public static String getGateWay(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        // The gateway int has the same low-byte-first layout as the other addresses here, so
        // FormatIP renders it directly.
        return FormatIP(info.gateway);
    }

    /**
     * 获取广播地址
     *
     * @throws IOException
     */
    public static InetAddress getBroadcastAddress(Context context) throws IOException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // Callers get null when there is no DHCP information, in addition to the declared
        // IOException.
        if (dhcpInfo == null) {
            return null;
        }
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] quads = new byte[4];
        // Byte k takes bits 8k to 8k+7, so the low byte comes first, matching how DhcpInfo stores
        // the address. getByAddress with exactly four bytes builds the address without a name
        // lookup.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    public static String FormatIP(int ipAddress) {
        // The platform formatter reads the same low-byte-first IPv4 int that intToIp does.
        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * 获取wifi MAC
     */
    public static String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The BSSID is the access point's hardware address, not the phone's own. With Wi-Fi
        // switched off the method returns an empty string rather than null.
        if (wifi.isWifiEnabled()) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            return wifiInfo.getBSSID();
        } else {
            return "";
        }
    }

    /**
     * 判断ssid是否为设备wifi
     */
    public static boolean isDirectWifi(String ssid) {
        boolean isDvWifi = false;
        if (ssid != null && !"".equals(ssid)) {
            // The prefix tests are case-sensitive, so the SSID must begin with exactly these
            // lower-case strings. The strip prefixes carry no underscore, so any SSID starting
            // with "wstrip" or "kkstrip" counts.
            if (ssid.startsWith("0k_sp3_") ||
                    ssid.startsWith("mini_") ||
                    ssid.startsWith("wstrip") ||
                    ssid.startsWith("kkstrip")) {
                isDvWifi = true;
            }
        }
        return isDvWifi;
    }

    /**
     * 获取设备密码
     */
    public static String getDevicePWD(Context context, String macaddress) {
        // 从设备列表取出设备密码

        DeviceModel deviceItem = DeviceDao.getDeviceByMac(context, macaddress);
        if (deviceItem != null) {
            return deviceItem.getPassword();
        } else {
            // A MAC with no stored device yields the fixed text "nopassword" rather than null, so
            // callers compare against that string.
            return "nopassword";
        }
    }

    /**
     * 判断字符串中是否包含中文
     *
     * @return true表示包含中文字符, false表示不包含中文字符
     */
    public static boolean isContainChinese(String str) {
        // The class spans U+4E00 to U+9FA5 of the CJK Unified Ideographs, and find() succeeds on a
        // single match anywhere in the text. Chinese punctuation and ideographs outside that span
        // don't count, and a null str throws.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static boolean hasNewVersion(String localVersion, String newVersion, boolean isdebug) {
        if ((localVersion == null) || (newVersion == null)) {
            return false;
        }
        // Compared number by number: "1.10" is newer than "1.9" and "10.0.0" newer than "9.2.0".
        // Either version being null returns false.
        return compareVersion(newVersion, localVersion) > 0;
    }

    /**
     * Compares the numbers of two versions in order, other characters and leading zeros aside:
     * above 0 when a is newer, 0 when they are the same.
     */
    public static int compareVersion(String a, String b) {
        // Splitting on runs of non-digits keeps only the numbers. A leading non-digit such as "V"
        // yields an empty first element, so "V1.2" against "1.2" compares "" with "1" and comes
        // out smaller.
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Stripping leading zeros turns "0" into "", and a part missing from the shorter
            // version also reads as "". So "1.0" equals "1", and "1.02" equals "1.2".
            String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
            // A longer digit string is the larger number, so lengths decide first and string order
            // breaks ties only between equal lengths; no part is parsed, so long parts can't
            // overflow. "10" against "9" returns 1; "123" against "129" returns '3' − '9' = -6.
            // Only the sign is meaningful.
            int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * 比较版本号,type: 1 前者大, 2 后者大, 3 前者不小于后者, 4 前者不大于后者, 5 相等
     */
    public static boolean compareVersion(String version1, String version2, int type) {
        boolean isVersion = false;
        // This overload removes the dots, right-pads the shorter string with zeros and compares
        // the two as plain strings. "1.2" against "1.10" becomes "120" against "110", so the first
        // counts as larger, the opposite of compareVersion(String, String).
        String v1 = version1.replace(".", "");
        String v2 = version2.replace(".", "");
        StringBuffer sb1 = new StringBuffer(v1);
        StringBuffer sb2 = new StringBuffer(v2);
        String tail = "";
        // Zeros go on the end, not the front: "1.2.3" and "1.3" become "123" and "130", so 1.3
        // ranks higher.
        if (v1.length() > v2.length()) {
            for (int i = 0; i < v1.length() - v2.length(); i++) {
                tail = tail + "0";
            }
            sb2.insert(v2.length(), tail);
        } else if (v1.length() < v2.length()) {
            for (int i = 0; i < v2.length() - v1.length(); i++) {
                tail = tail + "0";
            }
            sb1.insert(v1.length(), tail);
        }
        // Any type outside 1 to 5 leaves the answer false whatever the comparison gives.
        int result = sb1.toString().compareTo(sb2.toString());
        if (type == 1) {
            if (result > 0) {
                isVersion = true;
            }
        } else if (type == 2) {
            if (result < 0) {
                isVersion = true;
            }
        } else if (type == 3) {
            if (result >= 0) {
                isVersion = true;
            }
        } else if (type == 4) {
            if (result <= 0) {
                isVersion = true;
            }
        } else if (type == 5) {
            if (result == 0) {
                isVersion = true;
            }
        }
        return isVersion;
    }

    /**
     * 是否为当天首次打开
     */
    public static boolean isFirstOpenForDay(Context context) {
        // 当前日期 yyyy-MM-dd
        String curDate = DateUtil.getNowDate("yyyy-MM-dd");
        // The flag sits in the isFirstOpenForDay store under today's date string. After a true
        // read, clearValues is called on that store and false is saved for today, so a repeat call
        // on the same date reads false.
        boolean isFirst = LocalInfoUtil.getBooleanValueFromSP(context, "isFirstOpenForDay", curDate);
        if (isFirst) {
            LocalInfoUtil.clearValues(context, "isFirstOpenForDay");
            LocalInfoUtil.saveValue(context, "isFirstOpenForDay", curDate, false);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 300 running services are listed. An empty list returns false straight away.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(300);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // The comparison uses the service's fully qualified class name, so className must
            // include the package.
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 子设备图标
     */
    public static int getSubDeviceIcon(String type, int version) {
        if (type == null) {
            // A null type gets the same generation-2 plug icon as the final fallback at the end of
            // the chain.
            return R.drawable.home_plug_generation2_icon;
        } else if (type.equals("airRemoteControl")) {
            return R.drawable.home_aircondition_icon;
        } else if (type.equals("tvRemoteControl")) {
            return R.drawable.home_tvrc_icon;
        } else if (type.equals("curtainRemoteControl")) {
            return R.drawable.home_curtain;
        } else if (type.equals("universalRemoteControl")) {
            // For the universal remote type, version 3035 selects a separate icon; every other
            // version gets the standard universal icon.
            if (version == 3035) {
                return R.drawable.home_masterrc_rf_icon;
            } else {
                return R.drawable.home_masterrc_icon;
            }
        } else if (type.equals("appleRemoteControl")) {
            return R.drawable.home_appletvrc_icon;
        } else if(type.equals("miRemoteControl")) {
            return R.drawable.home_mirc_icon;
        } else if(type.equals("radioRemoteControl")) {
            return R.drawable.home_stereo_icon;
        } else if(type.equals("garageRemoteControl")) {
            return R.drawable.home_garage;
        } else if(type.equals("ghRemoteControl")) {
            return R.drawable.home_gh;
        } else if(type.equals("mcRemoteControl")) {
            return R.drawable.home_menci;
        } else if(type.equals("magicRemoteControl")) {
            return R.drawable.home_magic_control;
        } else if(type.equals("dvdRemoteControl")) {
            return R.drawable.home_dvd_control;
        } else if(type.equals("lightRemoteControl")) {
            return R.drawable.home_light_control;
        } else if ("shortCut_mul_1_relay".equals(type)
                || "shortCut_mul_2_relay".equals(type)
                || "shortCut_mul_3_relay".equals(type)) {
            // The one- to three-channel relay shortcuts share one icon, as do the two USB variants
            // and the four micMul variants below.
            return R.drawable.home_shortcut_mul;
        } else if("shortCut_mul_1_usb".equals(type)
                || "shortCut_mul_2_usb".equals(type)) {
            return R.drawable.home_shortcut_usb;
        } else if("shortCut_micMul_1_relay".equals(type)
                || "shortCut_micMul_2_relay".equals(type)
                || "shortCut_micMul_3_relay".equals(type)
                || "shortCut_micMul_4_relay".equals(type)
                ) {
            return R.drawable.home_shortcut_micmul;
        } else if("fox_nl_module".equals(type)){
            return  R.drawable.home_fox_light;
        } else if("fox_rt_module".equals(type)){
            return R.drawable.home_human_icon;
        } else if("fox_tp_module".equals(type)){
            return R.drawable.home_env_icon;
        } else if("fox_mc_module".equals(type)){
            return R.drawable.home_menci;
        } else if("fox_sw_module".equals(type)){
            return R.drawable.home_zigbee_switch_icon;
        }  else if("klightgroup".equals(type)){
            return R.drawable.home_klight_group_icon;
        } else if("kbulbgroup".equals(type)){
            return R.drawable.home_kbulb_group_icon;
        } else if (type != null && type.equals("kcloseli")) {
            return R.drawable.home_kcamera_icon;
        } else if (type != null && type.equals("rt_module")) {
            return R.drawable.home_human_icon;
        } else if (type != null && type.equals("ir_module")) {
            return R.drawable.home_remotecontrol_icon;
        } else if (type != null && type.equals("tp_module")) {
            return R.drawable.home_env_icon;
        } else if (type != null && type.equals("rf_module")) {
            return R.drawable.home_rfid_icon;
        }  else if (type != null && type.equals("vd_module")) {
            return R.drawable.vd_module;
        } else if (type != null && type.equals("yg_module")) {
            return R.drawable.home_yangan_icon;
        }else if(type != null && type.equals("fox_minik_module")) {
            return R.drawable.home_plug_generation3_icon;
        }else if(type != null && type.equals("fox_smartlock_module")) {
            return R.drawable.home_smart_lock;
        }else if(type != null && type.equals("fox_wallswitch1_module") || type.equals("fox_singlefire1_module")) {
            return R.drawable.home_wallswitch1_zigbee;
        }else if(type != null && type.equals("fox_wallswitch2_module") || type.equals("fox_singlefire2_module")) {
            return R.drawable.home_wallswitch2_zigbee;
        }else if(type != null && type.equals("fox_wallswitch3_module") || type.equals("fox_singlefire3_module")) {
            return R.drawable.home_wallswitch3_zigbee;
        }else if(type != null && type.equals("fox_curtain_module")) {
            return R.drawable.home_curtain_zigbee;
        }  else if(type != null && type.equals("fox_sceneswitch_module")) {
            return R.drawable.home_scene_switch;
        } else if(type != null && type.equals("fox_socket10a_module")) {
            return R.drawable.home_socket10a_zigbee;
        }else if(type != null && type.equals("fox_socket16a_module")) {
            return R.drawable.home_socket16a_zigbee;
        }else if(type != null && type.equals("fox_smoke_module")) {
            return R.drawable.home_smoke_zigbee;
        }else if(type != null && type.equals("fox_gas_module")) {
            return R.drawable.home_gas_zigbee;
        }else if(type != null && type.equals("fox_water_module")) {
            return R.drawable.home_water_zigbee;
        } else {
            // Any type not listed, a plain device type among them, falls back to the same icon as
            // a null type.
            return R.drawable.home_plug_generation2_icon;
        }
    }
    /**
     * 打开web页
     */
    public static void openWeb(Context context, String url) {
        // The context must be able to start an activity: from a non-activity context Android needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here. The address travels in the "url" extra.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static String cToF(String s) {
        // Null, "N/A" and "--" all map to "--", so a missing reading stays a placeholder.
        if (s == null || s.equals("N/A") || s.equals("--")) {
            return "--";
        }
        try {
            if (s.endsWith("℃")) {
                // A ℃ suffix is split off and the number converted by F = 1.8·C + 32, then printed
                // with one decimal and ℉, so "25℃" gives "77.0℉". Locale.ENGLISH keeps the decimal
                // separator a dot whatever the device language.
                float a = (1.8f * Float.parseFloat(s.split("℃")[0]) + 32);
                return String.format(Locale.ENGLISH, "%.1f", new Float(a)) + "℉";
            } else if (s.endsWith("°")) {
                // A bare ° suffix is also taken as Celsius: "36.6°" gives 97.88, printed "97.9℉".
                float a = (1.8f * Float.parseFloat(s.split("°")[0]) + 32);
                return String.format(Locale.ENGLISH, "%.1f", new Float(a)) + "℉";
            } else {
                // A plain number is converted but returned with no unit, so "0" gives "32.0".
                float a = (1.8f * Float.parseFloat(s) + 32);
                return String.format(Locale.ENGLISH, "%.1f", new Float(a));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, whose stack trace is printed; the caller then gets
        // an empty string.
        return "";
    }

    public static String fToC(String s) {
        // Only null and "N/A" are special-cased. "--" fails to parse and comes back as "" from the
        // end of the method.
        if (s == null || s.equals("N/A")) {
            return "N/A";
        }
        float a = 0;
        try {
            if (s.contains("℉")) {
                // Because contains is used instead of endsWith, the text before the first ℉ is
                // parsed: "77℉" gives (77 − 32) / 1.8 = 25, printed "25.0℃".
                a = (float) ((Float.parseFloat(s.split("℉")[0]) - 32) / 1.8);
                return String.format(Locale.ENGLISH, "%.1f", new Float(a)) + "℃";
            } else if (s.endsWith("°")) {
                // A ° value is taken as already Celsius and only reformatted, so "25°" becomes
                // "25.0℃" with no conversion.
                a = Float.parseFloat(s.split("°")[0]);
                return String.format(Locale.ENGLISH, "%.1f", new Float(a)) + "℃";
            } else {
                // A plain number is read as Fahrenheit and converted, with no unit appended: "212"
                // gives "100.0".
                a = Float.parseFloat(s);
                return String.format(Locale.ENGLISH, "%.1f", new Float((float) ((a - 32) / 1.8)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 摄氏度与华氏度转换
     */
    public static String shiftTemperature(Context context, String s) {
        // Only the exact stored value "f" selects Fahrenheit. A missing or any other value returns
        // s unchanged, so stored readings are treated as Celsius. shiftTemperatureUnit and isC
        // read the same key, so a shown value, its unit and the flag stay consistent.
        String standard = LocalInfoUtil.getValueFromSP(context, "kit_nodes", "temperature_standard");
        if (standard != null && "f".equals(standard)) {
            return cToF(s);
        } else {
            return s;
        }
    }

    public static String shiftTemperatureUnit(Context context) {
        String standard = LocalInfoUtil.getValueFromSP(context, "kit_nodes", "temperature_standard");
        // Gives the unit text matching what shiftTemperature produces under the same preference.
        if (standard != null && "f".equals(standard)) {
            return "℉";
        } else {
            return "℃";
        }
    }

    public static boolean isC(Context context) {
        String standard = LocalInfoUtil.getValueFromSP(context, "kit_nodes", "temperature_standard");
        // Celsius is reported whenever the preference is anything but "f", null included.
        if (standard != null && "f".equals(standard)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证邮箱
     */
    public static boolean isEmail(String email) {
        boolean isEmail = false;
        if (email != null && !"".equals(email)) {
            String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(email);
            isEmail = m.matches();
        }
        return isEmail;
    }

    public static String getVersion(Context context) {
        String ret = "0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On success the result is the versionName with a "V" prefix. If the package lookup
            // throws, the initial "0" is returned without the prefix.
            ret = packageInfo.versionName;
            ret = "V" + ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String isCommonAccount(Context context) {
        // Returns the text "1" or "0" rather than a boolean: "1" when no product type is
        // configured or it equals "kk10".
        return (CommonMap.APP_PRODUCT_TYPE == null || CommonMap.APP_PRODUCT_TYPE.isEmpty() || CommonMap.APP_PRODUCT_TYPE.equals("kk10"))
                ? "1" : "0";
    }

    public static boolean isSupportDevice(int deviceVersion) {
        // A null config, a null or empty support list, or no entry whose type equals deviceVersion
        // all give false. The first matching entry returns true.
        BaseConfig config = BaseApplication.getInstance().getConfig();
        if (config != null) {
            SupportDevice[] devices = config.getSupportDevices();
            if (devices != null && devices.length > 0) {
                for (int i = 0; i < devices.length; i++) {
                    if (devices[i].getType() == deviceVersion) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 类型
     */
    public static int getDeviceType(String mac) {
        int type = -1;
        // The input is a MAC optionally followed by '#' tags, and the first test that matches
        // wins. Every test before the missing-'#' check needs a '#', so a bare MAC returns 1, and
        // a tagged string with none of the known tags returns -1. The codes line up with getIcon
        // and getFirmwareVersionType: "#kbulb" gives 65, which those map to the kbulb icon and
        // "kbulbversion".
        if (mac.contains("#kbulb")) {
            return 65;
        } else if (mac.contains("#klight_hv")) {
            return 60;
        } else if (mac.contains("#k1-pro")) {
            return 11;
        } else if (mac.contains("#humi_hv")) {
            return 50;
        } else if (mac.contains("#h8002_hv")) {
            return 51;
        } else if (mac.contains("#mini_eu")) {
            return 12;
        } else if (mac.contains("#bridge")) {
            return 9;
        } else if (mac.indexOf("#") < 0) {
            return 1;
        } else if (mac.contains("#hub_rc_hv")) {
            return 13;
        } else if (mac.contains("#hub_rcl_hv")) {
            return 66;
        } else if (mac.contains("#plug_br")) {
            return 14;
        } else if (mac.contains("#hv1") && mac.contains("#us")) {
            return 3;
        } else if (mac.contains("#hv1") && mac.indexOf("#us") < 0) {
            return 18;
        } else if (mac.contains("#hv2")) {
            return 4;
        } else if(mac.contains("#kit-pro")) {
            return 19;
        }  else if(mac.contains("#zapper")) {
            return 63;
        }
        return type;
    }


    /**
     * 获取按钮的位置
     */
    public static Map<String, Integer> getPosition(List<Map<String, Integer>> countPosition, int x, int y) {
        // Expects countPosition from getPositionList, and x and y must each be 20 more than a
        // stored cell's values. i ends as the 1-based index of the match, or as the list size when
        // nothing matches (0 for an empty list).
        int i = 0;
        for (Map<String, Integer> position : countPosition) {
            i++;
            // Map.get returns an Integer that == unboxes against the int, so a map lacking "x" or
            // "y" throws NullPointerException.
            if (position.get("x") == x - 20 && position.get("y") == y - 20) {
                break;
            }
        }
        Map<String, Integer> position = new HashMap<>();
        // Turns the index into a 1-based column and row for three columns. i = 5 gives column 2,
        // row 2; i = 6 gives column 3, row 2 because i % 3 = 0 maps to the third column; i = 0
        // gives column 3, row 0.
        position.put("x", i % 3 == 0 ? 3 : i % 3);
        position.put("y", i % 3 == 0 ? i / 3 : i / 3 + 1);
        return position;
    }

    public static List<Map<String, Integer>> getPositionList(Context context) {
        int countDistance = 0;
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int paddingX = (int) context.getResources().getDimension(R.dimen.tv_control_countxpadding);//间距
        // Three columns share the width left after one padding. With a 1080-pixel screen and
        // 60-pixel padding, each step is 340.
        countDistance = (screenWidth - paddingX) / 3;

        List<Map<String, Integer>> positionList = new ArrayList<>();
        // Rows run from 0 to 10 steps and columns from 0 to 2 steps, giving 11 × 3 = 33 cells in
        // row-major order, the order that getPosition's index arithmetic assumes. With step 340
        // and padding 60, x takes 60, 400 and 740.
        for (int y = 0; y <= countDistance * 10; y += countDistance) {
            for (int x = 0; x <= countDistance * 2; x += countDistance) {
                Map<String, Integer> position = new HashMap<>();
                // The same padding dimension is added again, so the first column starts at the
                // padding offset rather than at 0.
                position.put("x", x + ((int) context.getResources().getDimension(R.dimen.tv_control_countxpadding)));
                // Every row is pushed down by 50 dp converted to pixels.
                position.put("y", (y) + ScreenUtil.dip2px(context, 50));
                positionList.add(position);
            }
        }
        return positionList;
    }

    /**
     * 获取指定红外类型的名称
     */
    public static String getRCNameByType(Context context, int type) {
        // Only codes 1, 2, 13 and 14 have localized names; any other type shows the fixed text
        // "RC".
        switch (type) {
            case 1:
                return context.getResources().getString(R.string.rc_plug_ir_ac);
            case 2:
                return context.getResources().getString(R.string.rc_plug_ir_tv);
            case 13:
                return context.getResources().getString(R.string.rc_plug_ir_dvd);
            case 14:
                return context.getResources().getString(R.string.rc_plug_ir_light);
            default:
                return "RC";
        }
    }

    /**
     * Zigbee节点的type转换为常数
     */
    public static int switchZigbeeNodeTypeToInt(String nodeType) {
        // Null and unknown node types map to TYPE_MINI_US, the code of minik_zigbee. The codes are the
        // keys of getZigbeeNodeShortcutType.
        int result = DeviceNodeBean.TYPE_MINI_US;
        if ("rt_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_MOTION_SENSOR;
        } else if ("mc_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_DOOR_SENSOR;
        } else if ("tp_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR;
        } else if ("minik_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_MINI_US;
        } else if ("switch_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_SCENE_SWITCH;
        }else if ("wall-switch1g_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_WALL_SWITCH_1G;
        }else if ("wall-switch2g_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_WALL_SWITCH_2G;
        }else if ("wall-switch3g_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_WALL_SWITCH_3G;
        }else if ("smokedetector_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_SMOKE_SENSOR;
        }else if ("water_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_WATER_SENSOR;
        }else if ("gasdetector_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_GAS_SENSOR;
        } else if ("curtain_zigbee".equals(nodeType)) {
            result = DeviceNodeBean.TYPE_CURTAIN;
        }
        return result;
    }

    /**
     * 自定义按钮图标
     */
    public static int getCustomButtonImage(Context context, String name) {

        // Names are compared with localized strings, so a match depends on the current app
        // language. A name matching none of them keeps the home selector, the same icon the
        // custom_home branch returns.
        int icon = R.drawable.selector_btn_rc_home;

        if (context.getResources().getString(R.string.custom_power).equals(name)) {
            icon = R.drawable.selector_btn_rc_power_on;
        } else if (context.getResources().getString(R.string.custom_signal).equals(name)) {
            icon = R.drawable.selector_btn_rc_signal;
        } else if (context.getResources().getString(R.string.custom_home).equals(name)) {
            icon = R.drawable.selector_btn_rc_home;
        } else if (context.getResources().getString(R.string.custom_back).equals(name)) {
            icon = R.drawable.selector_btn_rc_back;
        } else if (context.getResources().getString(R.string.custom_mute).equals(name)) {
            icon = R.drawable.selector_btn_rc_mute;
        } else if (context.getResources().getString(R.string.custom_menu).equals(name)) {
            icon = R.drawable.selector_btn_rc_menu;
        } else if (context.getResources().getString(R.string.custom_num_1).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_1;
        } else if (context.getResources().getString(R.string.custom_num_2).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_2;
        } else if (context.getResources().getString(R.string.custom_num_3).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_3;
        } else if (context.getResources().getString(R.string.custom_num_4).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_4;
        } else if (context.getResources().getString(R.string.custom_num_5).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_5;
        } else if (context.getResources().getString(R.string.custom_num_6).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_6;
        } else if (context.getResources().getString(R.string.custom_num_7).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_7;
        } else if (context.getResources().getString(R.string.custom_num_8).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_8;
        } else if (context.getResources().getString(R.string.custom_num_9).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_9;
        } else if (context.getResources().getString(R.string.custom_num_0).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_0;
        } else if (context.getResources().getString(R.string.custom_num_comb).equals(name)) {
            icon = R.drawable.selector_btn_rc_num_comb;
        } else if (context.getResources().getString(R.string.custom_media_pre).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_pre;
        } else if (context.getResources().getString(R.string.custom_media_stop).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_stop;
        } else if (context.getResources().getString(R.string.custom_media_next).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_next;
        } else if (context.getResources().getString(R.string.custom_media_pause).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_pause;
        } else if (context.getResources().getString(R.string.custom_media_play).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_play;
        } else if (context.getResources().getString(R.string.custom_media_forward).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_forward;
        } else if (context.getResources().getString(R.string.custom_media_rewind).equals(name)) {
            icon = R.drawable.selector_btn_rc_media_rewind;
        } else if (context.getResources().getString(R.string.custom_on).equals(name)) {
            icon = R.drawable.selector_btn_rc_on;
        } else if (context.getResources().getString(R.string.custom_off).equals(name)) {
            icon = R.drawable.selector_btn_rc_off;
        } else if (context.getResources().getString(R.string.custom_open).equals(name)) {
            icon = R.drawable.selector_btn_rc_open;
        }
        return icon;
    }

    /**
     * 获取Zigbee节点的名称triggerId
     */
    public static String getZigbeeNodeNameByTriggerId(Context context, int triggerId) {
        String deviceName = "";
        // Ids 0, 1 and 8 give the door-sensor title, 2 the motion-sensor title, 3 to 5 the switch
        // title, and 6 and 7 the mini_us title. Ids 9 to 11 give the water, gas and smoke detector
        // titles, and any other id returns an empty string.
        switch (triggerId) {

            case 0:
                deviceName = context.getResources().getString(R.string.zigbee_title_door_sensor);
                break;

            case 1:
                deviceName = context.getResources().getString(R.string.zigbee_title_door_sensor);
                break;

            case 2:
                deviceName = context.getResources().getString(R.string.zigbee_title_motion_sensor);
                break;

            case 3:
                deviceName = context.getResources().getString(R.string.zigbee_title_switch);
                break;

            case 4:
                deviceName = context.getResources().getString(R.string.zigbee_title_switch);
                break;
            case 5:
                deviceName = context.getResources().getString(R.string.zigbee_title_switch);
                break;
            case 6:
                deviceName = context.getResources().getString(R.string.zigbee_title_mini_us);
                break;
            case 7:
                deviceName = context.getResources().getString(R.string.zigbee_title_mini_us);
                break;
            case 9:
                deviceName = context.getResources().getString(R.string.zigbee_title_water_detector);
                break;
            case 10:
                deviceName = context.getResources().getString(R.string.zigbee_title_gas_detector);
                break;
            case 11:
                deviceName = context.getResources().getString(R.string.zigbee_title_smoke_detector);
                break;
            case 8:
                deviceName = context.getResources().getString(R.string.zigbee_title_door_sensor);
                break;
        }
        return deviceName;
    }

    /**
     * 获取红外动作的描述
     */
    public static String getRCActionDescriptionByCode(Context context, String actionCode) {
        String actionDescription = "";
        // Each action code is compared with a localized string, so codes must be in the current
        // language. Several codes share one description: tv_power, dvd_power and light_power all
        // give the generic power text. An unknown code gives an empty string.
        if (context.getResources().getString(R.string.curtain_open).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_curtain_open);
        } else if (context.getResources().getString(R.string.curtain_close).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_curtain_close);
        } else if (context.getResources().getString(R.string.curtain_pause).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_curtain_pause);
        } else if (context.getResources().getString(R.string.garage_open).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_garage_open);
        } else if (context.getResources().getString(R.string.garage_close).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_garage_close);
        } else if (context.getResources().getString(R.string.garage_pause).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_garage_pause);
        } else if (context.getResources().getString(R.string.garage_lock).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_garage_lock);
        } else if (context.getResources().getString(R.string.air_condition_open).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_air_open);
        } else if (context.getResources().getString(R.string.air_condition_mode).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_air_mode);
        } else if (context.getResources().getString(R.string.air_condition_wind).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_air_wind);
        } else if (context.getResources().getString(R.string.air_condition_add).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_air_add);
        }  else if (context.getResources().getString(R.string.air_condition_reduce).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_air_reduce);
        } else if (context.getResources().getString(R.string.tv_power).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_power);
        } else if (context.getResources().getString(R.string.tv_signal).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_tv_source);
        } else if (context.getResources().getString(R.string.tv_ch_plus).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_ch_plus);
        } else if (context.getResources().getString(R.string.tv_ch_minus).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_ch_minus);
        } else if (context.getResources().getString(R.string.tv_vol_plus).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_vol_plus);
        } else if (context.getResources().getString(R.string.tv_vol_minus).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_vol_minus);
        } else if (context.getResources().getString(R.string.tv_up).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_up);
        } else if (context.getResources().getString(R.string.tv_down).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_down);
        } else if (context.getResources().getString(R.string.tv_left).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_left);
        } else if (context.getResources().getString(R.string.tv_right).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_right);
        } else if (context.getResources().getString(R.string.tv_ok).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_ok);
        } else if (context.getResources().getString(R.string.tv_home).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_home);
        } else if (context.getResources().getString(R.string.tv_back).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_back);
        } else if (context.getResources().getString(R.string.tv_mute).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_mute);
        } else if (context.getResources().getString(R.string.tv_menu).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_menu);
        } else if (context.getResources().getString(R.string.dvd_power).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_power);
        } else if (context.getResources().getString(R.string.dvd_open).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_dvd_opne);
        } else if (context.getResources().getString(R.string.dvd_up).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_up);
        } else if (context.getResources().getString(R.string.dvd_down).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_down);
        } else if (context.getResources().getString(R.string.dvd_left).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_left);
        } else if (context.getResources().getString(R.string.dvd_right).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_right);
        } else if (context.getResources().getString(R.string.dvd_ok).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_ok);
        } else if (context.getResources().getString(R.string.dvd_back).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_back);
        } else if (context.getResources().getString(R.string.dvd_mute).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_mute);
        } else if (context.getResources().getString(R.string.dvd_menu).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_menu);
        } else if (context.getResources().getString(R.string.dvd_media_pre).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_pre);
        } else if (context.getResources().getString(R.string.dvd_media_stop).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_stop);
        } else if (context.getResources().getString(R.string.dvd_media_next).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_next);
        } else if (context.getResources().getString(R.string.dvd_media_pause).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_pause);
        } else if (context.getResources().getString(R.string.dvd_media_play).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_play);
        } else if (context.getResources().getString(R.string.dvd_media_forward).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_forward);
        } else if (context.getResources().getString(R.string.dvd_media_rewind).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_rewind);
        } else if (context.getResources().getString(R.string.light_power).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_power);
        } else if (context.getResources().getString(R.string.light_on).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_on);
        } else if (context.getResources().getString(R.string.light_off).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_off);
        } else if (context.getResources().getString(R.string.light_bri_add).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_light_add);
        } else if (context.getResources().getString(R.string.light_bri_de).equals(actionCode)) {
            actionDescription = context.getResources().getString(R.string.scene_action_rc_light_de);
        } else if (context.getResources().getString(R.string.light_num_1).equals(actionCode)) {
            // The four light number keys describe themselves with plain digits instead of a
            // resource string.
            actionDescription = "1";
        } else if (context.getResources().getString(R.string.light_num_2).equals(actionCode)) {
            actionDescription = "2";
        } else if (context.getResources().getString(R.string.light_num_3).equals(actionCode)) {
            actionDescription = "3";
        } else if (context.getResources().getString(R.string.light_num_4).equals(actionCode)) {
            actionDescription = "4";
        }
        return actionDescription;
    }

    public static String getUsernameWithoutVendorId(String username) {
        // Nothing is stripped while the product type is unset or empty, not even "kk10". Otherwise
        // the product-type suffix and then a "kk10" suffix are removed in turn: with type "abc",
        // "bobabc" becomes "bob", and with type "kk10", "bobkk10kk10" loses both suffixes and
        // becomes "bob". A null username throws once a type is set.
        if (CommonMap.APP_PRODUCT_TYPE != null
                && !CommonMap.APP_PRODUCT_TYPE.isEmpty()) {
            if (username.endsWith(CommonMap.APP_PRODUCT_TYPE)) {
                username = username.substring(0,
                        username.length() - CommonMap.APP_PRODUCT_TYPE.length());
            }
            if (username.endsWith("kk10")) {
                username = username.substring(0,
                        username.length() - 4);
            }
        }
        return username;
    }

    public static int getType(Context context, DeviceModel device, ShortCutModel shortCutModel) {
        // Maps a shortcut's type string to a numeric code. A null shortcut type makes the string
        // switch throw NullPointerException.
        switch (shortCutModel.getShortcutType()) {
            case "kcloseli":
            case "device":
                // Only these two cases read device, so device may be null for every other shortcut
                // type.
                return device.getVersion();
            case "airRemoteControl":
                // Remote-control shortcut types map into the 300 range, and the remoteControl case
                // below returns the same codes when only a stored name is known.
                return 303;
            case "tvRemoteControl":
                return 304;
            case "dvdRemoteControl":
                return 313;
            case "lightRemoteControl":
                return 314;
            case "curtainRemoteControl":
                return 306;
            case "universalRemoteControl":
                return 305;
            case "appleRemoteControl":
                return 307;
            case "miRemoteControl":
                return 302;
            case "radioRemoteControl":
                return 300;
            case "garageRemoteControl":
                return 301;
            case "ghRemoteControl":
                return 309;
            case "mcRemoteControl":
                return 310;
            case "magicRemoteControl":
                return 311;
            case "shortCut_mul_1_relay":
            case "shortCut_mul_2_relay":
            case "shortCut_mul_3_relay":
            // Multi-channel shortcut groups map to 400, 401 or 402 whatever their channel count.
            return 400;
            case "shortCut_mul_1_usb":
            case "shortCut_mul_2_usb":
            return 402;
            case "shortCut_micMul_1_relay":
            case "shortCut_micMul_2_relay":
            case "shortCut_micMul_3_relay":
            case "shortCut_micMul_4_relay":
            return 401;
            case "fox_nl_module":{
                return 106;
            }
            case "fox_rt_module":{
                // Each fox_* 2xx code here is a key of getZgbType, so fox_rt_module gives 201 and
                // getZgbType(201) gives "rt_zigbee". fox_nl_module's 106 has no entry there.
                return 201;
            }
            case "fox_mc_module":{
                return 202;
            }
            case "fox_tp_module":{
                return 203;
            }case "fox_minik_module":{
                return 209;
            }case "fox_smartlock_module":{
                return 207;
            }case "fox_wallswitch1_module":{
                return 204;
            }case "fox_wallswitch2_module":{
                return 205;
            }case "fox_wallswitch3_module":{
                return 206;
            }case "fox_curtain_module":{
                return 208;
            }case "fox_sceneswitch_module":{
                return 213;
            }case "fox_socket10a_module":{
                return 215;
            }case "fox_socket16a_module":{
                return 216;
            }case "fox_singlefire1_module":{
                return 210;
            }case "fox_singlefire2_module":{
                return 211;
            }case "fox_singlefire3_module":{
                return 212;
            }
            case "fox_sw_module":{
                return 217;
            }
            case "fox_water_module":{
                return 218;
            }
            case "fox_gas_module":{
                return 220;
            }
            case "fox_smoke_module":{
                return 219;
            }

            case "rf_module":{
                // The non-fox modules use 100 to 105: ir 100, rf 101, rt 102, tp 103, yg 104, vd
                // 105.
                return 101;

            }
            case "rt_module":
                return 102;
            case "tp_module":
                return 103;
            case "ir_module":
                return 100;
            case "vd_module":
                return 105;
            case "yg_module":
                return 104;
            case "remoteControl": {
                // The remote is looked up by the shortcut's related id, and its stored display
                // name decides the code.
                String name = RemoteControlDao.getControlById(
                        context, shortCutModel.getRelatedid()).getDname();
                // Substrings are tested in the same order as in getShortcutTypeByDName, and the
                // first hit decides: a name containing both "cu_" and "tv_" counts as a curtain.
                if (name.contains("cu_") || name.contains("curtain_")) {
                    return 306;
                } else if (name.contains("ga_") || name.contains("garage_")) {
                    return 301;
                } else if (name.contains("rc_")) {
                    // "rc_" gives 101, the same code rf_module returns, and "universal_" further
                    // down gives 100, the ir_module code.
                    return 101;
                } else if (name.contains("tv_")) {
                    return 304;
                } else if (name.contains("dvd_")) {
                    return 313;
                } else if (name.contains("universal_")) {
                    return 100;
                } else if (name.contains("light_")) {
                    return 314;
                } else if (name.contains("air_") || name.contains("aircon")) {
                    return 303;
                }
            }
            // A remoteControl name matching none of the substrings falls through into this
            // default, so it returns 3 like any unknown type.
            default:
                return 3;
        }
    }

    /**
     * 根据遥控器名称获取遥控器类型
     */
    public static String getShortcutTypeByDName(String name) {
        String type = "unknown";
        // Substring tests run in a fixed order and the first hit decides. "rc_" and "universal_"
        // both give the universal type, a name with no match gives "unknown", and a null name
        // throws.
        if (name.contains("cu_") || name.contains("curtain_")) {
            type = "curtainRemoteControl";
        } else if (name.contains("ga_") || name.contains("garage_")) {
            type = "garageRemoteControl";
        } else if (name.contains("rc_")) {
            type = "universalRemoteControl";
        } else if (name.contains("tv_")) {
            type = "tvRemoteControl";
        } else if (name.contains("dvd_")) {
            type = "dvdRemoteControl";
        } else if (name.contains("universal_")) {
            type = "universalRemoteControl";
        } else if (name.contains("light_")) {
            type = "lightRemoteControl";
        } else if (name.contains("air_") || name.contains("aircon")) {
            type = "airRemoteControl";
        }
        return type;
    }

    public static int getAlarmLogImg(int triggerType) {
        // Uses the same trigger ids as getZigbeeNodeNameByTriggerId. Id 2 has no case here, so
        // motion triggers and any unknown id show the default image.
        switch (triggerType) {
            case 0:
                return R.drawable.mc_open; // 门磁开
            case 1:
                return R.drawable.mc_close; // 门磁关
            case 3:
                return R.drawable.ic_zigbee_switch_log; // 3联开关长按
            case 5:
                return R.drawable.ic_zigbee_switch_log; // 一二元开关长按
            case 4:
                return R.drawable.ic_zigbee_switch_single_log; // 3联开关单击
            case 6:
                return R.drawable.ic_zigbee_mini_on_log; // MiniUS开
            case 7:
                return R.drawable.ic_zigbee_mini_off_log; // MiniUS关
            case 8:
                return R.drawable.mc_open; // 门磁传感器报警
            case 9:
                return R.drawable.ic_zigbee_water_log; // 水浸检测
            case 10:
                return R.drawable.ic_zigbee_gas_log; // 燃气
            case 11:
                return R.drawable.ic_zigbee_smoke_log; // 烟感

            default:
                return R.drawable.body_detail_ico;

        }
    }

    /* 按键所属遥控器类型转换为上传接口对应的type */
    public static String getControlTypeForUpload(int buttontype) {
        // Types 1 to 14 each have their own upload name; any other value is sent as "tv", the same
        // as type 2.
        if (buttontype == 1) {
            return "air";
        } else if (buttontype == 2) {
            return "tv";
        } else if (buttontype == 3) {
            return "curtain";
        } else if (buttontype == 4) {
            return "universal";
        } else if (buttontype == 5) {
            return "tmall";
        } else if (buttontype == 6) {
            return "radio";
        } else if (buttontype == 7) {
            return "mi";
        } else if (buttontype == 8) {
            return "apple";
        } else if (buttontype == 9) {
            return "garage";
        } else if (buttontype == 10) {
            return "gehua";
        } else if (buttontype == 11) {
            return "mc";
        } else if (buttontype == 12) {
            return "magic";
        } else if (buttontype == 13) {
            return "dvd";
        } else if (buttontype == 14) {
            return "light";
        }
        return "tv";
    }

    //本地部分红外布局xml
    public static int getControlXml(int buttontype) {
        // Only types 1 to 10 have their own layout. Types 11 to 14 and any other value use
        // tv_control, while type 2 itself uses a separate TV layout.
        if (buttontype == 1) {
            return R.layout.air_control;
        } else if (buttontype == 2) {
            return R.layout.activity_rccloud_tv;
        } else if (buttontype == 3) {
            return R.layout.curtain_control;
        } else if (buttontype == 4) {
            return R.layout.universal_control;
        } else if (buttontype == 5) {
            return R.layout.tmall_control;
        } else if (buttontype == 6) {
            return R.layout.radio_control;
        } else if (buttontype == 7) {
            return R.layout.mi_control_record;
        } else if (buttontype == 8) {
            return R.layout.apple_control_record;
        } else if (buttontype == 9) {
            return R.layout.garage_control;
        } else if (buttontype == 10) {
            return R.layout.gh_control_record;
        }
        return R.layout.tv_control;
    }

    //根据设备类型获取固件版本类型
    public static String getFirmwareVersionType(int localVersion) {
        // Takes the device codes returned by getDeviceType. Any code without a case, 1 included,
        // keeps the default "versionminiw".
        String intent_type = "versionminiw";
        switch (localVersion) {
            case 9:
                intent_type = "versionkit";
                break;
            case 11:
                intent_type = "k1proversion";
                break;
            case 12:
                intent_type = "minieuversion";
                break;
            case 13:
                intent_type = "hubrc";
                break;
            case 50:
                intent_type = "humi";
                break;
            case 51:
                intent_type = "humi8002";
                break;
            case 65:
                intent_type = "kbulbversion";
                break;
        }
        return intent_type;
    }

    //所有的类型对应选择icon
    public static int getIcon(int versionId) {
        // Takes the device codes from getDeviceType plus 500 and 501. Codes 1 and 11 share an
        // icon, as do 50 and 51, and anything unlisted, -1 included, gets the generation-3 plug
        // icon.
        if (versionId == 1) {
            return R.drawable.home_plug_online_icon;
        } else if (versionId == 9) {
            return R.drawable.home_fox; // 微景Fox
        } else if(versionId == 60) {
            return R.drawable.home_klight;
        } else if (versionId == 65) {
            return R.drawable.home_kbulb;
        } else if(versionId == 12) {
            return R.drawable.home_minieu;
        } else if(versionId == 14) {
            return R.drawable.home_minibr;
        } else if(versionId == 50 || versionId == 51) {
            return R.drawable.home_povos;
        } else if(versionId == 11){
            return R.drawable.home_plug_online_icon;
        } else if (versionId == 500) {
            return R.drawable.home_kcamera_icon;
        } else if (versionId == 501) {
            return R.drawable.home_kcamera360;
        } else if (versionId == 13) {
            return R.drawable.home_hubrc;
        }else if (versionId == 19) {
            return R.drawable.home_kitpro;
        }else if(versionId == 63){
            return R.mipmap.home_zapper;
        } else {
            return R.drawable.home_plug_generation3_icon;
        }
    }

    /**
     * 根据按钮图标资源或序号获取参数id
     */
    public static int getParamId(int applyid) {
        // Accepts either a small ordinal or one of the large constants listed, and the two in each
        // case give the same parameter id. Each large constant here is paired with the same
        // ordinal in getUniversalResource: 2130838331 gives 2 here and the ordinal-2 icon there.
        // Ordinals 2 and 3 have no small-number case, so they, 1 and any unlisted value return 1.
        int param_id = 1;
        switch (applyid) {
            case 2130838331:
                param_id = 2;
                break;
            case 2130838344:
                param_id = 3;
                break;
            case 4:
            case 2130838334:
                param_id = 4;
                break;
            case 5:
            case 2130838325:
                param_id = 5;
                break;
            case 6:
            case 2130838347:
                param_id = 6;
                break;
            case 7:
            case 2130838353:
                param_id = 7;
                break;
            case 8:
            case 2130838341:
                param_id = 8;
                break;
            case 9:
            case 2130838350:
                param_id = 9;
                break;
            case 10:
            case 2130838311:
                param_id = 10;
                break;
            case 11:
            case 2130838312:
                param_id = 11;
                break;
            case 12:
            case 2130838317:
                param_id = 12;
                break;
            case 13:
            case 2130838318:
                param_id = 13;
                break;
            case 14:
            case 2130838319:
                param_id = 14;
                break;
            case 15:
            case 2130838320:
                param_id = 15;
                break;
            case 16:
            case 2130838321:
                param_id = 16;
                break;
            case 17:
            case 2130838322:
                param_id = 17;
                break;
            case 18:
            case 2130838323:
                param_id = 18;
                break;
            case 19:
            case 2130838324:
                param_id = 19;
                break;
            case 20:
            case 2130838313:
                param_id = 20;
                break;
            case 21:
            case 2130838314:
                param_id = 21;
                break;
            case 22:
            case 2130838315:
                param_id = 22;
                break;
            case 23:
            case 2130838316:
                param_id = 23;
                break;
        }
        return param_id;
    }

    /**
     * 自定义遥控器类型
     */
    public static String getRemoteControlShortcutType(int buttontype) {
        // The names returned are keys that getSubDeviceIcon and getType accept. Types 5, 7, 8, 10
        // and 12, and any other unlisted value, give an empty string.
        if (buttontype == 1) {
            return "airRemoteControl";
        } else if (buttontype == 2) {
            return "tvRemoteControl";
        } else if (buttontype == 3) {
            return "curtainRemoteControl";
        } else if (buttontype == 4) {
            return "universalRemoteControl";
        }  else if (buttontype == 6) {
            return "radioRemoteControl";
        } else if (buttontype == 9) {
            return "garageRemoteControl";
        } else if (buttontype == 11) {
            return "mcRemoteControl";
        } else if (buttontype == 13) {
            return "dvdRemoteControl";
        } else if (buttontype == 14) {
            return "lightRemoteControl";
        } else {
            return "";
        }
    }

    /**
     * 根据按钮序号或图标资源获取万能遥控器按钮图标
     */
    public static int getUniversalResource(int resourceId) {
        // Each button accepts two inputs, its ordinal from 1 to 23 or a large constant. Anything
        // else keeps the auto button, the same icon as ordinal 1.
        int icon = R.drawable.universal_auto_button;
        if (resourceId == 1 || resourceId == 2130838328) {
            icon = R.drawable.universal_auto_button;
        } else if (resourceId == 2 || resourceId == 2130838331) {
            icon = R.drawable.universal_av_button;
        } else if (resourceId == 3 || resourceId == 2130838344) {
            icon = R.drawable.universal_home_button;
        } else if (resourceId == 4 || resourceId == 2130838334) {
            icon = R.drawable.universal_back_button;
        } else if (resourceId == 5 || resourceId == 2130838325) {
            icon = R.drawable.universal_add_button;
        } else if (resourceId == 6 || resourceId == 2130838347) {
            icon = R.drawable.universal_minu_button;
        } else if (resourceId == 7 || resourceId == 2130838353) {
            icon = R.drawable.universal_up_button;
        } else if (resourceId == 8 || resourceId == 2130838341) {
            icon = R.drawable.universal_down_button;
        } else if (resourceId == 9 || resourceId == 2130838350) {
            icon = R.drawable.universal_ok_button;
        } else if (resourceId == 10 || resourceId == 2130838311) {
            icon = R.drawable.universal_10_button;
        } else if (resourceId == 11 || resourceId == 2130838312) {
            icon = R.drawable.universal_1_button;
        } else if (resourceId == 12 || resourceId == 2130838317) {
            icon = R.drawable.universal_2_button;
        } else if (resourceId == 13 || resourceId == 2130838318) {
            icon = R.drawable.universal_3_button;
        } else if (resourceId == 14 || resourceId == 2130838319) {
            icon = R.drawable.universal_4_button;
        } else if (resourceId == 15 || resourceId == 2130838320) {
            icon = R.drawable.universal_5_button;
        } else if (resourceId == 16 || resourceId == 2130838321) {
            icon = R.drawable.universal_6_button;
        } else if (resourceId == 17 || resourceId == 2130838322) {
            icon = R.drawable.universal_7_button;
        } else if (resourceId == 18 || resourceId == 2130838323) {
            icon = R.drawable.universal_8_button;
        } else if (resourceId == 19 || resourceId == 2130838324) {
            icon = R.drawable.universal_9_button;
        } else if (resourceId == 20 || resourceId == 2130838313) {
            icon = R.drawable.universal_20_button;
        } else if (resourceId == 21 || resourceId == 2130838314) {
            icon = R.drawable.universal_21_button;
        } else if (resourceId == 22 || resourceId == 2130838315) {
            icon = R.drawable.universal_22_button;
        } else if (resourceId == 23 || resourceId == 2130838316) {
            icon = R.drawable.universal_23_button;
        }
        return icon;
    }


    //wall-switch
    public static int getWallSwitchButtonIconRes(int gridPosition){
        // Grid positions 1 to 8 follow one order across the four wall-switch methods;
        // getWallSwitchButtonIconGridItemRes gives position 1 the ceiling selector. The numbered
        // selectors here don't follow position order: position 2 uses selector 4 and position 5
        // uses selector 1. Position 1 and any unlisted value keep selector 2.
        int defaultRes =R.drawable.selector_wall_switch_button_2;
        switch (gridPosition){
            case 2:
                defaultRes = R.drawable.selector_wall_switch_button_4;
                break;
            case 3:
                defaultRes = R.drawable.selector_wall_switch_button_6;
                break;
            case 4:
                defaultRes = R.drawable.selector_wall_switch_button_3;
                break;
            case 5:
                defaultRes = R.drawable.selector_wall_switch_button_1;
                break;
            case 6:
                defaultRes = R.drawable.selector_wall_switch_button_7;
                break;
            case 7:
                defaultRes = R.drawable.selector_wall_switch_button_5;
                break;
            case 8:
                defaultRes = R.drawable.selector_wall_switch_button_8;
                break;
        }
        return defaultRes;
    }

    public static int getWallSwitchSingleButtonIconRes(int gridPosition){
        // Uses the large selectors with the same position-to-number mapping as
        // getWallSwitchButtonIconRes; position 1 and unlisted values keep big_2.
        int defaultRes =R.drawable.selector_wall_switch_button_big_2;
        switch (gridPosition){
            case 2:
                defaultRes = R.drawable.selector_wall_switch_button_big_4;
                break;
            case 3:
                defaultRes = R.drawable.selector_wall_switch_button_big_6;
                break;
            case 4:
                defaultRes = R.drawable.selector_wall_switch_button_big_3;
                break;
            case 5:
                defaultRes = R.drawable.selector_wall_switch_button_big_1;
                break;
            case 6:
                defaultRes = R.drawable.selector_wall_switch_button_big_7;
                break;
            case 7:
                defaultRes = R.drawable.selector_wall_switch_button_big_5;
                break;
            case 8:
                defaultRes = R.drawable.selector_wall_switch_button_big_8;
                break;
        }
        return defaultRes;
    }

    public static int getWallSwitchButtonIconGridItemRes(int gridPosition) {
        // Position 1 and any unlisted value use the ceiling selector, and 8 uses the "other"
        // selector. getWallSwitchButtonIconListItemRes follows the same order with mipmap images.
        int defaultRes = R.drawable.selector_switch_button_ceiling;
        switch (gridPosition) {
            case 2:
                defaultRes = R.drawable.selector_switch_button_tube;
                break;
            case 3:
                defaultRes = R.drawable.selector_switch_button_spot;
                break;
            case 4:
                defaultRes = R.drawable.selector_switch_button_ceiling_lamp;
                break;
            case 5:
                defaultRes = R.drawable.selector_switch_button_bulb;
                break;
            case 6:
                defaultRes = R.drawable.selector_switch_button_wall;
                break;
            case 7:
                defaultRes = R.drawable.selector_switch_button_belt;
                break;
            case 8:
                defaultRes = R.drawable.selector_switch_button_other;
                break;
        }
        return defaultRes;
    }


    public static int getWallSwitchButtonIconListItemRes(int gridPosition) {
        // Follows the same position order as the grid version: 1 or an unlisted value gives the
        // ceiling image, and 8 gives the "other" image.
        int defaultRes = R.mipmap.ic_connecteddevice_ceiling_nor;
        switch (gridPosition) {
            case 2:
                defaultRes = R.mipmap.ic_connecteddevice_lamptube_nor;
                break;
            case 3:
                defaultRes = R.mipmap.ic_connecteddevice_spotlight_nor;
                break;
            case 4:
                defaultRes = R.mipmap.ic_connecteddevice_ceilinglamp_nor;
                break;
            case 5:
                defaultRes = R.mipmap.ic_connecteddevice_bulb_nor;
                break;
            case 6:
                defaultRes = R.mipmap.ic_connecteddevice_walllamp_nor;
                break;
            case 7:
                defaultRes = R.mipmap.ic_connecteddevice_lightbelt_nor;
                break;
            case 8:
                defaultRes = R.mipmap.ic_connecteddevice_other_nor;
                break;

        }
        return defaultRes;
    }

    //获取Zigbee设备的类型名称
    public static String getZgbType(int zgbType) {

        // Unknown codes return null rather than an empty string, so callers must check for null.
        String type = null;
        switch (zgbType) {
            case 201:
                type = "rt_zigbee";
                break;
            case 202:
                type = "mc_zigbee";
                break;
            case 203:
                type = "tp_zigbee";
                break;
            case 209:
                type = "minik_zigbee";
                break;
            case 217:
                type = "switch_zigbee";
                break;
            case 204:
                type = "wall-switch1g_zigbee";
                break;
            case 205:
                type = "wall-switch2g_zigbee";
                break;
            case 206:
                type = "wall-switch3g_zigbee";
                break;
            case 207:
                type = "smartlock_zigbee";
                break;
            case 208:
                type = "curtain_zigbee";
                break;
            case 213:
                type = "sceneswitch_zigbee";
                break;
            case 214:
                type = "scenebutton_zigbee";
                break;
            case 215:
                type = "socket10a_zigbee";
                break;
            case 216:
                type = "socket16a_zigbee";
                break;
            case 219:
                type = "smokedetector_zigbee";
                break;
            case 220:
                type = "gasdetector_zigbee";
                break;
            case 218:
                type = "water_zigbee";
                break;
            case 210:
                type = "singlefire1_zigbee";
                break;
            case 211:
                type = "singlefire2_zigbee";
                break;
            case 212:
                type = "singlefire3_zigbee";
                break;
        }
        return type;
    }

    /**
     * 智能家居获取快捷方式的类型
     */
    public static String getZigbeeNodeShortcutType(int deviceType) {
        String nodeType = "";
        // Works in the reverse direction of switchZigbeeNodeTypeToInt, producing fox_* shortcut
        // names that getType and getSubDeviceIcon both recognise. Any other code yields an empty
        // string.
        switch (deviceType) {
            case DeviceNodeBean.TYPE_MOTION_SENSOR:
                nodeType = "fox_rt_module";
                break;
            case DeviceNodeBean.TYPE_DOOR_SENSOR:
                nodeType = "fox_mc_module";
                break;
            case DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR:
                nodeType = "fox_tp_module";
                break;
            case DeviceNodeBean.TYPE_MINI_US:
                nodeType = "fox_minik_module";
                break;
            case DeviceNodeBean.TYPE_SCENE_SWITCH:
                nodeType = "fox_sw_module";
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_1G:
                nodeType = "fox_wallswitch1_module";
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_2G:
                nodeType = "fox_wallswitch2_module";
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_3G:
                nodeType = "fox_wallswitch3_module";
                break;
            case DeviceNodeBean.TYPE_CURTAIN:
                nodeType = "fox_curtain_module";
                break;
            case DeviceNodeBean.TYPE_SMOKE_SENSOR:
                nodeType = "fox_smoke_module";
                break;
            case DeviceNodeBean.TYPE_WATER_SENSOR:
                nodeType = "fox_water_module";
                break;
            case DeviceNodeBean.TYPE_GAS_SENSOR:
                nodeType = "fox_gas_module";
                break;
        }
        return nodeType;
    }

    public static int getZigbeeNodeTypeByTriggerId(int triggerId) {
        // Trigger 2 maps to the motion sensor, 3–5 to the scene switch, and 6–7 to the Mini US. Every
        // other trigger, including the door-sensor ids 0, 1 and 8, maps to the door sensor.
        int zigbeeTypeInt = DeviceNodeBean.TYPE_DOOR_SENSOR;
        switch (triggerId) {
            case 2:
                zigbeeTypeInt = DeviceNodeBean.TYPE_MOTION_SENSOR;
                break;

            case 3:
            case 4:
            case 5:
                zigbeeTypeInt = DeviceNodeBean.TYPE_SCENE_SWITCH;
                break;

            case 6:
            case 7:
                zigbeeTypeInt = DeviceNodeBean.TYPE_MINI_US;
                break;
        }
        return zigbeeTypeInt;
    }
}
