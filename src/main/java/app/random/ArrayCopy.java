/*
 * Copies length bytes from src starting at srcPos into dst starting at dstPos, one byte at a time.
 * Every index check runs before the copy, so a failing check throws IndexOutOfBoundsException and
 * leaves dst untouched.
 */
package app.random;

public class ArrayCopy
{
	public ArrayCopy()
	{
		
	}
	
	public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length)
	{
	    int srcLen = src.length;
	    int dstLen = dst.length;
	    if (srcPos < 0 || dstPos < 0 || length < 0)
	    {
	        throw new IndexOutOfBoundsException("srcPos, destPos and length must not be negative");
	    }
	        
	    if (srcPos + length > srcLen)
	    {
	    	throw new IndexOutOfBoundsException("srcPos + length must not be greater than src.length");
	    }
	    if (dstPos + length > dstLen)
	    {
	    	throw new IndexOutOfBoundsException("destPos + length must not be greater than dest.length");
	    }
	     
	    for (int i = 0; i < length; i++)
	    {
	        dst[dstPos++] = src[srcPos++];
	    }
	}
}
