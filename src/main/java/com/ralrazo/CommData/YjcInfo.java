/*
 * Holds the almanac of one day as plain strings and lists set by callers, with one rule beyond
 * storage: the 宜 and 忌 texts are kept in step with their item lists, because setStrYi and setStrJi
 * store the text and at once rebuild its list through splitItems. Most string fields start as "",
 * while the two 吉凶 containers start as null until they are set. Instances are Serializable, so
 * every field, the lists included, travels with a serialized copy.
 */
package com.ralrazo.CommData;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The almanac (黄历) of one day: 宜/忌 items, gan-zhi, clash, gods' directions, lunar date and hour luck.
 */
public class YjcInfo implements Serializable {

	/**
	 * Serialized copies read back only while this value matches; fields can be added compatibly
	 * without changing it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starting at "" lets readers show or concatenate a field that was never set without a null
	 * check.
	 */
	private String strChineseEra = "";
	private String strChong = "";
	private String strTianGanYear = "";
	private String strTianGanMonth = "";
	private String strTianGanDay = "";
	private String strTianGanTime = "";
	private String strNoliInfo = "";
	private String strNongliYear = "";
	private String strNongliMonth = "";
	private String strNongliDay = "";
	private String str28Star = "";
	private String strBaZi = "";
	private String strCaiShen = "";
	private String strFuShen = "";
	private String strXiShen = "";
	private String strMenVIP = "";
	private String strWomenVIP = "";
	private String strDateXin = "";
	private String strJiSheng = "";
	private String strXiongSheng = "";
	private String strJianChu = "";
	private String strJieQi = "";
	private String strPenZu = "";
	private String strTaiSheng = "";
	private String strWeekDay = "";
	private String strWeekInYear = "";
	private String strWuXing = "";
	private String strZhiShen = "";
	private String weekOfYear = "";
	private String yearShenXiao = "";
	/**
	 * This has no initial value, so getArrayJiXiong returns null until setArrayJiXiong is called,
	 * unlike arrayYi and arrayJi below.
	 */
	private ArrayList<String> arrayJiXiong;
	/**
	 * This is also null until set; the array is stored and returned as given, so a change through
	 * either reference is seen by both.
	 */
	private String[] arrayJiXHours;

	public String getStrChineseEra() {
		return strChineseEra;
	}

	/**
	 * Unlike setStrYi and setStrJi, this setter and the other plain ones store null as given, so a
	 * getter may return null after such a call.
	 */
	public void setStrChineseEra(String strChineseEra) {
		this.strChineseEra = strChineseEra;
	}

	public String getStrChong() {
		return strChong;
	}

	public void setStrChong(String strChong) {
		this.strChong = strChong;
	}

	public String getStrTianGanYear() {
		return strTianGanYear;
	}

	public void setStrTianGanYear(String strTianGanYear) {
		this.strTianGanYear = strTianGanYear;
	}

	public String getStrTianGanMonth() {
		return strTianGanMonth;
	}

	public void setStrTianGanMonth(String strTianGanMonth) {
		this.strTianGanMonth = strTianGanMonth;
	}

	public String getStrTianGanDay() {
		return strTianGanDay;
	}

	public void setStrTianGanDay(String strTianGanDay) {
		this.strTianGanDay = strTianGanDay;
	}

	public String getStrTianGanTime() {
		return strTianGanTime;
	}

	public void setStrTianGanTime(String strTianGanTime) {
		this.strTianGanTime = strTianGanTime;
	}

	public String getStrNoliInfo() {
		return strNoliInfo;
	}

	public void setStrNoliInfo(String strNoliInfo) {
		this.strNoliInfo = strNoliInfo;
	}

	public String getStrNongliYear() {
		return strNongliYear;
	}

	public void setStrNongliYear(String strNongliYear) {
		this.strNongliYear = strNongliYear;
	}

	public String getStrNongliMonth() {
		return strNongliMonth;
	}

	public void setStrNongliMonth(String strNongliMonth) {
		this.strNongliMonth = strNongliMonth;
	}

	public String getStrNongliDay() {
		return strNongliDay;
	}

	public void setStrNongliDay(String strNongliDay) {
		this.strNongliDay = strNongliDay;
	}

	public String getStr28Star() {
		return str28Star;
	}

	public void setStr28Star(String str28Star) {
		this.str28Star = str28Star;
	}

	public String getStrBaZi() {
		return strBaZi;
	}

	public void setStrBaZi(String strBaZi) {
		this.strBaZi = strBaZi;
	}

	public String getStrCaiShen() {
		return strCaiShen;
	}

	public void setStrCaiShen(String strCaiShen) {
		this.strCaiShen = strCaiShen;
	}

	public String getStrFuShen() {
		return strFuShen;
	}

	public void setStrFuShen(String strFuShen) {
		this.strFuShen = strFuShen;
	}

	public String getStrXiShen() {
		return strXiShen;
	}

	public void setStrXiShen(String strXiShen) {
		this.strXiShen = strXiShen;
	}

	public String getStrMenVIP() {
		return strMenVIP;
	}

	public void setStrMenVIP(String strMenVIP) {
		this.strMenVIP = strMenVIP;
	}

	public String getStrWomenVIP() {
		return strWomenVIP;
	}

	public void setStrWomenVIP(String strWomenVIP) {
		this.strWomenVIP = strWomenVIP;
	}

	public String getStrDateXin() {
		return strDateXin;
	}

	public void setStrDateXin(String strDateXin) {
		this.strDateXin = strDateXin;
	}

	public String getStrJiSheng() {
		return strJiSheng;
	}

