package com.garrenex.views.vo;

import com.garrenex.client.dao.VideoRssItem;

/**
 * A video row of this version: the same thing as the main program's VideoRssItem, whose title,
 * link, description, thumbnail and favourite flag it uses.
 */
public class Video extends VideoRssItem {

    private static final long serialVersionUID = 1L;
}
