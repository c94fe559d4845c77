/*
 * Validates login input and picks the server region before login. isEmail rejects an input whose
 * part before the first "@" is empty, then matches the whole string against an email pattern.
 * isChinaMobile accepts exactly 11 digits that start with 1. fixWebServerUrl uses isChinaMobile to
 * select the China region, and selects America only when the current address equals the CN
 * address. setEditTextInhibitInputSpace installs a filter that drops a typed space, followed by a
 * 20-character length filter.
 */
package com.brilavel.smartknorns.activity.account.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 类描述：输入验证
 */

public class InputCheckUtil {

    /**
     * 验证邮箱的正则表达式
     *
     * @param strEmail 需要验证的邮箱
     * @return 是否通过验证
     */
    public static boolean isEmail(String strEmail) {
        boolean result = true;
        Pattern p = null;
        Matcher m = null;
        String strPattern;
        // A null argument throws here. The split is used only to find an empty local part.
        // "@a.com" gives ["", "a.com"] and "" gives [""]; both have an empty first element, so
        // both return false.
        String[] str = strEmail.split("@");
        if (str.length > 0 && str[0].length() > 0) {
            if ("".equals(strEmail)) {
                result = false;
            } else {
                strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                p = Pattern.compile(strPattern);
                m = p.matcher(strEmail);
                result = m.matches();
            }
        } else {
            result = false;
        }
        return result;
    }


    /**
     * 大陆手机号码：以1开头的11位数
     */
    public static boolean isChinaMobile(String strMobile) throws PatternSyntaxException {
        // The leading "1", the length and that every character is a digit are checked.
        if (strMobile.startsWith("1") && strMobile.length() == 11 && strMobile.matches("\\d+")) {
            // Example: "13800000000" passes, while "+8613800000000" fails both the leading-1 and
            // the length checks. A null argument throws on startsWith.
            return true;
        } else {
            return false;
        }
    }


    /**
     * 修改登录界面服务器链接
     * <p>
     * 登录时，判断用户名是否是中国手机号码，是则切换到国内服务器，否则若当前为国内服务器则切换到美国服务器
     *
     * @param username 用户名
     */
    public static void fixWebServerUrl(Context context, String username) {
        // Test builds keep whatever server is configured and skip the region switch.
        if (AppUtil.isTestVersion(context)) {
            return;
        }

        if (isChinaMobile(username)) {
            BaseApplication.getInstance().setServerUrlByRegion(context, "China");
        } else {
            // A username that is not a mainland mobile number, such as an email, moves to the
            // America region only when the current address equals the CN address. Any other
            // current address is left as it is.
            String xmppserverAddressCN = context.getResources().getString(
                    R.string.url_sever_cn);
            // 判断后台域名是否是中国域名
            if (xmppserverAddressCN.equals(CommonMap.XMPPSERVERADDRESS)) {
                BaseApplication.getInstance().setServerUrlByRegion(context, "America");
            }
        }
    }

    /**
     * 设置一个EditText禁止输入空格（空格不计入字符个数），限制最大输入长度是20个字符
     */
    public static void setEditTextInhibitInputSpace(EditText EditText) {
        // The whole inserted text is compared with a single space. A typed space is dropped by
        // returning "", but a paste such as "a b" is not equal to " " and is kept, because
        // returning null accepts the source unchanged.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) {
                return "";
            } else {
                return null;
            }
        };

        InputFilter filterNum = new InputFilter.LengthFilter(20); // 最大输入长度

        // Filters run in array order, so the 20-character limit is checked after a typed space has
        // been dropped. setFilters replaces any filters the view already had.
        EditText.setFilters(new InputFilter[]{filter, filterNum});
    }
}
