/*
 * A Leanback ListRow whose constructor takes a CardData and passes it to setCard, which stores
 * nothing, so the row holds only its header and adapter.
 */
package com.ixvinix.utility;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import tracking.CardData;

public class CardListRow extends ListRow {

	public CardListRow(HeaderItem header, ObjectAdapter adapter, CardData card) {
        super(header, adapter);
        setCard(card);
    }
	public void setCard(CardData card) {
        // the card is not kept
    }
}
