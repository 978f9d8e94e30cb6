package com.garrenex.views.model.response

/** The last ad's outcome: whether it earned a reward, which, and whether the transfer went through. */
class NCraveModel(val rewardCompletionInfo: RewardCompletionInfo?)

class RewardCompletionInfo(
    val isRewarded: Boolean,
    val publisherReward: String?,
    val publisherCurrency: String?,
    val userTransferStatus: String?
)
