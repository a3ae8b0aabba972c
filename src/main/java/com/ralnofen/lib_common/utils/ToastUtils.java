/*
 * Shows centred toasts using a custom layout, taking text from a string resource (optionally
 * formatted with Locale.US), from raw text, or from a numeric error code. Each non-debug method
 * passes its text to show(), which inflates the layout with the application instance and
 * translates known server keywords into Chinese through getMsgByDes. showErrorToastShort first
 * maps numeric codes through getMsgByCode. Failures are caught and printed instead of being thrown
 * to the caller. The debug variants have empty bodies and show nothing.
 */
package com.ralnofen.lib_common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnofen.lib_common.R;
import com.ralnofen.lib_common.app.BaseApplication;

import java.util.Locale;

public class ToastUtils {

    public static void showToastShort(Context ctx, int resId) {
        try {
            // Only Resources.NotFoundException is caught here, while the formatted overloads catch
            // every Exception.
            String msg = ctx.getResources().getText(resId).toString();
            show(msg, Toast.LENGTH_SHORT);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToastShort(Context ctx, int resId, Object... formatArgs) {
        try {
            // Formats with Locale.US, so numbers in the message do not follow the device locale.
            String msg = String.format(Locale.US, ctx.getString(resId), formatArgs);
            show(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastShort(String msg) {
        try {
            show(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.e("errrr:::", e.toString());
            e.printStackTrace();
        }
    }

    public static void showErrorToastShort(int code, String msg) {
        try {
            // The code is mapped first, and show then applies getMsgByDes to the result. So an
            // unmapped code that comes with the message "SYSTEM_ERROR" still shows "系统错误".
            show(getMsgByCode(code, msg), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToastLong(Context ctx, int resId) {
        try {
            String msg = ctx.getResources().getText(resId).toString();
            show(msg, Toast.LENGTH_LONG);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToastLong(Context ctx, int resId, Object... formatArgs) {
        try {
            String msg = String.format(Locale.US, ctx.getString(resId), formatArgs);
            show(msg, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastLong(String msg) {
        try {
            show(msg, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private static void show(String msg, int length) {
        // Relies on BaseApplication.instance() instead of a caller's Context, so it needs the
        // application instance to exist.
        BaseApplication application = BaseApplication.instance();
        View toastView = LayoutInflater.from(application).inflate(R.layout.layout_toast, null);
        TextView tvToast = toastView.findViewById(R.id.common_toast_tv);
        tvToast.setText(getMsgByDes(msg));
        Toast toast = new Toast(application);
        // Centres the toast with a vertical offset of 30 dp, converted to pixels by DimenUtil.
        toast.setGravity(Gravity.CENTER, 0, DimenUtil.dip2px(application, 30.0F));
        toast.setDuration(length);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Unrecognised keywords, including ordinary message text, are passed through unchanged.
     */
    private static String getMsgByDes(String des) {
        String msg;
        switch (des) {
            case "TOKEN_EXPIRED":
                msg = "Token过期";
                break;
            case "FORBIDDEN":
                msg = "无访问权限或授权错误";
                break;
            case "AUTH_FAIL":
                msg = "登录密码错误";
                break;
            case "PHONE_CODE_INVALIDE":
                msg = "验证码错误";
                break;
            case "PHONE_IS_NULL":
                msg = "手机号为空";
                break;
            case "PARAMETER_IS_EMPTY":
                msg = "参数为空";
                break;
            case "PHONE_BINDED":
                msg = "手机号已绑定其他账号";
                break;
            case "DEVICE_LOGIN":
                msg = "账号已在其他设备上登录过，请重新登录";
                break;
            case "PHONE_LOCKED":
                msg = "验证码发送过多一天只能发送10次";
                break;
            case "WEIXIN_AUTH_FAIL":
                msg = "微信授权失败";
                break;
            case "PARAM_ERROR":
                msg = "参数错误";

                break;
            case "SYSTEM_ERROR":
                msg = "系统错误";

                break;
            case "PHONE_NOT_REGIST":
                msg = "手机号未注册";
                break;
            case "NO_DATA":
                msg = "找不到数据信息";
                break;
            default:
                msg = des;
                break;
        }
        return msg;
    }

    /**
     * Codes that are not listed keep the msg passed in. No code maps to the system-error text;
     * only the keyword path in getMsgByDes produces it.
     */
    private static String getMsgByCode(int code, String msg) {
        switch (code) {
            case 401:
                msg = "Token过期";
                break;
            case 403:
                msg = "无访问权限或授权错误";
                break;
            case 20000:
                msg = "找不到数据信息";
                break;
            case 10000:
                msg = "手机号为空";
                break;
            case 10001:
                msg = "验证码错误";
                break;
            case 10002:
                msg = "登录密码错误";
                break;
            case 10003:
                msg = "参数为空";
                break;
            case 10004:
                msg = "手机号已绑定其他账号";
                break;
            case 10005:
                msg = "账号已在其他设备上登录过，请重新登录";
                break;
            case 10006:
                msg = "验证码发送过多一天只能发送10次";
                break;
            case 10007:
                msg = "微信授权失败";
                break;
            case 10008:
                msg = "参数错误";
                break;
            case 10009:
                msg = "手机号未注册";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * The body is empty, so calls display nothing.
     */
    public static void showDebugToast(String msg) {
    }

    public static void showDebugToast(Context ctx, int resId) {
    }

}
