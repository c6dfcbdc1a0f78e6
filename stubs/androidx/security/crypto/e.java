package androidx.security.crypto;

/** Stand-in for security-crypto's value encryption schemes. */
public enum e {
    AES256_GCM
}
