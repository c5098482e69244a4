/*
 * Builds the table that zy's dispatcher uses to turn each aff.g int constant into a case number
 * from 1 to 10. Constant c is stored at index c - 1, so aff.g.e leads to case 6 (parse) and
 * aff.g.j to case 8 (parser). Unassigned slots stay 0.
 */
package com.google.android.gms.internal;

final class zz {
    static final int[] a = new int[aff.g.a().length];

    static {
        // Each assignment is guarded on its own, so a constant missing at run time leaves only its
        // own slot at 0.
        try {
            a[aff.g.g - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.a - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.f - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.h - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.b - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.e - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.i - 1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.j - 1] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.c - 1] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            a[aff.g.d - 1] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
