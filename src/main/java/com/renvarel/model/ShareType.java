/*
 * Share targets, one for each share row in ShareDialog.
 */
package com.renvarel.model;

public enum ShareType {
	weixin,friends,weibo
}
