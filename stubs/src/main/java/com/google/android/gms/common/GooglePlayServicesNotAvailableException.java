/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not the real
 * library): Play services is missing on the device. Callers only catch it.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
