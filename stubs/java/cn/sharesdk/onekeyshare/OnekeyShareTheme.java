/*
 * Stand-in for ShareSDK's one-key share, which no package registry serves: the content goes to
 * Android's own share chooser (ACTION_SEND with title, text and link).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
