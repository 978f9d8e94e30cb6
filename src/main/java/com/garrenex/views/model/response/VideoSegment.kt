package com.garrenex.views.model.response

/** The user's answer after an ad: engagement 1 like, 2 dislike, 0 continue. */
class VideoSegment(val engagement: Int, val memberId: String?, val adFillData: List<AdFillData?>)
