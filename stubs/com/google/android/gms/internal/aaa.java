/*
 * Stand-in for a Play services internal type (not served here), with only the members that the
 * internal files of the first commit touch, so that they compile. No job runs through it.
 */
package com.google.android.gms.internal;

final class aaa extends aff<aaa, aaa.a_2> implements agi {
    private static final aaa DEFAULT = new aaa();

    static aaa c() {
        return DEFAULT;
    }

    @Override
    protected Object a(int method, Object arg0, Object arg1) {
        return DEFAULT;
    }

    @Override
    public void a(aet output) {
    }

    @Override
    public int d() {
        return 0;
    }

    static final class a_2 extends aff.a_2<aaa, aaa.a_2> {
        a_2() {
            super(DEFAULT);
        }
    }
}
