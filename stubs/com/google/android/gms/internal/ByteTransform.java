/*
 * Stand-in for a Play services internal type (not served here), with only the member that the
 * internal files of the first commit implement, so that they compile. No job runs through it.
 */
package com.google.android.gms.internal;

interface ByteTransform {
    void processRound(byte[] key, byte[] block);
}
