/*
 * Plain data holder for one phenology entry, with every field kept as a string.
 */
package com.ralrazo.CommData.Phenology;

public class Phenology {
	public String dayOffset;
	public String name;
	public String jieQi;
	public String description;
}
