package app.security.crypto.base.core.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A pool that mixes everything fed to it into a 20-byte digest (SHA-1); taking the digest out
 * resets the pool.
 */
public class EntropyPool
{
    private final MessageDigest digest;

    public EntropyPool()
    {
        try
        {
            digest = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] in, int inOff, int len)
    {
        digest.update(in, inOff, len);
    }

    /**
     * Writes the 20-byte digest at out[outOff] and resets the pool; returns the length written.
     */
    public int doFinal(byte[] out, int outOff)
    {
        try
        {
            return digest.digest(out, outOff, 20);
        }
        catch (java.security.DigestException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
