/*
 * Mutable bean describing the moon on a lunar day: the lunar day itself, a numbered moon phase
 * with its name, an angle note, a phase-type description and a longer analysis text. All state is
 * private and is read and written only through plain getters and setters.
 */
package com.ralrazo.CommData.moon;

public class MoonInfo {
	
	//描述内容
	private String characterAnalysis;
	//阴历日
	private String lunarDay;
	//月相序号
	private int moonTypeIndex;
	//月相名
	private String moonType;
	//月相角度描述说明
	private String angleInfo;
	//月相类型信息
	private String moonTypeDescription;
	
	/**
	 * The empty constructor leaves every string null and the phase index at 0, so the bean is
	 * filled field by field through the setters.
	 */
	public MoonInfo(){
		
	}

	public String getCharacterAnalysis() {
		return characterAnalysis;
	}

	public void setCharacterAnalysis(String characterAnalysis) {
		this.characterAnalysis = characterAnalysis;
	}

	public String getLunarDay() {
		return lunarDay;
	}

	public void setLunarDay(String lunarDay) {
		this.lunarDay = lunarDay;
	}

	public int getMoonTypeIndex() {
		return moonTypeIndex;
	}

	public void setMoonTypeIndex(int moonTypeIndex) {
		this.moonTypeIndex = moonTypeIndex;
	}

	public String getMoonType() {
		return moonType;
	}

	public void setMoonType(String moonType) {
		this.moonType = moonType;
	}

	public String getAngleInfo() {
		return angleInfo;
	}

	public void setAngleInfo(String angleInfo) {
		this.angleInfo = angleInfo;
	}

	public String getMoonTypeDescription() {
		return moonTypeDescription;
	}

	public void setMoonTypeDescription(String moonTypeDescription) {
		this.moonTypeDescription = moonTypeDescription;
	}
	
	
	
}
