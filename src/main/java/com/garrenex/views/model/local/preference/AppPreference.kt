package com.garrenex.views.model.local.preference

import com.garrenex.views.model.response.Global
import com.garrenex.views.model.response.NCraveModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * What the app keeps between screens: the logged-in member, the global settings, the last ad's reward,
 * the last user interaction and the tracking server's traffic verdict.
 */
class AppPreference : KoinComponent {
    private val helper: PreferenceHelper by inject()

    var userMemberId: String?
        get() = helper.string("member_id")
        set(value) = helper.save("member_id", value)

    var token: String?
        get() = helper.string("token")
        set(value) = helper.save("token", value)

    var globalSettings: Global?
        get() = helper.read("global_settings", Global::class.java)
        set(value) = helper.save("global_settings", value)

    var nCraveModel: NCraveModel?
        get() = helper.read("ncrave_model", NCraveModel::class.java)
        set(value) = helper.save("ncrave_model", value)

    var lastAppIntractTime: Long
        get() = helper.string("last_app_interact_time")?.toLongOrNull() ?: 0L
        set(value) = helper.save("last_app_interact_time", value)

    var trafficS: Int?
        get() = helper.string("traffic_s")?.toIntOrNull()
        set(value) = helper.save("traffic_s", value)
}
