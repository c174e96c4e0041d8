// Stand-in for the juhe data-API SDK: thrown while CommonFun has no application Context.
package com.normetor.juheapi.common;

public class NoContextException extends Exception {
}
