/*
 * Stand-in for the consent manager SDK (not the real SDK): the person's answer for one purpose.
 */
package net.consentmanager.sdk.consentlayer.model.valueObjects;

public enum ConsentStatus { GRANTED, DENIED }
