/*
 * Stand-in for a Play services internal type (not served here), with only the members that the
 * internal files of the first commit touch, so that they compile. No job runs through it.
 */
package com.google.android.gms.internal;

import java.io.IOException;

abstract class aeq {
    abstract int a() throws IOException;

    abstract int h() throws IOException;

    abstract <T extends aff<T, ?>> T a(T defaultInstance, aex registry) throws IOException;
}
