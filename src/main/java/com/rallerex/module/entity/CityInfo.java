/*
 * Holds one city with its province, a set of integer settings and coordinates. The two
 * constructors fill the city data, and the longer one also fills rule, province code and province
 * name. Province, province short form, letter and pinyin are set only through setters. Setting the
 * province also derives its short form from a fixed table, so setProvince has to run before
 * getProvince_short gives a matching value.
 */
package com.rallerex.module.entity;

import java.io.Serializable;

public class CityInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * These private strings start as "" so their getters return empty text, not null, until a
	 * setter runs.
	 */
	private String province = "";
	private String province_short = "";
	private String letter = "";
	private String pinyin ="";
	
	/**
	 * Public strings also default to "" and the integer settings default to 0, so a record built
	 * with the no-argument constructor never holds null in these fields.
	 */
	public String province_code = "";
	public String province_name = "";
	public String city_name = "";
	public String city_code = "";
	public String abbr = "";
	public String rule = "";
	public int engine = 0;
	public int engineno = 0;
	public int classb = 0;
	public int classa = 0;
	public int classno = 0;
	public int regist = 0;
	public int registno = 0;
	/**
	 * No constructor sets lon or lat, so they stay 0.0 until setLon and setLat are called.
	 */
	public double lon;
	public double lat;
	
	
	
	public CityInfo() {
		super();
	}

	/**
	 * This shorter form leaves rule, province_code and province_name at their "" defaults.
	 */
	public CityInfo(String city_name, String city_code, String abbr,
			int engine, int engineno, int classb, int classa, int classno,
			int regist, int registno) {
		super();
		this.city_name = city_name;
		this.city_code = city_code;
		this.abbr = abbr;
		this.engine = engine;
		this.engineno = engineno;
		this.classb = classb;
		this.classa = classa;
		this.classno = classno;
		this.regist = regist;
		this.registno = registno;
	}

	/**
	 * The argument order starts with rule, which differs from the field order, so callers must
	 * pass rule first and then the province code and name.
	 */
	public CityInfo(String rule, String province_code, String province_name,
			String city_name, String city_code, String abbr, int engine,
			int engineno, int classb, int classa, int classno, int regist,
			int registno) {
		super();
		this.rule = rule;
		this.province_code = province_code;
		this.province_name = province_name;
		this.city_name = city_name;
		this.city_code = city_code;
		this.abbr = abbr;
		this.engine = engine;
		this.engineno = engineno;
		this.classb = classb;
		this.classa = classa;
		this.classno = classno;
		this.regist = regist;
		this.registno = registno;
	}
	
	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public void setRule(String rule)
	{
	    this.rule=rule;
	}
	public String getRule()
	{
	    return this.rule;
	}
	public String getAbbr() {
		return abbr;
	}
	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}
	public int getEngine() {
		return engine;
	}
	public void setEngine(int engine) {
		this.engine = engine;
	}
	public int getEngineno() {
		return engineno;
	}
	public void setEngineno(int engineno) {
		this.engineno = engineno;
	}
	public int getClassb() {
		return classb;
	}
	public void setClassb(int classb) {
		this.classb = classb;
	}
	public int getClassa() {
		return classa;
	}
	public void setClassa(int classa) {
		this.classa = classa;
	}
	public int getClassno() {
		return classno;
	}
	public void setClassno(int classno) {
		this.classno = classno;
	}
	public int getRegist() {
		return regist;
	}
	public void setRegist(int regist) {
		this.regist = regist;
	}
	public int getRegistno() {
		return registno;
	}
	public void setRegistno(int registno) {
		this.registno = registno;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getProvince() {
		return province;
	}
	/**
	 * Stores the name first, then compares it with 34 full names by exact equals; on a match it
	 * stores the paired short form through setProvince_short. A name with an extra space or any
	 * other difference matches nothing, and province_short keeps its earlier value. That value is
	 * "" on a new object but may be stale: if a matching name is set and then a non-matching one,
	 * the first short form stays. A null argument is stored and then throws NullPointerException
	 * at the first equals.
	 */
	public void setProvince(String province) {
		this.province = province;
		if(province.equals("\u5317\u4EAC\u5E02")){
			setProvince_short("\u4eac");
		}else if(province.equals("\u5929\u6d25\u5e02")){
			setProvince_short("\u6d25");
		}else if(province.equals("\u91cd\u5e86\u5e02")){
			setProvince_short("\u6e1d");
		}else if(province.equals("\u4e0a\u6d77\u5e02")){
			setProvince_short("\u6caa");
		}else if(province.equals("\u6cb3\u5317\u7701")){
			setProvince_short("\u5180");
		}else if(province.equals("\u5c71\u897f\u7701")){
			setProvince_short("\u664b");
		}else if(province.equals("\u8fbd\u5b81\u7701")){
			setProvince_short("\u8fbd");
		}else if(province.equals("\u5409\u6797\u7701")){
			setProvince_short("\u5409");
		}else if(province.equals("\u9ed1\u9f99\u6c5f\u7701")){
			setProvince_short("\u9ed1");
		}else if(province.equals("\u6c5f\u82cf\u7701")){
			setProvince_short("\u82cf");
		}else if(province.equals("\u6d59\u6c5f\u7701")){
			setProvince_short("\u6d59");
		}else if(province.equals("\u5b89\u5fbd\u7701")){
			setProvince_short("\u7696");
		}else if(province.equals("\u798f\u5efa\u7701")){
			setProvince_short("\u95fd");
		}else if(province.equals("\u6c5f\u897f\u7701")){
			setProvince_short("\u8d63");
		}else if(province.equals("\u5c71\u4e1c\u7701")){
			setProvince_short("\u9c81");
		}else if(province.equals("\u6cb3\u5357\u7701")){
			setProvince_short("\u8c6b");
		}else if(province.equals("\u6e56\u5317\u7701")){
			setProvince_short("\u9102");
		}else if(province.equals("\u6e56\u5357\u7701")){
			setProvince_short("\u6e58");
		}else if(province.equals("\u5e7f\u4e1c\u7701")){
			setProvince_short("\u7ca4");
		}else if(province.equals("\u6d77\u5357\u7701")){
			setProvince_short("\u743c");
		}else if(province.equals("\u56db\u5ddd\u7701")){
			setProvince_short("\u5ddd");
		}else if(province.equals("\u8d35\u5dde\u7701")){
			setProvince_short("\u8d35");
		}else if(province.equals("\u4e91\u5357\u7701")){
			setProvince_short("\u4e91");
		}else if(province.equals("\u9655\u897f\u7701")){
			setProvince_short("\u9655");
		}else if(province.equals("\u7518\u8083\u7701")){
			setProvince_short("\u7518");
		}else if(province.equals("\u9752\u6d77\u7701")){
			setProvince_short("\u9752");
		}else if(province.equals("\u53f0\u6e7e\u7701")){
			setProvince_short("\u53f0");
		}else if(province.equals("\u5185\u8499\u53e4\u81ea\u6cbb\u533a")){
			setProvince_short("\u8499");
		}else if(province.equals("\u5e7f\u897f\u58ee\u65cf\u81ea\u6cbb\u533a")){
			setProvince_short("\u6842");
		}else if(province.equals("\u5b81\u590f\u56de\u65cf\u81ea\u6cbb\u533a")){
			setProvince_short("\u5b81");
		}else if(province.equals("\u65b0\u7586\u7ef4\u543e\u5c14\u81ea\u6cbb\u533a")){
			setProvince_short("\u65b0");
		}else if(province.equals("\u897f\u85cf\u81ea\u6cbb\u533a")){
			setProvince_short("\u85cf");
		}else if(province.equals("\u9999\u6e2f\u7279\u522b\u884c\u653f\u533a")){
			setProvince_short("\u6e2f");
		}else if(province.equals("\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a")){
			setProvince_short("\u6fb3");
		}
	}
	public String getProvince_short() {
		return province_short;
	}
	/**
	 * Writes the short form directly without checking it against province, so a caller can make
	 * the two disagree.
	 */
	public void setProvince_short(String province_short) {
		this.province_short = province_short;
	}
	
	
	
}
