/*
 * Parses text read from a QR code into a pair of identifiers at index 0 and index 1. analysis
 * reads a fixed two-part form. analyticalData scans for every bracketed part and picks out IMEI,
 * ICCID, PN or SN values by their labels.
 */
package com.rallerex.module.utli;

import java.util.ArrayList;
import java.util.List;

public class UtilErWeiMa {

	/**
	 * 解析二维码数据，得到PN和SN
	 * 
	 * @param text 二维码数据
	 * @return 为包含数据的字符串数组 text[0]:PN ,text[1]:SN
	 */
	public static String[] analysis(String text) {
		String[] text2 = null;
		// Example: "[PN:ABC][SN:123]" is trimmed to "PN:ABC][SN:123" and split into "PN:ABC" and
		// "[SN:123"; the leading bracket of the second part is dropped below, giving
		// {"ABC","123"}. The input needs at least one inner "]".
		text2 = text.substring(1, text.length() - 1).split("]");
		String SN = text2[1].substring(1);
		String pn = "";
		String sn = "";
		if (text2[0].startsWith("PN")) {
			pn = text2[0].substring(3);
		}
		if (SN.startsWith("SN")) {
			sn = SN.substring(3);
		}
		return new String[] { pn, sn };
	}
	
	/**
	 * 说明：解析二维码数据,得到数据中的imei和iccid号
	 * @param data
	 *            要解析的二维码数据
	 * @return String[0]为IMEI或PN，String[1]为ICCID或SN；data为null时返回null
	 */
	public static String[] analyticalData(String data) {
		String[] ids=new String[2];
		if (data == null) {
			return null;
		}
		// lastIndex moves to each "]" found, so parts are collected in order; an unmatched "["
		// stops the scan.
		int lastIndex = 0;
		List<String> list = new ArrayList<String>();
		while (lastIndex < data.length()) {
			// 取得“[”的位置
			int firstStartIndex = data.indexOf('[', lastIndex);
			if (-1 == firstStartIndex) {
				break;
			} else {
				lastIndex = firstStartIndex;
			}
			// 取得“]”的位置
			int firstEndIndex = data.indexOf(']', lastIndex);
			if (-1 == firstEndIndex) {
				break;
			} else {
				lastIndex = firstEndIndex;
			}
			list.add(data.substring(firstStartIndex + 1, firstEndIndex));
		}
		if (list != null) {
			/*
			 * 数据格式如：[IMEI:...;ICCID:...;]
			 */
			for (int i = 0; i < list.size(); i++) {
				// The first part shorter than 6 or longer than 100 characters ends the loop, so
				// all later parts are skipped.
				if (list.get(i).length() < 6||list.get(i).length()>100) {
					break;
				}
				int imeiIndex = list.get(i).indexOf("IMEI:", 0);
				int iccidIndex = list.get(i).indexOf("ICCID:", 0);
				int pnIndex = list.get(i).indexOf("PN:", 0);
				int snIndex = list.get(i).indexOf("SN:", 0);
				// 解析IMEI; a value ends at the next ";" or at the end of the part
				if (-1 != imeiIndex) {
					// For "IMEI:123;ICCID:456;" this gives "123", and the ICCID branch gives
					// "456"; later parts overwrite earlier values, and values not found stay null.
					ids[0]=list.get(i).substring(imeiIndex + 5, (list.get(i) + ";").indexOf(';', imeiIndex));
				}
				if (-1 != iccidIndex) {
					ids[1]=list.get(i).substring(iccidIndex + 6, (list.get(i) + ";").indexOf(';', iccidIndex));
				}else if (-1 != pnIndex) {
					ids[0]=list.get(i).substring(pnIndex + 3, list.get(i).length());
				}else if (-1 != snIndex) {
					ids[1]=list.get(i).substring(snIndex + 3, list.get(i).length());
				}

			}
		}
		return ids;
	}
	
}
