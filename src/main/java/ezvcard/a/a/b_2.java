package ezvcard.a.a;

import ezvcard.VCard;
import ezvcard.io.scribe.ScribeIndex;

import java.util.Collection;

class b_2<T extends b_2<?>> {
	final Collection<VCard> a;
	ScribeIndex b;
	boolean c = true, d = true;
	/**
	 * This object cast to the subclass type T.
	 */
	private final T e = (T)this;

	b_2(Collection<VCard> a) {
		this.a = a;
	}
}
