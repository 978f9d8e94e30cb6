package com.garrenex.views.model.response

import java.io.Serializable

/** One ad network's fills, handed from the ad screens to the feedback screens. */
class AdFillData : Serializable
