package app.random.holder;

import app.security.crypto.base.core.CryptoParameters;

/**
 * A parameter object that carries no data.
 */
public class NullProvider
    implements CryptoParameters
{    

    /**
     * Holds no state, so any instance can stand in for another.
     */
    public NullProvider()
    {
    }
}
