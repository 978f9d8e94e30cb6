/*
 * Holds the signed-in member's profile and counters as plain fields. String fields start empty and
 * int counters start at 0, so a new User can be saved and shown at once. Utility.getUser and
 * saveUser copy all fourteen fields to and from JSON under these same names, so a field added here
 * must be added in both methods to survive a restart.
 */
package com.garrenex.client.dao;

/**
 * The signed-in member as the log in reply gives it, with the balance (welteno) and the video
 * meter (current_count of to_win) that the status replies keep up to date.
 */
public class User {

	private String member_id = "";
	private String dob = "";
	private String first_name = "";
	private String last_name = "";
	private String gender = "";
	private String zip = "";
	private String username = "";
	private String email_address = "";
	private String profile_image = "";
	private String message = "";
	private int status;
	/**
	 * welteno, to_win and current_count are the fields Utility.updateSBAndVideoCount overwrites
	 * from a status reply. The profile fields stay as they were saved.
	 */
	private int welteno;
	private int to_win;
	private int current_count;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail_address() {
		return email_address;
	}

	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		// Only this setter turns null into an empty string. The other string setters store null as
		// given, so their empty default holds only until a null is set.
		this.profile_image = profile_image == null ? "" : profile_image;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getWelteno() {
		return welteno;
	}

	public void setWelteno(int welteno) {
		this.welteno = welteno;
	}

	public int getTo_win() {
		return to_win;
	}

	public void setTo_win(int to_win) {
		this.to_win = to_win;
	}

	public int getCurrent_count() {
		return current_count;
	}

	public void setCurrent_count(int current_count) {
		this.current_count = current_count;
	}

	@Override
	public String toString() {
		// dob, gender, zip and profile_image are left out of this text.
		return "User [member_id=" + member_id + ", username=" + username + ", email_address=" + email_address
				+ ", first_name=" + first_name + ", last_name=" + last_name + ", status=" + status + ", welteno="
				+ welteno + ", current_count=" + current_count + ", to_win=" + to_win + ", message=" + message + "]";
	}
}
