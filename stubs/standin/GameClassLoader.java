/*
 * Stand-in for the mod loader's (NeoForge's) game class loader: child-first for the game and mod
 * packages, whose bytes pass through Mixin's transformer; everything else comes from the parent.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameClassLoader extends URLClassLoader {

	private static final String[] GAME = {"net.minecraft.", "com.mojang.", "net.neoforged.neoforge.", "net.neoforged.fml.", "telrero."};

	static {
		registerAsParallelCapable();
	}

	IMixinTransformer transformer;

	GameClassLoader(URL[] classPath, ClassLoader parent) {
		super("game", classPath, parent);
	}

	static boolean isGame(String name) {
		for(String prefix : GAME) {
			if(name.startsWith(prefix)) return true;
		}
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if(!isGame(name)) return super.loadClass(name, resolve);
		synchronized(getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if(loaded == null) loaded = findClass(name);
			if(resolve) resolveClass(loaded);
			return loaded;
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte[] bytes = readClass(name);
		if(transformer == null) throw new ClassNotFoundException(name + " was loaded too early, before the Mixin transformer");
		bytes = transformer.transformClassBytes(name, name, bytes);
		if(bytes == null) throw new ClassNotFoundException(name);
		return defineClass(name, bytes, 0, bytes.length);
	}

	boolean isLoaded(String name) {
		return findLoadedClass(name) != null;
	}

	/** The untransformed bytes of a class on the class path, or null for one that only Mixin makes. */
	byte[] readClass(String name) {
		String path = name.replace('.', '/') + ".class";
		URL url = findResource(path);
		if(url == null) url = getParent().getResource(path);
		if(url == null) return null;
		try(InputStream in = url.openStream()) {
			return in.readAllBytes();
		} catch(IOException e) {
			return null;
		}
	}
}
