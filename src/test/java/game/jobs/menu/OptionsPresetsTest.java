/*
 * Sets custom graphics values, then steps detailLevel from 0 to 3 and compares each getter with a
 * table. Levels 0 to 2 are fixed presets, while 3, Custom, derives its results from the fields set
 * first.
 */
package game.jobs.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.world.GameSettings;

import java.io.File;

import org.junit.Test;

/** The quality presets Low, Medium and High, and Custom reading its own values. */
public class OptionsPresetsTest {
	@Test
	public void presetsAndCustomValues() {
		// For Custom these give shadow method 1, map quality 0 to 256, world quality 2 to 2048,
		// terrain 0, texture 2 to /high/ and grass 3.5, while particle quality 0 reads back as
		// 0.1.
		GameSettings.shadowMethod = 1;
		GameSettings.shadowMapQuality = 0;
		GameSettings.shadowMapWorldQuality = 2;
		GameSettings.terrainQualityLevel = 0;
		GameSettings.textureQuality = 2;
		GameSettings.grassDensity = 3.5f;
		GameSettings.particleQuality = 0f;
		int[][] expected = {
				// shadow method, shadow map, world shadow map, terrain
				{0, 256, 512, 0}, {2, 512, 1024, 1}, {2, 1024, 2048, 2}, {1, 256, 2048, 0}};
		String[] folders = {"/low/", "/medium/", "/high/", "/high/"};
		float[][] densities = {{0.5f, 0.5f}, {1f, 1f}, {1.5f, 1.5f}, {3.5f, 0.1f}};
		for (int level = 0; level < 4; level++) {
			GameSettings.detailLevel = level;
			assertArrayEquals(expected[level], new int[] {GameSettings.getShadowMethod(), GameSettings.getShadowMapSize(),
					GameSettings.getShadowMapWorldSize(), GameSettings.getTerrainQuality()});
			assertEquals(folders[level], GameSettings.getTextureFolder());
			// The path is relative to the working directory, so the test finds the texture folders
			// only when run from the module root.
			assertTrue(new File("src/main/assets/data/textures" + GameSettings.getTextureFolder()).isDirectory());
			assertEquals(densities[level][0], GameSettings.getGrassDensity(), 0f);
			// Never 0 for Custom: callers divide by it.
			assertEquals(densities[level][1], GameSettings.getParticleQuality(), 0f);
		}
	}
}
