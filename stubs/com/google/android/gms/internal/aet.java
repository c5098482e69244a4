/*
 * Stand-in for a Play services internal type (not served here), with only the members that the
 * internal files of the first commit touch, so that they compile. No job runs through it.
 */
package com.google.android.gms.internal;

import java.io.IOException;

abstract class aet {
    static class b_2 extends IOException {
    }

    abstract void a(int field, agi value);

    abstract void c(int field, int value);

    static int c(int field, agi value) {
        return 0;
    }

    static int e(int field, int value) {
        return 0;
    }
}
