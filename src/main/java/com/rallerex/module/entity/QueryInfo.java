package com.rallerex.module.entity;

import java.io.Serializable;

/**
 * A violation query: city key (e.g. "川A") and code, plate (chepaihao), frame number
 * (chejiahao), engine number (fadongji) and the city's rule string.
 */
public class QueryInfo implements Serializable {
	/**
	 * The version is fixed so serialized queries still read back after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String city;
	private String city_code;
	private String chepaihao;
	private String chejiahao;
	private String fadongji;
	private String rule;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getChepaihao() {
		return chepaihao;
	}

	public void setChepaihao(String chepaihao) {
		this.chepaihao = chepaihao;
	}

	public String getChejiahao() {
		return chejiahao;
	}

	public void setChejiahao(String chejiahao) {
		this.chejiahao = chejiahao;
	}

	public String getFadongji() {
		return fadongji;
	}

	public void setFadongji(String fadongji) {
		this.fadongji = fadongji;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
}
