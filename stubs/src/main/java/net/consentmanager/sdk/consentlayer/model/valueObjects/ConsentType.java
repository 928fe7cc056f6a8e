/*
 * Stand-in for the consent manager SDK (not the real SDK): the purposes the consent layer asks about.
 */
package net.consentmanager.sdk.consentlayer.model.valueObjects;

public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
