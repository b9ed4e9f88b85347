/*
 * Stand-in for the com.brarofen sign-in and billing SDK's account (not served by any registry).
 */
package com.brarofen.paydef;

public class User {

	private final Long uid;
	private final String username;
	private final String nick;
	private final String token;

	public User(Long uid, String username, String nick, String token) {
		this.uid = uid;
		this.username = username;
		this.nick = nick;
		this.token = token;
	}

	public Long getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}
}
