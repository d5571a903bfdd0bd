package app.random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.random.holder.EntropyKey;
import app.random.holder.LazyRandomHolder;

public class FortunaRandomTest {

	@Test
	public void drawsAFreshStreamFromThePool() {
		FortunaRandom random = new FortunaRandom();
		byte[] first = new byte[40];
		byte[] second = new byte[40];
		random.nextBytes(first);
		random.nextBytes(second);

		// the spent block is fed back, so neither the next block nor the next call repeats
		assertFalse(Arrays.equals(Arrays.copyOfRange(first, 0, 20), Arrays.copyOfRange(first, 20, 40)));
		assertFalse(Arrays.equals(first, second));

		Set<Long> longs = new HashSet<Long>();
		for (int i = 0; i < 50; i++)
			longs.add(random.nextLong());
		assertEquals(50, longs.size());
		assertFalse(longs.contains(0L));
	}

	@Test
	public void seedsAreMixedInNotReplacingThePool() {
		FortunaRandom a = new FortunaRandom();
		FortunaRandom b = new FortunaRandom();
		a.setSeed(42);
		b.setSeed(42);
		// each generator already holds its own construction seed, so the same later seed gives
		// different streams
		assertNotEquals(a.nextLong(), b.nextLong());
	}

	@Test
	public void holdersKeepTheirOwnCopyAndOneGenerator() {
		byte[] data = { 1, 2, 3 };
		EntropyKey key = new EntropyKey(data);
		data[0] = 9;
		assertArrayEquals(new byte[] { 1, 2, 3 }, key.getData());

		LazyRandomHolder holder = new LazyRandomHolder();
		assertSame(holder.getRandom(), holder.getRandom());
	}
}
