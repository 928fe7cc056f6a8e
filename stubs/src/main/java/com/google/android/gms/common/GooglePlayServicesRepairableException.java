/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (not the real
 * library): Play services needs an update or repair by the user. Callers only catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
