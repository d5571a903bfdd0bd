/*
 * Asset loader that lets an AssetManager load Mesh assets synchronously by streaming the resolved
 * file into MeshReader, with MeshParameters choosing which reader call is made.
 */
package game.world;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.utils.Array;

public class MeshLoader extends SynchronousAssetLoader<Mesh,MeshLoader.MeshParameters>
{
	public MeshLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	/**
	 * Returning null tells the AssetManager that nothing else needs loading first.
	 */
	@Override
	public Array<AssetDescriptor> getDependencies(final String fileName,
			final FileHandle handle, final MeshParameters parameters)
	{
		Array<AssetDescriptor> deps = null;
		return(deps);
	}

	@Override
	public Mesh load(AssetManager assetManager, String fileName,
			final FileHandle handle, final MeshParameters parameters)
	{
		// Null parameters act like the default flipV of true; only an explicit false selects the
		// three-argument read.
		return((parameters == null)
				|| parameters.flipV
				? MeshReader.read(handle.read(),true)
				: MeshReader.read(handle.read(), true, false));
	}

	public static class MeshParameters extends AssetLoaderParameters<Mesh>
	{
		public boolean flipV = true;
	}
}
