/*
 * Carries one divination result between Android components as a Parcelable. writeToParcel flattens
 * every field into a Parcel, and CREATOR rebuilds the object through the Parcel constructor, which
 * reads the fields back in the same order. The casting date travels as a Serializable, and the
 * hexagram lines and texts travel as Parcel arrays.
 */
package com.ralrazo.CommData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one divination (起卦): the person, the casting time in both calendars, the
 * hexagrams (本卦, 伏卦, 变卦, 互卦, 错卦) with their lines, and the reading.
 */
public class DivineInfo implements Parcelable {

	public String sTitle;
	public String sName;
	public String sSex;
	public int iBirthYear;
	/** Casting time (起卦时间). */
	public DateInfo qgDate;
	public String sNlDate;
	public String sJqInfo;
	public String sGzInfo;
	public String sXkInfo;
	public String sGuaName;
	public String sFguaName;
	public String sBguaName;
	public String sCguaName;
	public String sZguaName;
	/** Lines of each hexagram, bottom first. */
	public int[] vecgua;
	public int[] vecfgua;
	public int[] vecbgua;
	public int[] veccgua;
	public int[] veczgua;
	/** The moving line (动爻). */
	public int iDy;
	/** 吉 / 凶 verdict. */
	public String sJxFlag;
	public String sDsResult;
	public String sUpdateFlag;
	public String sGcInfo;
	public String[] vecGuaTitle;
	public String[] vecGuaInfo;
	public String[] vecYcTitle;
	public String[] vecYcInfo;

	public DivineInfo() {
	}

	/**
	 * Reads the fields strictly in the order writeToParcel writes them. A Parcel carries no field
	 * names, so adding, removing or moving a field on only one side shifts every later value.
	 */
	protected DivineInfo(Parcel in) {
		sTitle = in.readString();
		sName = in.readString();
		sSex = in.readString();
		iBirthYear = in.readInt();
		// The cast holds because writeToParcel writes qgDate with writeSerializable. A null qgDate
		// comes back as null.
		qgDate = (DateInfo) in.readSerializable();
		sNlDate = in.readString();
		sJqInfo = in.readString();
		sGzInfo = in.readString();
		sXkInfo = in.readString();
		sGuaName = in.readString();
		sFguaName = in.readString();
		sBguaName = in.readString();
		sCguaName = in.readString();
		sZguaName = in.readString();
		// An array written as null by writeIntArray comes back as null, not as an empty array. The
		// same holds for the string arrays below.
		vecgua = in.createIntArray();
		vecfgua = in.createIntArray();
		vecbgua = in.createIntArray();
		veccgua = in.createIntArray();
		veczgua = in.createIntArray();
		iDy = in.readInt();
		sJxFlag = in.readString();
		sDsResult = in.readString();
		sUpdateFlag = in.readString();
		sGcInfo = in.readString();
		vecGuaTitle = in.createStringArray();
		vecGuaInfo = in.createStringArray();
		vecYcTitle = in.createStringArray();
		vecYcInfo = in.createStringArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sTitle);
		dest.writeString(sName);
		dest.writeString(sSex);
		dest.writeInt(iBirthYear);
		dest.writeSerializable(qgDate);
		dest.writeString(sNlDate);
		dest.writeString(sJqInfo);
		dest.writeString(sGzInfo);
		dest.writeString(sXkInfo);
		dest.writeString(sGuaName);
		dest.writeString(sFguaName);
		dest.writeString(sBguaName);
		dest.writeString(sCguaName);
		dest.writeString(sZguaName);
		dest.writeIntArray(vecgua);
		dest.writeIntArray(vecfgua);
		dest.writeIntArray(vecbgua);
		dest.writeIntArray(veccgua);
		dest.writeIntArray(veczgua);
		dest.writeInt(iDy);
		dest.writeString(sJxFlag);
		dest.writeString(sDsResult);
		dest.writeString(sUpdateFlag);
		dest.writeString(sGcInfo);
		dest.writeStringArray(vecGuaTitle);
		dest.writeStringArray(vecGuaInfo);
		dest.writeStringArray(vecYcTitle);
		dest.writeStringArray(vecYcInfo);
	}

	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild a DivineInfo from a Parcel. newArray
	 * supplies typed arrays of the class.
	 */
	public static final Creator<DivineInfo> CREATOR = new Creator<DivineInfo>() {
		@Override
		public DivineInfo createFromParcel(Parcel in) {
			return new DivineInfo(in);
		}

		@Override
		public DivineInfo[] newArray(int size) {
			return new DivineInfo[size];
		}
	};
}
