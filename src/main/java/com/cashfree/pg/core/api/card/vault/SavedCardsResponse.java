/*
 * Parses a JSON array of card objects into SavedCards entries, each holding the card's instrument
 * id and display text.
 */
package com.cashfree.pg.core.api.card.vault;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's saved cards.
 */
public final class SavedCardsResponse {
    private final List<SavedCards> savedCards = new ArrayList<>();

    public SavedCardsResponse(JSONArray json) {
        // A null array gives an empty list.
        for (int n = 0; json != null && n < json.length(); n++) {
            savedCards.add(new SavedCards(json.optJSONObject(n)));
        }
    }

    public List<SavedCards> getSavedCards() {
        // This returns the internal list itself, so changes a caller makes alter this response.
        return savedCards;
    }

    public static final class SavedCards {
        private final String instrumentID;
        private final String instrumentDisplay;

        public SavedCards(JSONObject json) {
            // optString returns "" for a missing key, so an entry without an id still builds.
            instrumentID = json.optString("instrument_id");
            instrumentDisplay = json.optString("instrument_display");
        }

        public String getInstrumentID() {
            return instrumentID;
        }

        /** The masked number, e.g. "XXXX XXXX XXXX 1111". */
        public String getInstrumentDisplay() {
            return instrumentDisplay;
        }
    }
}
