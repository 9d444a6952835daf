/*
 * Loader whose load step reads one more chunk of resource data through Engine.resources.
 */
package unnamed;

public final class LoadTask extends Loader
{
	public final void load() throws Exception
	{
		Engine.resources.readChunk();
	}
}
