/*
 * Stand-in for a Play services internal type (not served here), with only the members that the
 * internal files of the first commit touch, so that they compile. No job runs through it.
 */
package com.google.android.gms.internal;

class aeh {
}
