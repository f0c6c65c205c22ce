package com.ralrazo.CommData;

/**
 * Festival names of one day, each "" when there is none: lunar (strNlFtv), solar (strGlFtv),
 * solar term (strJqFtv), Buddhist (strFoLi), Taoist (strDaoLi) and internet festivals
 * (strWangLuoJirRi). Several names in one field are joined by commas.
 */
public class FestivalInfo {
    public String strNlFtv = "";
    public String strGlFtv = "";
    public String strJqFtv = "";
    public String strFoLi = "";
    public String strDaoLi = "";
    public String strWangLuoJirRi = "";
}
