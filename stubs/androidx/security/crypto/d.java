package androidx.security.crypto;

/** Stand-in for security-crypto's key encryption schemes. */
public enum d {
    AES256_SIV
}
