/*
 * Declares an empty public class that has no members.
 */
package com.quatavo.http;

public class FastJsonUtils {
}