	public void setStrJiSheng(String strJiSheng) {
		this.strJiSheng = strJiSheng;
	}

	public String getStrXiongSheng() {
		return strXiongSheng;
	}

	public void setStrXiongSheng(String strXiongSheng) {
		this.strXiongSheng = strXiongSheng;
	}

	public String getStrJianChu() {
		return strJianChu;
	}

	public void setStrJianChu(String strJianChu) {
		this.strJianChu = strJianChu;
	}

	public String getStrJieQi() {
		return strJieQi;
	}

	public void setStrJieQi(String strJieQi) {
		this.strJieQi = strJieQi;
	}

	public String getStrPenZu() {
		return strPenZu;
	}

	public void setStrPenZu(String strPenZu) {
		this.strPenZu = strPenZu;
	}

	public String getStrTaiSheng() {
		return strTaiSheng;
	}

	public void setStrTaiSheng(String strTaiSheng) {
		this.strTaiSheng = strTaiSheng;
	}

	public String getStrWeekDay() {
		return strWeekDay;
	}

	public void setStrWeekDay(String strWeekDay) {
		this.strWeekDay = strWeekDay;
	}

	public String getStrWeekInYear() {
		return strWeekInYear;
	}

	public void setStrWeekInYear(String strWeekInYear) {
		this.strWeekInYear = strWeekInYear;
	}

	public String getStrWuXing() {
		return strWuXing;
	}

	public void setStrWuXing(String strWuXing) {
		this.strWuXing = strWuXing;
	}

	public String getStrZhiShen() {
		return strZhiShen;
	}

	public void setStrZhiShen(String strZhiShen) {
		this.strZhiShen = strZhiShen;
	}

	public String getWeekOfYear() {
		return weekOfYear;
	}

	public void setWeekOfYear(String weekOfYear) {
		this.weekOfYear = weekOfYear;
	}

	public String getYearShenXiao() {
		return yearShenXiao;
	}

	public void setYearShenXiao(String yearShenXiao) {
		this.yearShenXiao = yearShenXiao;
	}

	public ArrayList<String> getArrayJiXiong() {
		return arrayJiXiong;
	}

	public void setArrayJiXiong(ArrayList<String> arrayJiXiong) {
		this.arrayJiXiong = arrayJiXiong;
	}

	public String[] getArrayJiXHours() {
		return arrayJiXHours;
	}

	public void setArrayJiXHours(String[] arrayJiXHours) {
		this.arrayJiXHours = arrayJiXHours;
	}

	/**
	 * These fields are declared next to the members that use them; strYi and strJi must change
	 * only through their setters, so that the item lists stay in step with the text.
	 */
	private String strYi = "";
	private String strJi = "";
	/**
	 * These start empty rather than null, so getArrayYi and getArrayJi give an empty list before
	 * any text is set.
	 */
	private ArrayList<String> arrayYi = new ArrayList<String>();
	private ArrayList<String> arrayJi = new ArrayList<String>();
	/**
	 * The direction values are stored and returned as given, with no range check, and this class
	 * gives the numbers no meaning.
	 */
	private int caiShenDirection;
	private int fuShenDirection;
	private int xiShenDirection;
	private int menShenDirection;
	private int womenShenDirection;

	/** The 宜 items, separated by spaces. */
	public String getStrYi() {
		return strYi;
	}

	public void setStrYi(String strYi) {
		// A null text is stored as "", which keeps getStrYi non-null and gives splitItems a string
		// to work on.
		this.strYi = strYi == null ? "" : strYi;
		// Each call builds a new list to replace the old one, so a list obtained earlier from
		// getArrayYi keeps the old items.
		this.arrayYi = splitItems(this.strYi);
	}

	/** The 忌 items, separated by spaces. */
	public String getStrJi() {
		return strJi;
	}

	public void setStrJi(String strJi) {
		this.strJi = strJi == null ? "" : strJi;
		this.arrayJi = splitItems(this.strJi);
	}

	/**
	 * This returns the held list itself, so adding to it changes this object's items without
	 * touching strYi.
	 */
	public ArrayList<String> getArrayYi() {
		return arrayYi;
	}

	public ArrayList<String> getArrayJi() {
		return arrayJi;
	}

	private static ArrayList<String> splitItems(String s) {
		ArrayList<String> list = new ArrayList<String>();
		// Trimming first keeps a leading blank from producing an empty first item. For example, "
		// 嫁娶  祭祀 " trims to "嫁娶  祭祀" and splits on the run of spaces into [嫁娶, 祭祀]. \\s matches
		// only ASCII whitespace, so a full-width space does not separate items.
		for (String item : s.trim().split("\\s+")) {
			// "".split gives one empty string, so this check is what turns a blank text into an
			// empty list.
			if (item.length() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The direction accessors use capitalised names, unlike the other getters and setters in this
	 * class.
	 */
	public int GetCaiShenDirection() {
		return caiShenDirection;
	}

	public void SetCaiShenDirection(int direction) {
		this.caiShenDirection = direction;
	}

	public int GetFuShenDirection() {
		return fuShenDirection;
	}

	public void SetFuShenDirection(int direction) {
		this.fuShenDirection = direction;
	}

	public int GetXiShenDirection() {
		return xiShenDirection;
	}

	public void SetXiShenDirection(int direction) {
		this.xiShenDirection = direction;
	}

	public int GetMenShenDirection() {
		return menShenDirection;
	}

	public void SetMenShenDirection(int direction) {
		this.menShenDirection = direction;
	}

	public int GetWomenShenDirection() {
		return womenShenDirection;
	}

	public void SetWomenShenDirection(int direction) {
		this.womenShenDirection = direction;
	}

}
