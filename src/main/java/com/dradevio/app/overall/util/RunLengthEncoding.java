package com.dradevio.app.overall.util;

/**
 * 行程编码：连续相同字符写成“次数+字符”，如 AAABBC -> 3A2B1C
 */
public class RunLengthEncoding {

	public String encode(String source) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < source.length()) {
			char c = source.charAt(i);
			int j = i;
			while (j < source.length() && source.charAt(j) == c) {
				j++;
			}
			sb.append(j - i).append(c);
			i = j;
		}
		return sb.toString();
	}

	public String decode(String source) {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (Character.isDigit(c)) {
				count = count * 10 + (c - '0');
			} else {
				for (int k = 0; k < count; k++) {
					sb.append(c);
				}
				count = 0;
			}
		}
		return sb.toString();
	}
}
