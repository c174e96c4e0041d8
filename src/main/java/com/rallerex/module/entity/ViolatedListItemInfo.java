package com.rallerex.module.entity;

/**
 * One violation record: date, place (area), act, id, points (fen), fine (money) and whether it
 * has been handled.
 */
public class ViolatedListItemInfo {
	private String date;
	private String area;
	private String act;
	private String id;
	private int fen;
	private int money;
	private String handled;

	/**
	 * There are no setters, so a record is fixed once built. fen and money are whole numbers.
	 */
	public ViolatedListItemInfo(String date, String area, String act, String id, int fen, int money, String handled) {
		this.date = date;
		this.area = area;
		this.act = act;
		this.id = id;
		this.fen = fen;
		this.money = money;
		this.handled = handled;
	}

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAct() {
		return act;
	}

	public int getFen() {
		return fen;
	}

	public int getMoney() {
		return money;
	}
}
