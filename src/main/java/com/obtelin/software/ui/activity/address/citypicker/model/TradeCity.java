/*
 * Mutable holder for five public string fields: an id, an address, a name, a pinyin value and a
 * city. Because every field is public, the getters and setters are only one way to reach them.
 * toString prints all five fields, and string concatenation renders any null one as the word null.
 */
package com.obtelin.software.ui.activity.address.citypicker.model;

public class TradeCity   {
	public String tradeCityId;
	public String tradeCityAddress;
	public String tradeCityName;
	public String pinyin;
	/**
	 * Has a setter but no getter, so it is read directly or through toString.
	 */
	public String city;

	public void setCity(String city) {
		this.city = city;
	}

	public String getTradeCityid() {
		return tradeCityId;
	}

	public void setTradeCityid(String tradeCityId) {
		this.tradeCityId = tradeCityId;
	}

	public String getTradeCityAddress() {
		return tradeCityAddress;
	}

	public void setTradeCityAddress(String tradeCityAddress) {
		this.tradeCityAddress = tradeCityAddress;
	}

	public String getTradeCityName() {
		return tradeCityName;
	}

	public void setTradeCityName(String tradeCityName) {
		this.tradeCityName = tradeCityName;
	}


	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	@Override
	public String toString() {
		return "TradeCity{" +
				"tradeCityId='" + tradeCityId + '\'' +
				", tradeCityAddress='" + tradeCityAddress + '\'' +
				", tradeCityName='" + tradeCityName + '\'' +
				", pinyin='" + pinyin + '\'' +
				", city='" + city + '\'' +
				'}';
	}
}
