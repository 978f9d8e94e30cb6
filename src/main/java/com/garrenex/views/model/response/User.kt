package com.garrenex.views.model.response

/**
 * The rewards API's reply on log-in, sign-up and user status: status 200 on success, else the message
 * and the validation errors; the user status says whether the session is logged in, and toWin is the
 * meter's length, 0 once today's rewards are used up.
 */
class User(
    val status: Int,
    val message: String?,
    val errors: List<String>?,
    val memberId: String?,
    val token: String?,
    val countryCode: String?,
    val loggedIn: Boolean?,
    val toWin: Int?
)
