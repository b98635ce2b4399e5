package com.dradevio.app.overall.util;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class HttpUtils {

	/**
	 * 同步 DELETE 请求（需在子线程调用），参数放在 url 上，返回响应内容，失败返回 null
	 */
	public static String delete(String url, Map<String, String> params) {
		RequestParams requestParams = Utils.getRobotParams(url);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
		}
		try {
			return x.http().requestSync(HttpMethod.DELETE, requestParams, String.class);
		} catch (Throwable e) {
			LogUtil.e("HttpUtils", "delete " + url + " : " + e);
			return null;
		}
	}
}
