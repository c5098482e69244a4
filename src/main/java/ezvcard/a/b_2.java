package ezvcard.a;

/**
 * Unchecked exception, created with or without a message.
 */
public class b_2 extends RuntimeException {

    public b_2() {
    }

    public b_2(String message) {
        super(message);
    }
}
