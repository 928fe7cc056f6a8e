/*
 * Stand-in for the LINE SDK's LineApiResponseCode (not the real SDK): the outcome of a LINE login,
 * read by LineLoginApi.getLoginResultFromIntent (an error's kind comes from the String extra
 * "response_code", the constant's name).
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
