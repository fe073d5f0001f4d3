/*
 * Holds one entry's value string, type code, id, name and remark, and splits a combined value into
 * pieces by type. splitValue must run before getPrimaryAddress for DF and WB, whose answers come
 * from the split fields; every other type returns value itself.
 */
package org.weltedex.gamehack;

import org.weltedex.gamehack.ui.SelectionState;

public class SearchEntry extends SelectionState {
	
	/**
	 * Boxed so it can stay null as a third state besides true and false.
	 */
	public Boolean enabled=null;
	public String value;
	public String valueType;
	public int id;
	public String name;
	public String remark;
	
	public String dwordAddress;
	public String wordAddress;
	public String byteAddress;
	public String floatAddress;
	
	/**
	 * Type codes match ignoring case. A known type with too few pieces, or an unknown type, leaves
	 * the fields unchanged, but the piece count is still returned. For example, DF with value
	 * "100;2.5" and rex ";" sets dword to 100 and float to 2.5 and returns 2. A null value throws
	 * NullPointerException.
	 */
	public int splitValue(String rex) {
		String[] tmp = value.split(rex);
		if("DWBF".equalsIgnoreCase(valueType) && tmp.length>3) {
			dwordAddress=tmp[0].trim();
			wordAddress=tmp[1].trim();
			byteAddress=tmp[2].trim();
			floatAddress=tmp[3].trim();
		} else if("DF".equalsIgnoreCase(valueType) && tmp.length>1) {
			dwordAddress=tmp[0].trim();
			floatAddress=tmp[1].trim();
		} else if("WB".equalsIgnoreCase(valueType) && tmp.length>1) {
			wordAddress=tmp[0].trim();
			byteAddress=tmp[1].trim();
		} else if("D".equalsIgnoreCase(valueType)) {
			dwordAddress=tmp[0].trim();
		} else if("F".equalsIgnoreCase(valueType)) {
			floatAddress=tmp[0].trim();
		} else if("B".equalsIgnoreCase(valueType)) {
			byteAddress=tmp[0].trim();
		} else if("W".equalsIgnoreCase(valueType)) {
			wordAddress=tmp[0].trim();
		} else if("DW".equalsIgnoreCase(valueType)) {
			if(tmp.length>1) {
				dwordAddress=tmp[0].trim();
				wordAddress=tmp[1].trim();
			} else {
				dwordAddress=wordAddress=tmp[0];
			}
		}
		return tmp.length;
	}
	
	public String getTypeName() {
		// DF, DW, DWBF and any unknown code all fall through to dword.
		return "D".equalsIgnoreCase(valueType)?"dword":
				"F".equalsIgnoreCase(valueType)?"float":
					"B".equalsIgnoreCase(valueType)?"byte":
						"W".equalsIgnoreCase(valueType)?"word":
							"WB".equalsIgnoreCase(valueType)?"word":
							"dword";
	}
	
	public String getPrimaryAddress() {
		return "DF".equalsIgnoreCase(valueType)?dwordAddress:
			"DW".equalsIgnoreCase(valueType)?value:
			 "WB".equalsIgnoreCase(valueType) ? wordAddress:
			"B".equalsIgnoreCase(valueType)?value: 
			"W".equalsIgnoreCase(valueType)?value:
			value;
	}
	
	@Override
	public String toString() {
		return name + ":" + value;
	}
}
