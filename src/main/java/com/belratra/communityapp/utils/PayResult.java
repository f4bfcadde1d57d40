/*
 * Splits the payment result string on semicolons and keeps resultStatus and result; any other key
 * is skipped, and a key that never appears leaves its field null.
 */
package com.belratra.communityapp.utils;

/** 解析支付宝返回的 resultStatus={…};memo={…};result={…} */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus="))
				resultStatus = value(part);
			else if (part.startsWith("result="))
				result = value(part);
		}
	}

	// key={value} 中的 value
	private static String value(String part) {
		// E.g. "result={a}b}" gives "a}b", since the value ends at the last brace.
		return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
