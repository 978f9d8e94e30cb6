package com.garrenex.views.vo;

/**
 * A header row of the side menu.
 */
public class HeaderItem extends Channel {
}
