package com.online.kcb.util;

import android.content.Context;

import com.online.kcb.R;

import org.common.util.ToastUtil;

public class CommonUtils {

	public static int getDefaultImageRes() {
		return R.drawable.default_img;
	}

	/**
	 * Only null, empty and length are checked: any 11-character string passes. Failures report
	 * through ToastUtil.show.
	 */
	public static boolean isValidPhone(String phone, Context ctx) {
		if (phone == null || phone.equals("")) {
			ToastUtil.show(ctx, "电话号码不能为空");
			return false;
		} else if (phone.length() == 11) {
			return true;
		} else {
			ToastUtil.show(ctx, "请输入正确的手机号码");
			return false;
		}
	}
}
