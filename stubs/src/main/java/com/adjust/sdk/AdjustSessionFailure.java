/*
 * Stand-in for the Adjust SDK (not the real SDK): what a failed session reports. The stand-in has no network, so sessions do not fail.
 */
package com.adjust.sdk;

public class AdjustSessionFailure {
}
