/*
 * Holds five fields of the register form. Each setter stores its argument as given, with no
 * validation and no trimming.
 */
package com.welteno.client.vo;

/**
 * The account a user fills in on the register screen.
 */
public class SwagBuckAccount {

	private String firstName;
	private String lastName;
	private String email;
	private String password;
	private String swagName;

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSwagName(String swagName) {
		this.swagName = swagName;
	}
}
