/*
 * Builds the VideoSegment sent after an ad from the engagement code, member id and ad networks'
 * fills.
 */
package com.garrenex.views.model.remote

import com.garrenex.views.model.response.AdFillData
import com.garrenex.views.model.response.VideoSegment

object RequestParams {
    fun getSegmentRequest(engagement: Int, memberId: String?, adFillData: List<AdFillData?>) =
        VideoSegment(engagement, memberId, adFillData)
}
