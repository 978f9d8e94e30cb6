/*
 * Turns the JSON bodies of REST responses into User, VideoStatus, Response and RewardRssItem
 * objects, or into a boolean for logout. Each method reads the body into org.json objects. It
 * copies fields either with opt getters, which give 0, false or an empty string for a missing key,
 * or with strict getters, which throw. The User and VideoStatus parsers return null on a JSON
 * failure, the logout methods return false, and the enabled-components method returns its partly
 * filled Response. Callers share one lazily created instance from getParser, and
 * parseUserStatusResponse also sets a flag in AppCache.
 */
package com.garrenex.client.rest;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garrenex.client.dao.Response;
import com.garrenex.client.dao.RewardRssItem;
import com.garrenex.client.dao.User;
import com.garrenex.client.dao.VideoStatus;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestParser {

	private static RestParser parser;
	private final static String TAG = "## PARSER ##";

	/**
	 * Gets instance of RestParser
	 * 
	 * @return
	 */
	public static RestParser getParser() {
		// Created on the first call and reused after that; the instance holds no fields, so
		// sharing it carries no state from one parse to the next.
		if (parser == null) {
			parser = new RestParser();
		}
		return parser;
	}

	/**
	 * Parses Response of Login
	 * 
	 * @param response
	 * @return
	 */
	public User parseLogin(String response) {

		User usr = new User();
		try {
			// Only a body that is not a JSON object throws here; every field below uses opt
			// getters, so a missing key gives an empty string or 0 instead of a failure.
			JSONObject ob = new JSONObject(response);

			usr.setMember_id(ob.optString("member_id").trim());
			usr.setDob(ob.optString("dob").trim());
			usr.setFirst_name(ob.optString("first_name").trim());
			usr.setGender(ob.optString("gender").trim());
			usr.setLast_name(ob.optString("last_name").trim());
			usr.setZip(ob.optString("zip").trim());
			usr.setStatus(ob.optInt("status"));
			usr.setWelteno(ob.optInt("welteno"));
			usr.setTo_win(ob.optInt("to_win"));
			usr.setUsername(ob.optString("user_name").trim());
			usr.setEmail_address(ob.optString("email_address").trim());
			usr.setProfile_image(ob.optString("profile").trim());
			usr.setMessage(ob.optString("message").trim());

			Lg.i(TAG, "Login parsing complete");
		} catch (JSONException e) {
			Lg.e(TAG, "Login parsing failed" + e.getMessage());
			Crashlytics.log("Login Response parsing failed for response - " + response + e.toString());
			// A null User tells the caller the body could not be read.
			usr = null;
		}
		return usr;

	}

	/**
	 * Parses Response of User Status. Called for getting User click-state
	 * 
	 * @param response
	 * @return
	 */
	public User parseUserStatusResponse(String response) {

		User user = new User();
		try {
			JSONObject parentObj = new JSONObject(response);
			user.setCurrent_count(parentObj.optInt("current_count"));
			user.setWelteno(parentObj.optInt("welteno"));
			user.setTo_win(parentObj.optInt("to_win"));

			// Check if daily-click limit is reached and set its status in
			// AppCache
			if (user.getTo_win() == 0) {
				AppCache.isDailyLimitReached = true;
			}

			Lg.i(TAG, "User Status Response parsing complete");
		} catch (JSONException e) {
			Lg.e(TAG, "User Status Response parsing failed " + e.getMessage());
			Crashlytics.log("User Response parsing failed for response - " + response + e.toString());
			user = null;
		}
		return user;
	}

	/**
	 * Parses Logout Response
	 * 
	 * @param response
	 * @return
	 */
	public boolean parseLogoutResponse(String response) {
		String responseCode = "";
		try {
			responseCode = new JSONObject(response).getString("status");
			Lg.i(TAG, "logout Response parsing complete");
		} catch (JSONException e) {
			Lg.i(TAG, "User Status Response parsing failed " + e.getMessage());
			Crashlytics.log("Logout Response parsing failed for response - " + response + e.toString());
		}

		// Any status text that contains "200" counts as success, such as "200" or "HTTP 200"; a
		// parse failure leaves the empty string, which gives false.
		return responseCode.contains("200");
	}

	/**
	 * Same check for an already parsed object, without the Crashlytics log.
	 */
	public boolean parseLogoutResponse(JSONObject jsonObj) {
		String responseCode = "";
		try {

			responseCode = jsonObj.getString("status");
			Lg.i(TAG, "Logout response parsing complete");

		} catch (JSONException e) {
			Lg.e(TAG, "Logout response parsing failed - " + e.getMessage());
		}
		return responseCode.contains("200");
	}

	public VideoStatus parseVideoStatusResponse(String response) {

		VideoStatus videoStatus = new VideoStatus();

		try {
			JSONObject parentObj = new JSONObject(response);

			// Only 200 and 400 are accepted; any other status, including the 0 that a missing
			// status gives, makes the method return null.
			if (parentObj.optInt("status") == 200) {

				boolean is_winner = parentObj.optBoolean("is_winner");

				videoStatus.setIs_winner(is_winner);

				// A winner gets only the award amount and a non-winner only the meter fields, so
				// the other group is left unset; current_welteno and status are set in both cases.
				if (is_winner) {
					videoStatus.setReward_amount(parentObj.optInt("award_amount"));
				} else {
					videoStatus.setCurrent_count(parentObj.optInt("current_count"));
					videoStatus.setShow_meter(parentObj.optInt("show_meter"));
					videoStatus.setTo_win(parentObj.optInt("to_win"));
				}

				videoStatus.setCurrent_welteno(parentObj.optInt("current_welteno"));
				videoStatus.setStatus(parentObj.optInt("status"));

				Lg.i(TAG, "#### Video Status API Parsing- Complete - Access Authorized ####");

			} else if (parentObj.optInt("status") == 400) {

				videoStatus.setStatus(parentObj.optInt("status"));
				videoStatus.setCurrent_welteno(parentObj.optInt("current_welteno"));
				videoStatus.setMessage(parentObj.optString("message"));

				Lg.i(TAG, "#### Video Status API Parsing - Complete - Access Unauthorized ####");

			} else {
				Lg.e(TAG, "#### Video Status API Parsing - Complete - Unknwo response code ####");
				videoStatus = null;
			}
		} catch (JSONException e) {
			Lg.e("Video Status Parsing", "#### failed ####");
			videoStatus = null;
		}

		return videoStatus;

	}

	public VideoStatus parseVideoRequestResponse(String response) {

		VideoStatus videoStatus = new VideoStatus();
		try {
			JSONObject parentObj = new JSONObject(response);

			// optInt gives 0 when status is missing or not a number, so case 0 catches a body with
			// no usable status.
			switch (parentObj.optInt("status")) {
			case 0:

				Lg.e(TAG, "#### Video Request API Parsing - Complete - status -Unknown ####");
				videoStatus = null;

				break;

			case 200:

				videoStatus.setStatus(parentObj.optInt("status"));
				videoStatus.setVideoid(parentObj.optInt("video_id"));
				videoStatus.setOffset(Long.valueOf(parentObj.optString("offset")));
				videoStatus.setMessage(parentObj.optString("message"));

				Lg.i(TAG, "#### Video Request API Parsing - Complete - status 200 ####");

				break;
			case 400:
				videoStatus.setStatus(parentObj.optInt("status"));
				// getString throws when message is absent, so a 400 body without a message ends in
				// the catch and returns null.
				videoStatus.setMessage(parentObj.getString("message"));

				break;

			default:
				Lg.e(TAG, "#### Video Request API Parsing - Complete - status -" + parentObj.optInt("status")
						+ "  ####");

				videoStatus = null;

				break;
			}
		} catch (JSONException e) {
			Lg.e(TAG, "###Video Request API response parsing -  Failed ###" + e.getMessage());
			videoStatus = null;
		}

		return videoStatus;
	}

	public List<RewardRssItem> parseRewardsResponse(String response) {

		List<RewardRssItem> rewardList = null;
		try {
			JSONArray parentArray = new JSONArray(response);
			// rewardList exists once the array parses, so a later failure on an item returns the
			// items read so far instead of null.
			rewardList = new ArrayList<RewardRssItem>(parentArray.length());

			for (int i = 0; i < parentArray.length(); i++) {
				JSONObject rewardObj = (JSONObject) parentArray.get(i);
				RewardRssItem reward = new RewardRssItem();
				// Every key is read with getString, so a missing key in any item stops the loop.
				reward.setReward_id(rewardObj.getString("PrizeID").trim());
				reward.setReward_image_url(rewardObj.getString("RewardImage").trim());
				reward.setReward_price(rewardObj.getString("RewardsPrice").trim());
				reward.setReward_sb_orig_price(rewardObj.getString("RewardSBOrigPrice").trim());
				reward.setReward_sb_price(rewardObj.getString("RewardSBPrice").trim());
				reward.setReward_title(rewardObj.getString("RewardTitle").trim());
				reward.setReward_url(rewardObj.getString("RewardUrl").trim());

				rewardList.add(reward);
			}
			return rewardList;

		} catch (JSONException e) {
			e.printStackTrace();
			Crashlytics.log("Rewards Response parsing failed for response - " + response + e.toString());
			Log.e("## PARSER ##", "Rewards Service parsing failed - " + e.toString());
		}

		return rewardList;

	}

	public Response parseEnabledComponentsAPIResponse(String response) {
		Response res = new Response();

		try {

			JSONObject parentObj = new JSONObject(response);

			res.setStatus(parentObj.optInt("status"));
			res.setMessage(parentObj.optString("message"));

			// A missing or zero enabled_components leaves the data object unset.
			int bitFlag = parentObj.optInt("enabled_components");
			if (bitFlag != 0) {
				Integer[] bitComponents = Utility.parseBitsFromInteger(bitFlag);

				ArrayList<Integer> tempList = new ArrayList<Integer>(Arrays.asList(bitComponents));

				// The list is reversed, so its order is the opposite of the array that
				// parseBitsFromInteger returned.
				Collections.reverse(tempList);

				if (bitComponents != null)
					res.setDataObj(tempList);
			}

		} catch (JSONException e) {
			Lg.e(TAG, "Enabled Components Response Parsing failed - " + e.getMessage());
		}

		// The Response is returned even after a failure, holding whatever status and message were
		// set before it.
		return res;
	}
}
