/*
 * Turns raw note maps into CustomNote objects. Only entries whose "custom_note" value is a String
 * are kept, and each one's "custom_note_category" list is read into PaymentType values. An empty
 * input gives an empty list.
 */
package com.payu.checkoutpro.parser.utils;

import com.payu.base.models.CustomNote;
import com.payu.base.models.PaymentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CustomNoteParser {
    public static final CustomNoteParser INSTANCE = new CustomNoteParser();

    public final ArrayList<CustomNote> parseCustomNotes(ArrayList<HashMap<String, Object>> customNotes) {
        ArrayList<CustomNote> parsedCustomNotes = new ArrayList<>();
        // Iterates a copy of the input, so a null list throws before any note is read.
        Iterator<HashMap<String, Object>> noteIterator = new ArrayList<>(customNotes).iterator();

        while (noteIterator.hasNext()) {
            HashMap<String, Object> note = noteIterator.next();
            Object value = note.get("custom_note");
            String noteText = value instanceof String ? (String) value : null;
            if (noteText != null) {
                ArrayList<PaymentType> paymentTypes = new ArrayList<>();
                value = note.get("custom_note_category");
                // A missing or non-ArrayList category value leaves the note with an empty payment
                // type list.
                ArrayList categories = value instanceof ArrayList ? (ArrayList) value : null;
                if (categories != null) {
                    Iterator categoryIterator = categories.iterator();

                    while (categoryIterator.hasNext()) {
                        // Each category must be a String that names a PaymentType constant
                        // exactly; any other value throws and aborts the whole parse.
                        String category = (String) categoryIterator.next();
                        paymentTypes.add(PaymentType.valueOf(category));
                    }
                }
                parsedCustomNotes.add(new CustomNote(noteText, paymentTypes));
            }
        }

        return parsedCustomNotes;
    }
}
