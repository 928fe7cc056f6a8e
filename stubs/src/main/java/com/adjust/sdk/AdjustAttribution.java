/*
 * Stand-in for the Adjust SDK (not the real SDK): the install's attribution. The stand-in has no ad network, so it never reports one.
 */
package com.adjust.sdk;

public class AdjustAttribution {
}
