package ezvcard.a;

import ezvcard.VCard;

/**
 * Unchecked exception that carries the VCard it concerns, returned by a().
 */
public class a_2 extends RuntimeException {

    private final VCard a;
    private final a_3 b = null;

    public a_2(VCard a) {
        this.a = a;
    }

    public VCard a() {
        return a;
    }

    public static interface a_3 {
    }
}
