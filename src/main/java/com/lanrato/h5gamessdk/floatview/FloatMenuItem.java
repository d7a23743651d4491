/*
 * Holds one floating-menu entry's position index, title, resource id, enabled flag, action data
 * and red-dot flag, all changeable through setters. Four index constants are fixed at 0–3, while
 * six more start at -1 and can be reassigned.
 */
package com.lanrato.h5gamessdk.floatview;

public class FloatMenuItem {
	/**
	 * 动态排列标识
	 */
	public static final int FLOAT_MENU_INDEX_USERINFO=0;
	public static final int FLOAT_MENU_INDEX_GIFT=1;
	public static final int FLOAT_MENU_INDEX_NOTICE=2;
	public static final int FLOAT_MENU_INDEX_SERVICE=3;
	/**
	 * Unlike the constants above, these are not final, so their values can change at run time; all
	 * share -1 until assigned.
	 */
	public static int FLOAT_MENU_INDEX_SHARE=-1;
	public static int FLOAT_MENU_INDEX_WX=-1;
	public static int FLOAT_MENU_INDEX_BBS=-1;
	public static int FLOAT_MENU_INDEX_FULI=-1;
	public static int FLOAT_MENU_INDEX_ACTIVE=-1;
    public static int FLOAT_MENU_INDEX_DOWNLOAD=-1;
	
	private int index;
	private String menuTitle;
	private int menuResId;
	private boolean isAvailable;
	/**
	 * Neither constructor sets this, so it stays null until setActionData is called.
	 */
	private String actionData;
	private boolean isShowRedPoint = false;// 是否显示红点


	/**
	 * Delegates with the red dot off, the same as the field's default.
	 */
	public FloatMenuItem(int index, String title, int resId, boolean available) {
		this(index, title, resId, available, false);
	}

	public FloatMenuItem(int index, String title, int resId, boolean available, boolean isShowRedPoint){
		this.index = index;
		this.menuResId = resId;
		this.menuTitle = title;
		this.isAvailable = available;
		this.isShowRedPoint = isShowRedPoint;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
	public int getMenuResId() {
		return menuResId;
	}
	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}
	public boolean isAvailable() {
		return isAvailable;
	}
	public void setAvailable(boolean available) {
		this.isAvailable = available;
	}

	public String getActionData() {
		return actionData;
	}

	public void setActionData(String actionData) {
		this.actionData = actionData;
	}

	public boolean isShowRedPoint() {
		return isShowRedPoint;
	}

	/**
	 * Any caller can switch the red dot after construction.
	 */
	public void setShowRedPoint(boolean isShowRedPoint) {
		this.isShowRedPoint = isShowRedPoint;
	}
}
