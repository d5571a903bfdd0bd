/*
 * A java.util.Random whose output comes from an EntropyPool instead of Random's own generator.
 * nextBytes finalizes the pool into a 20-byte block and hands out its bytes. Each time the block
 * runs out, it feeds the counter and the spent block back in and finalizes again. next and nextInt
 * both draw through nextBytes. setSeed mixes nonzero seeds into the pool, and a seed that arrives
 * while the superclass is still constructing is held in a field until the pool exists.
 */
package app.random;

import java.util.Random;

import app.security.crypto.base.core.digest.EntropyPool;

public class FortunaRandom extends Random
{
    /**
     * Incremented on every block refill and once at the end of every nextBytes call, so each value
     * fed to the pool differs from the one before.
     */
    private long counter = 1;
    
    private EntropyPool 	    entropyPool;
    private byte[]              blockBuffer;
    /**
     * Non-null only between a setSeed made during superclass construction and the constructor
     * applying it; it is cleared again afterwards.
     */
    private Long                seed;
    private byte[]              intBuffer;
    private byte[]              longBuffer;

    public FortunaRandom()
    {
    	this.entropyPool  = new EntropyPool();        
        // The length of this buffer sets how many output bytes are served before the pool is
        // refreshed.
        this.blockBuffer = new byte[20];
        this.intBuffer = new byte[4];
        this.longBuffer = new byte[8];
        
        // Random's constructor calls setSeed before the pool exists; apply the kept seed now
        if (this.seed != null)
        {
            setSeed(this.seed);
            seed = null;
        }
    }

    /**
     * Writes the value least-significant byte first into the shared longBuffer and returns that
     * same array, so each call overwrites the previous result; for example, 1 becomes 01 00 00 00
     * 00 00 00 00.
     */
    private byte[] encodeLong(
        long    seed)
    {
        for (int i = 0; i != longBuffer.length; i++)
        {
            longBuffer[i] = (byte)seed;
            seed >>>= 8;
        }
        
        return longBuffer;
    }

    @Override
    protected final int next(int bits) 
    {
    	// Rounds the bit count up to whole bytes: 31 bits needs 4 bytes, 8 bits needs 1.
    	int		length = (bits + 7) / 8;
    	byte[] 	rv = new byte[length];
        	
        this.nextBytes(rv);
        
        int	value = 0;
  
        for (int i = 0; i < length; i++)
        {
        	// Assembles the bytes big-endian, so the first byte drawn ends up most significant.
        	value = (value << 8) + (rv[i] & 0xff);
        }
        
        // Masks down to the requested low bits: bits = 31 keeps 0x7FFFFFFF. With bits = 32, (1L <<
        // 32) - 1 casts to -1, so all bits are kept.
        return (value) & (int) ((1L << bits) - 1);
    }
    
    @Override
    public void nextBytes(
        byte[]  bytes)
    {
        // Computed before the loop, so the first output bytes come from the pool state as it
        // stands on entry, including any seed mixed in since the last call.
        entropyPool.doFinal(blockBuffer,  0);
        
        byte[]  rndSeed;
        
        int i = 0, j = 0;
        while (i != bytes.length)
        {
            // Once all bytes of the current block have been served, the counter and the old block
            // are fed back before finalizing a fresh block.
            if (j == blockBuffer.length)
            {
            	rndSeed = encodeLong(counter++);
            	
            	entropyPool.update(rndSeed, 0, rndSeed.length);
            	entropyPool.update(blockBuffer, 0, blockBuffer.length);
            	entropyPool.doFinal(blockBuffer,  0);
            	
            	j = 0;
            }
            
            bytes[i++] = blockBuffer[j++];
        }
  
        // Feeds the counter and the last block once more without finalizing, so the next call
        // starts from a changed pool state. An empty array skips the loop but still goes through
        // these steps.
        rndSeed = encodeLong(counter++);
            	
        entropyPool.update(rndSeed, 0, rndSeed.length);
        entropyPool.update(blockBuffer, 0, blockBuffer.length);
    }

    @Override
    public int nextInt()
    {
        // Takes 4 bytes big-endian directly instead of going through next(32), giving the full
        // signed int range.
        nextBytes(intBuffer);
        
        int	value = 0;
        for (int i = 0; i < 4; i++)
        {
        	value = (value << 8) + (intBuffer[i] & 0xff);
        }
        
        return value;
    }

    @Override
    public void setSeed(
        long    seed)
    {
        // A seed of zero is ignored entirely.
        if (seed != 0)
        {
        	if (entropyPool != null)
        	{
	            byte[]  bytes = encodeLong(seed);
	            
	            entropyPool.update(bytes, 0, bytes.length);
        	}
        	else
        	{
        		// Reached only while entropyPool is still null, that is, from within the
        		// superclass constructor.
        		this.seed = seed;
        	}
        }
    }
}
