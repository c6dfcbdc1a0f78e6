package androidx.security.crypto;

/** Stand-in for security-crypto's master keys (renamed): a the AES256-GCM key spec; a(spec) its key's alias. */
public final class i {
    public static final String a = "_androidx_security_master_key_";

    public static String a(String spec) {
        return spec;
    }
}
