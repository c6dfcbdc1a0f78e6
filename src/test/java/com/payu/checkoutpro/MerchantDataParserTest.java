/*
 * Feeds lists of string-keyed maps to the custom-note and SKU parsers and checks the typed models
 * that come out, including order, defaults for absent keys and rejection of an unknown payment
 * type. entry builds each map from alternating keys and values.
 */
package com.payu.checkoutpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.payu.base.models.CustomNote;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SKU;
import com.payu.base.models.SkuDetails;
import com.payu.checkoutpro.parser.utils.CustomNoteParser;
import com.payu.checkoutpro.parser.utils.SkuDetailsParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantDataParserTest {

    private static HashMap<String, Object> entry(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys sit at even positions and values at odd ones; an odd-length argument list would
        // index past the end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void customNotesKeepTheirPaymentTypesAndAnUnknownTypeIsRejected() {
        ArrayList<HashMap<String, Object>> notes = new ArrayList<>();
        notes.add(entry("custom_note", "Cards get 5% back", "custom_note_category", new ArrayList<>(List.of("CARD", "EMI"))));
        notes.add(entry("custom_note", "Shown everywhere"));
        // A note whose text is not a string is dropped, which is why three entries yield two
        // parsed notes.
        notes.add(entry("custom_note", 42));
        ArrayList<CustomNote> parsed = CustomNoteParser.INSTANCE.parseCustomNotes(notes);
        for (CustomNote note : parsed) System.out.println(note.getCustomNote() + " " + note.getCustomNoteCategory());
        assertEquals(2, parsed.size());
        assertEquals("Cards get 5% back", parsed.get(0).getCustomNote());
        assertEquals(List.of(PaymentType.CARD, PaymentType.EMI), parsed.get(0).getCustomNoteCategory());
        // A note with no category key gets an empty list, not null.
        assertEquals(List.of(), parsed.get(1).getCustomNoteCategory());

        // The same list gets one more entry whose category names no PaymentType; the whole parse
        // then throws IllegalArgumentException instead of skipping that entry.
        notes.add(entry("custom_note", "Crypto", "custom_note_category", new ArrayList<>(List.of("CRYPTO"))));
        assertThrows(IllegalArgumentException.class, () -> CustomNoteParser.INSTANCE.parseCustomNotes(notes));
    }

    @Test
    public void skuEntriesBecomeSkuDetails() {
        List<HashMap<String, Object>> skus = List.of(
                entry("quantity", 2, "skuAmount", "150.00", "skuId", "sku-pen", "skuName", "Pen",
                        "offerKeys", new ArrayList<>(List.of("OFFER10"))),
                entry("quantity", 1, "skuAmount", "90.00", "skuId", "sku-ink", "skuName", "Ink"));
        SkuDetails details = SkuDetailsParser.INSTANCE.parseSkuDetails(skus);
        for (SKU sku : details.getSkus()) {
            System.out.println(sku.getQuantity() + " x " + sku.getSkuName() + " (" + sku.getSkuId() + ") " + sku.getSkuAmount() + " offers " + sku.getOfferKeys());
        }
        assertEquals(2, details.getSkus().size());
        assertEquals("sku-pen", details.getSkus().get(0).getSkuId());
        assertEquals(List.of("OFFER10"), details.getSkus().get(0).getOfferKeys());
        // Without an offerKeys entry a SKU's offer keys stay null, unlike a note's missing
        // category, which becomes an empty list.
        assertEquals(null, details.getSkus().get(1).getOfferKeys());
    }
}
