/*
 * Plain holder for a text, a type code, a password flag and a maximum length.
 */
package com.pelvanex.TonTonDungeon;

class KeyboardInfo {
	 
	public String strText;
	public int nType;
	public boolean bPassword;
	public int nMaxLength;
	
	
	/**
	 * Leaves the text null, both numbers zero and the flag false until assigned.
	 */
	public KeyboardInfo() {}
	
	public KeyboardInfo(String strText, int nType, boolean bPassword, int nMaxLength)
	{
		this.strText = strText;
		this.nType = nType;
		this.bPassword = bPassword;
		this.nMaxLength = nMaxLength;
	}
}
