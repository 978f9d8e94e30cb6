package com.garrenex.views.vo;

/**
 * A rate-the-app request: the rating given. Equal requests are one request.
 */
public class RateAppRequest {
    private final int rated;

    public RateAppRequest(int rated) {
        this.rated = rated;
    }

    public int getRated() {
        return rated;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RateAppRequest && ((RateAppRequest) o).rated == rated;
    }

    @Override
    public int hashCode() {
        return rated;
    }
}
