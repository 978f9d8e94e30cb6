package com.garrenex.views.model.response

/**
 * The tracking server's reply: s is the traffic verdict (1 pass, -1 incomplete, else fail); on a traffic
 * request, url is the scoring page to run first, if any.
 */
class TrafficValidateResponse(val s: Int, val url: String?)
