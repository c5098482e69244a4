/*
 * Stand-in for a Play services internal type (not served here), with only the members that the
 * internal files of the first commit touch, so that they compile. No job runs through it.
 */
package com.google.android.gms.internal;

abstract class aff<M extends aff<M, B>, B extends aff.a_2<M, B>> {
    protected final f b = new f();
    protected int c = -1;

    protected abstract Object a(int method, Object arg0, Object arg1);

    public abstract void a(aet output) throws aet.b_2, afm;

    public abstract int d();

    protected boolean a(int tag, aeq input) {
        return false;
    }

    static <T extends aff<T, ?>> T a(T defaultInstance, aeh data) {
        return defaultInstance;
    }

    static final class f {
        void c() {
        }

        void a(aet output) {
        }

        int e() {
            return 0;
        }
    }

    static final class g {
        static final int a = 1, b = 2, c = 3, d = 4, e = 5, f = 6, g = 7, h = 8, i = 9, j = 10;

        static int[] a() {
            return new int[]{a, b, c, d, e, f, g, h, i, j};
        }
    }

    interface h {
        <T> T a(T mine, T other);

        int a(boolean hasMine, int mine, boolean hasOther, int other);
    }

    abstract static class a_2<M extends aff<M, B>, B extends a_2<M, B>> {
        private final M message;

        protected a_2(M defaultInstance) {
            message = defaultInstance;
        }

        B a(M other) {
            return null;
        }

        M c() {
            return message;
        }
    }

    static final class b_2<T extends aff<T, ?>> implements agm<T> {
        b_2(T defaultInstance) {
        }
    }
}
