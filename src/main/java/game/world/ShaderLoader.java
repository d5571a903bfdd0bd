/*
 * Compiles a vertex and fragment shader pair for the AssetManager on its loading thread, taking
 * the two sources from the asset name with ".vert" and ".frag" appended. A pair that fails to
 * compile is released and reported as an exception carrying the compiler log.
 */
package game.world;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ShaderLoader extends SynchronousAssetLoader<ShaderProgram, ShaderLoader.ShaderParameters>
{
	// Constructor
	public ShaderLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}
	
	// Returns the dependencies
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
		ShaderParameters parameter)
	{
		// Returning null tells the AssetManager that no other assets must load before this shader.
		return null;
	}

	// Load the asset and return it
	@Override
	public ShaderProgram load(AssetManager assetManager, String fileName, FileHandle file,
		ShaderParameters parameter)
	{
		// Compile shader
		ShaderProgram shader = new ShaderProgram(resolve(fileName + ".vert"),
				resolve(fileName + ".frag"));
		
		// Check if shader compiled
		if (!shader.isCompiled())
		{
			// The log is read before dispose, since disposing releases the program the log belongs
			// to.
			String log = shader.getLog();
			shader.dispose();
			// The throw makes the AssetManager treat this asset as failed rather than storing an
			// unusable shader.
			throw new GdxRuntimeException("Couldn't compile shader: " + log);
		}
		
		// Shader is compiled, return it
		return shader;
	}

	// Parameters placeholder
	static public class ShaderParameters extends AssetLoaderParameters<ShaderProgram> { }
}
