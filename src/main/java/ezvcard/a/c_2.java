package ezvcard.a;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.Address;
import ezvcard.property.Label;
import ezvcard.property.ProductId;
import ezvcard.property.RawProperty;
import ezvcard.property.VCardProperty;
import ezvcard.io.scribe.ScribeIndex;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the property list for the target version and passes it, with the card, to the subclass
 * writer.
 */
public abstract class c_2 implements Closeable {

    protected ScribeIndex a = new ScribeIndex();
    /**
     * When b is true a new PRODID replaces any PRODID on the card. When c is true, properties the
     * target version does not support are dropped.
     */
    protected boolean b = true;
    protected boolean c = true;

    
    protected abstract VCardVersion a();

    
    protected abstract void a(VCard card, List<VCardProperty> properties) throws IOException;


    public void a(VCard card) throws IOException {
        List<VCardProperty> properties = b(card);

        a(card, properties);
    }

   
    /**
     * Output order: PRODID first, then the card's properties in order, with each generated LABEL
     * placed right after its ADR.
     */
    private List<VCardProperty> b(VCard card) {
        VCardVersion targetVersion = a();

        List<VCardProperty> replacement = new ArrayList<VCardProperty>();
        VCardProperty productId = null;

        Set<Class<? extends VCardProperty>> unsupportedFound = new HashSet<Class<? extends VCardProperty>>();
        for (VCardProperty property : card) {
            //skip if not supported by the target version
            if (c && !property.isSupportedBy(targetVersion)) {
                continue;
            }

            //PRODID is held back and added to the beginning of the list
            if (property instanceof ProductId) {
                productId = property;
                continue;
            }

            //collect property classes the settings cannot handle
            if (!a.hasPropertyScribe(property)) {
                // Collected as classes in a set, so each unsupported class is reported once, after
                // the whole card has been scanned.
                unsupportedFound.add(property.getClass());
                continue;
            }
            replacement.add(property);

            //for 2.1 and 3.0, create a LABEL property for every ADR property that has a label
            if ((targetVersion != VCardVersion.V2_1 && targetVersion != VCardVersion.V3_0) || !(property instanceof Address)) {
                continue;
            }
            Address adr = (Address) property;
            String label = adr.getLabel();
            if (label == null) {
                continue;
            }
            Label labelObj = new Label(label);
            labelObj.getTypes().addAll(adr.getTypes());
            replacement.add(labelObj);
        }
        // Throws before anything is written if any property was rejected by a.a.
        if (!unsupportedFound.isEmpty()) {
            List<String> unsupportedFoundStrings = new ArrayList<String>(unsupportedFound.size());
            for (Class<? extends VCardProperty> unsupp : unsupportedFound) {
                unsupportedFoundStrings.add(unsupp.getName());
            }
            throw ezvcard.Messages.INSTANCE.getIllegalArgumentException(14, unsupportedFoundStrings);
        }

        //add or create a PRODID property
        if (b) {
            // vCard 2.1 has no PRODID property, so an extended X-PRODID is used instead.
            if (targetVersion == VCardVersion.V2_1) {
                productId = new RawProperty("X-PRODID", "ez-vcard " + ezvcard.Ezvcard.VERSION);
            } else {
                productId = new ProductId("ez-vcard " + ezvcard.Ezvcard.VERSION);
            }
        }
        if (productId != null) {
            // Index 0 keeps PRODID ahead of every other property.
            replacement.add(0, productId);
        }

        return replacement;
    }

    public void a(ScribeIndex settings) {
        this.a = settings;
    }

    /**
     * Sets b, which controls whether a PRODID is generated.
     */
    public void a(boolean value) {
        this.b = value;
    }

    /**
     * Sets c, which controls whether unsupported properties are dropped.
     */
    public void b(boolean value) {
        this.c = value;
    }
}
