package com.http;

public final class Converter {
	
	/**
	 * This method returns an integer by looking at
	 * the initial segment of the String before
	 * other characters start
	 * For example <code>
	 * parseLeadingInt("4asdf0") = 4<br>
	 * parseLeadingInt("asdf40") = 0<br>
	 * parseLeadingInt("-10asdsd") = 0<br>
	 * parseLeadingInt("+5asdad") = 0<br>
	 * parseLeadingInt("") = 0<br>
	 * parseLeadingInt(null) = 0</code><br>
	 * 
	 * @param inStr The String to be parsed
	 * @return int The leading integer of the String
	 */
	public static int parseLeadingInt(String inStr) {
		if (inStr == null) {
			return 0;
		}
		try {
			char[] charArr = inStr.trim().toCharArray();
			StringBuilder sb = new StringBuilder();
			for (char ch : charArr) {
				if (ch < '0' || ch > '9') 
					break;
				sb.append(ch);
			}
			return Integer.parseInt(sb.toString());
		} catch (Exception e) {
			/*
			 * if anything goes wrong return 0
			 */
			return 0;
		}
	}

	public static byte[] floatToBytes(float value) {
		int bits = Float.floatToIntBits(value);
		return new byte[] { (byte) (bits >>> 24), (byte) (bits >>> 16),
				(byte) (bits >>> 8), (byte) bits };
	}
}
