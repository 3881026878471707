/*
 * Holds a shared, changeable trade id next to fixed three-digit pay code strings and a preference
 * key string.
 */
package com.draratra.XingXing;

public class BillingManager {
	public static String currentTradeId;
	public static final String PAY_CODE_LIGHTNING = "001";
	public static final String PAY_CODE_DEFENSE = "002";
	public static final String PAY_CODE_POWER = "003";
	public static final String BILLING_INFO_PREFERNCE_KEY = "billing_data";
}
