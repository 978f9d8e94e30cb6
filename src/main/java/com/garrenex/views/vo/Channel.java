package com.garrenex.views.vo;

import java.io.Serializable;

/**
 * A channel: its title and the link of its video feed. The side menu's rows extend it.
 */
public class Channel implements Serializable {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
