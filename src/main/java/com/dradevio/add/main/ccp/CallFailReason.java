/*
 * Turns a numeric call result code into the string resource to show when a call does not connect.
 * A static table is filled once when the class loads, and getCallFailReason looks codes up in it,
 * falling back to a general failure message for any code not listed.
 */
package com.dradevio.add.main.ccp;

import android.util.SparseIntArray;

import com.dradevio.app.R;

/**
 * 通话未接通原因显示
 */
public class CallFailReason {

    private static final SparseIntArray sReasonsMap = new SparseIntArray();

    static {
        sReasonsMap.put(175603, R.string.ec_voip_calling_refuse); // 拒绝
        sReasonsMap.put(175404, R.string.ec_voip_calling_notfound); // 不存在或不在线
        sReasonsMap.put(175408, R.string.ec_voip_calling_timeout); // 超时
        // Two codes share the same timeout text, so keys are unique but resource ids can repeat.
        sReasonsMap.put(175480, R.string.ec_voip_calling_timeout); // 超时
        sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer); // 未应答的超时
        sReasonsMap.put(175486, R.string.ec_voip_calling_busy); // 占线
        sReasonsMap.put(175488, R.string.ec_voip_call_error); // 呼叫失败 未知错误
        sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth); // 未审核通过
        sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid); // 错误的appid
        sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call); // 显示当前用户没登录

        sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);  // 鉴权失败
        sReasonsMap.put(175707, R.string.ec_meeting_not_exist);  // 会议不存在
        sReasonsMap.put(175708, R.string.ec_meeting_pass_error);  // 会议密码错误
        sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);  // 用户未开通计费(欠费用户)



    }

    /**
     * 根据错误码获取错误提示显示内容
     *
     * @param reason 语音呼叫应答返回码
     * @return 错误提示显示内容
     */
    public static int getCallFailReason(int reason) {
        // indexOfKey is checked first because get returns 0 for a missing key; for example 175603
        // gives the refuse text, while 999 gives ec_voip_call_fail.
        return (sReasonsMap != null && sReasonsMap.indexOfKey(reason) >= 0) ? sReasonsMap.get(reason)
                : R.string.ec_voip_call_fail;
    }

}
