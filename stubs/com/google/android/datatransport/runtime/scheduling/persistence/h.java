package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.i;

import java.util.concurrent.Callable;

/** Stand-in for the transport runtime's event store: k() runs a step in one transaction; a() stores an event. */
public final class h {
    private final j schema;

    public h(j schema) {
        this.schema = schema;
    }

    public Object k(Callable<?> step) {
        SQLiteDatabase db = schema.getWritableDatabase();
        db.beginTransaction();
        try {
            Object result = step.call();
            db.setTransactionSuccessful();
            return result;
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        } finally {
            db.endTransaction();
        }
    }

    public void a(com.google.android.datatransport.runtime.j target, i event) {
        ContentValues values = new ContentValues();
        values.put("backend_name", target.a);
        values.put("payload", event.a);
        // Here the metadata becomes one text column, while the transport runtime stores each pair
        // as a row in a separate table.
        values.put("metadata", event.b.toString());
        schema.getWritableDatabase().insertOrThrow("events", null, values);
    }
}
