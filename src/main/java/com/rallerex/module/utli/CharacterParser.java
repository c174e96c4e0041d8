/*
 * Thin wrapper that hands the text to PingYinUtil.getPingYin, so its conversion rules apply here
 * unchanged.
 */
package com.rallerex.module.utli;

import com.rallerex.module.query.PingYinUtil;

/**
 * 汉字转拼音
 */
public class CharacterParser {

	public String getSelling(String chs) {
		return PingYinUtil.getPingYin(chs);
	}
}
