package com.garrenex.client.dao;

/**
 * A row of the side menu: a section header, a menu row, or the account row.
 */
public interface Item {

	boolean isHeader();

	boolean isMenuItem();

	boolean isMenuItemAlt();
}
