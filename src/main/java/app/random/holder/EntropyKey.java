/*
 * Keeps its own copy of the key bytes, made at construction. getData returns that internal array
 * itself, so a caller's changes to it show up in the key.
 */
package app.random.holder;

import app.security.crypto.base.core.CryptoParameters;
import app.random.ArrayCopy;

/**
 * Container for a key.
 */
public class EntropyKey
    implements CryptoParameters 
{
    private byte[]  data;

    public EntropyKey(byte[] data) 
    {
        int	size = data.length;
        
        this.data = new byte[size];
        ArrayCopy.copyBytes(data, 0, this.data, 0, size);
    }

    public byte[] getData() 
    {
        return data;
    }
}
