/*
 * Wraps a UUID as a request identifier whose text form drops the hyphens, turning the 36-character
 * form into 32 hex digits. A null or omitted UUID is replaced by a random one.
 */
package com.payu.crashlogger.request;

import java.util.UUID;

public final class RequestId {
    public final UUID uuid;

    /** A random UUID. */
    public RequestId() {
        this(null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && RequestId.class.equals(other.getClass())) {
            return this.uuid.compareTo(((RequestId) other).uuid) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.uuid.hashCode();
    }

    @Override
    public String toString() {
        return this.uuid.toString().replace("-", "");
    }

    public RequestId(UUID uuid) {
        this.uuid = uuid == null ? UUID.randomUUID() : uuid;
    }
}
