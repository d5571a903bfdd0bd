package app.security.crypto.base.core;

/**
 * Marks the objects that carry parameters for the random generators: keys and holders.
 */
public interface CryptoParameters
{
}
