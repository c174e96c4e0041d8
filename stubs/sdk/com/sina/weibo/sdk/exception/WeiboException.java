// Stand-in for the Weibo SDK: a sign-in or share failure.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
