/*
 * Stand-in for the AR engine's trackable (com.vuforia.Trackable), which cannot be had here:
 * one named target of a data set, with the user data the app gives it.
 */
package com.vuforia;

public class Trackable {

	private String name;
	private Object userData;

	Trackable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}
}
