package com.ralrazo.utils;

//查询url参数
public class NewListUtil {

    /**
     * The first pair named param wins, and "" is returned if none does. Without '?', the
     * whole url is scanned.
     */
    public static String getQueryParam(String url, String param) { //url是完整地址，param是参数名称
        String urlpar = url.substring(url.indexOf("?") + 1); //取出?后面的部分
        String[] arrpar = urlpar.split("&");  //&号分割参数成数组
        for (String tpar : arrpar) {  //遍历参数数组
            if (tpar.startsWith(param + "=")) { //如果此参数名为param
                return tpar.replace(param + "=", ""); //去掉参数名，只返回参数值
            }
        }
        return "";
    }

}
