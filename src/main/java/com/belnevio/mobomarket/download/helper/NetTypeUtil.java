/*
 * Classifies the active connection into an integer code and reduces it to a yes/no answer about
 * WAP access. getNetworkType asks ConnectivityManager for the active network and splits wifi from
 * mobile. On mobile it uses the system default proxy host and the network's extra info string to
 * pick a WAP variant. isWapNetwork is the only public entry and maps codes 3, 4 and 5 to true.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

public class NetTypeUtil {

    /**
     * 获取当前的网络模式
     *
     * @param context
     * @return 0：无网络 1：wifi网络 2:其他网络(只有cmnet,uninet,3gnet) 3:移动wap网络(只有cmwap) 4:联通wap(只有3gwap,uniwap)
     * 5:其他代理网络 6:其他网络类型或获取失败
     */
    private static int getNetworkType(final Context context) {
        // Starting at 6 means any active type that is neither wifi nor mobile, such as ethernet,
        // falls through every branch and returns 6.
        int nType = 6;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                //网络状况：无网络
                LogUtil.debug("", "=====================>无网络");
                nType = 0;
            } else {
                int nNetworkType = networkInfo.getType();
                if (nNetworkType == ConnectivityManager.TYPE_WIFI) {//wifi网络类型
                    LogUtil.debug("", "=====================>wifi网络");
                    nType = 1;
                } else if (nNetworkType == ConnectivityManager.TYPE_MOBILE) {//移动联通2g，3g网络类型
                    // An empty default proxy host is what separates direct mobile access (2) from
                    // the proxied WAP codes 3 to 5.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {//其他网络（只有cmnet,uninet,3gnet）
                        nType = 2;
                    } else {//移动联通wap 联通3gwap,uniwap
                        String netMode = networkInfo.getExtraInfo();
                        LogUtil.debug("", "netMode ================== " + netMode);
                        if (netMode != null) {
                            // Lowercasing lets an extra info of "CMWAP" match the same way as
                            // "cmwap".
                            netMode = netMode.toLowerCase();
                            if (netMode.equals("cmwap")) {//中国移动
                                nType = 3;
                                LogUtil.debug("", "=====================>移动wap网络");
                            } else if (netMode.equals("3gwap") || netMode.equals("uniwap")) {//中国联通
                                nType = 4;
                                LogUtil.debug("", "=====================>联通wap网络");
                            } else {
                                nType = 5;
                            }
                        } else {
                            // 其他链接
                            nType = 5;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null context, ends as 6, so isWapNetwork answers false
            // rather than throwing.
            nType = 6;
        }
        return nType;
    }

    /**
     * 是否是Wap网络
     */
    public static boolean isWapNetwork(final Context context) {
        int type = getNetworkType(context);
        if (type == 3 || type == 4
                || type == 5) {
            return true;
        }
        return false;
    }

}
