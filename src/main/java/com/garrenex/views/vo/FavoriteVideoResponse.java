package com.garrenex.views.vo;

import java.util.List;

/**
 * Reply of the favourite videos API: the ids of the user's favourite videos.
 */
public class FavoriteVideoResponse extends GeneralResponse {
    private List<String> videos;

    public List<String> getVideos() {
        return videos;
    }
}
