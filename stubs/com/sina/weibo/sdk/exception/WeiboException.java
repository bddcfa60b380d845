// Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception): an authorization error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
