package ezvcard.a.a;

import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Writes a collection of cards to a file through ezvcard.a.c.b_2.
 */
public class a_2 extends b_2<a_2> {

    private boolean f = false, h = true;
    private VCardVersion e;
    private Boolean g;
    private ezvcard.io.text.TargetApplication i;

    public a_2(Collection<VCard> cards) {
        super(cards);
    }

    /**
     * Uses 3.0 when no version has been set.
     */
    private VCardVersion a() {
        return (e == null) ? VCardVersion.V3_0 : e;
    }

    private void a(ezvcard.io.text.VCardWriter writer) throws IOException {
        writer.setAddProdId(c);
        writer.setCaretEncodingEnabled(f);
        writer.setVersionStrict(d);
        writer.setIncludeTrailingSemicolons(g);
        if (!h) {
            writer.getVObjectWriter().getFoldedLineWriter().setLineLength(null);
        }
        writer.setTargetApplication(i);
        if (b != null) {
            writer.setScribeIndex(b);
        }

        for (VCard card : a) {
            // With no fixed version, each card is written in its own version, or in 3.0 if it has
            // none.
            if (e == null) {
                VCardVersion vcard = card.getVersion();
                if (vcard == null) {
                    vcard = VCardVersion.V3_0;
                }
                writer.setTargetVersion(vcard);
            }

            writer.write(card);
            // Flushes after each card, so cards already written stay written if a later card
            // throws.
            writer.flush();
        }
    }

    public void a(File file) throws IOException {
        this.a(file, false);
    }

    /**
     * The writer is closed even when writing throws.
     */
    public void a(File file, boolean append) throws IOException {
        ezvcard.io.text.VCardWriter writer = new ezvcard.io.text.VCardWriter(file, append, a());
        try {
            a(writer);
        } finally {
            writer.close();
        }
    }

}
