/*
 * Creates a FortunaRandom on the first getRandom call and returns that same instance on every
 * later call.
 */
package app.random.holder;

import app.security.crypto.base.core.CryptoParameters;
import app.random.FortunaRandom;

public class LazyRandomHolder
    implements CryptoParameters
{
    private FortunaRandom	random;

    
    public FortunaRandom getRandom()
    {
        if (random == null)
        {
            random = new FortunaRandom();
        }
        
        return random;	
    }
}
