/*
 * Stand-in for the AR engine's video background settings (com.vuforia.VideoBackgroundConfig),
 * which cannot be had here. The stand-in camera faces away from the user, so its picture is not
 * mirrored: the reflection is 0 (1 would mean mirrored).
 */
package com.vuforia;

public class VideoBackgroundConfig {

	public int getReflection() {
		return 0;
	}
}
