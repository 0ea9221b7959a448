/*
 * Stand-in for the mod loader (NeoForge's FML): it makes the game class loader, applies the mods'
 * mixins with Mixin and MixinExtras, constructs each @Mod class with a real event bus, posts the
 * mod-bus events (the registration of each game registry, the datapack registries, the payloads),
 * then starts the dedicated server console or the client.
 * Run: java -cp <class path> standin.Launch server|client
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;

public final class Launch {

	private static final Logger LOGGER = LoggerFactory.getLogger("loader");
	private static final Pattern MIXIN_CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
	private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

	private static GameClassLoader loader;
	private static String side;
	/** The mod event bus, that mod-bus events are posted to. */
	public static IEventBus modBus;

	private Launch() {}

	public static void main(String[] args) throws Throwable {
		String mode = args.length > 0 ? args[0] : "server";
		ClassLoader game = start(mode);
		String main = mode.equals("client") ? "net.minecraft.client.main.Main" : "net.minecraft.server.Main";
		Thread.currentThread().setContextClassLoader(game);
		try {
			game.loadClass(main).getMethod("main", String[].class).invoke(null, (Object) args);
		} catch(InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Sets up the game class loader and the mods once per JVM; later calls hand back the same loader. */
	public static synchronized ClassLoader start(String mode) throws Exception {
		if(loader != null) {
			if(!mode.equals(side)) throw new IllegalStateException("the loader runs as " + side + ", not " + mode);
			return loader;
		}
		side = mode;
		List<URL> urls = new ArrayList<>();
		for(String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		GameClassLoader game = new GameClassLoader(urls.toArray(URL[]::new), Launch.class.getClassLoader());
		StandInMixinService.loader = game;
		MixinBootstrap.init();
		StandInMixinService service = (StandInMixinService) MixinService.getService();
		game.transformer = service.transformerFactory().createTransformer();
		MixinExtrasBootstrap.init();
		// The manifests are scanned with regular expressions for config and modId lines, where FML
		// parses them as TOML.
		List<URL> manifests = Collections.list(game.getResources("META-INF/neoforge.mods.toml")).stream().distinct().toList();
		List<String> configs = new ArrayList<>();
		for(URL manifest : manifests) {
			configs.addAll(all(MIXIN_CONFIG, read(manifest)));
		}
		configs.forEach(Mixins::addConfiguration);
		StandInMixinService.phases.accept(MixinEnvironment.Phase.INIT);
		StandInMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
		MixinEnvironment.getDefaultEnvironment().setSide(mode.equals("client") ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
		LOGGER.info("Mixin configs {} applied to the game classes ({} side)", configs, mode);
		loader = game;
		// One bus serves every mod, unlike FML, which gives each mod container its own mod event
		// bus.
		modBus = BusBuilder.builder().build();
		Dist dist = mode.equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
		for(URL manifest : manifests) {
			LOGGER.info("Loading mods {}", all(MOD_ID, read(manifest)));
			for(String name : modClasses(manifest)) {
				construct(game.loadClass(name), dist);
			}
		}
		// Only the registration, datapack registry and payload events are posted here; FML also
		// posts setup events such as FMLCommonSetupEvent.
		game.loadClass("net.neoforged.neoforge.registries.GameData").getMethod("postRegisterEvents", IEventBus.class).invoke(null, modBus);
		post(modBus, "net.neoforged.neoforge.registries.DataPackRegistryEvent$NewRegistry");
		post(modBus, "net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent");
		return game;
	}

	/** Posts a new event of a game class with a no-argument constructor to a bus. */
	public static Event post(IEventBus bus, String eventClass) throws Exception {
		return bus.post((Event) loader.loadClass(eventClass).getConstructor().newInstance());
	}

	private static void construct(Class<?> mod, Dist dist) throws Exception {
		// Uses the first declared constructor and passes null for any parameter but IEventBus and
		// Dist, where FML also supplies the ModContainer.
		Constructor<?> constructor = mod.getDeclaredConstructors()[0];
		Class<?>[] types = constructor.getParameterTypes();
		Object[] args = new Object[types.length];
		for(int i = 0; i < types.length; i++) {
			args[i] = types[i] == IEventBus.class ? modBus : types[i] == Dist.class ? dist : null;
		}
		constructor.setAccessible(true);
		constructor.newInstance(args);
		LOGGER.info("Constructed mod class {}", mod.getName());
	}

	/** The classes annotated with @Mod in the class path root that holds this manifest. */
	private static List<String> modClasses(URL manifest) throws Exception {
		Path root = Path.of(manifest.toURI()).getParent().getParent();
		List<String> found = new ArrayList<>();
		try(Stream<Path> files = Files.walk(root)) {
			for(Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
					private String name;

					@Override
					public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
						this.name = name;
					}

					@Override
					public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
						// Every @Mod class under the root is taken, with no check of its mod id or
						// dist, both of which FML checks.
						if(descriptor.equals("Lnet/neoforged/fml/common/Mod;")) found.add(name.replace('/', '.'));
						return null;
					}
				}, ClassReader.SKIP_CODE);
			}
		}
		return found;
	}

	private static List<String> all(Pattern pattern, String text) {
		List<String> values = new ArrayList<>();
		Matcher matcher = pattern.matcher(text);
		while(matcher.find()) values.add(matcher.group(1));
		return values;
	}

	private static String read(URL url) {
		try(InputStream in = url.openStream()) {
			return new String(in.readAllBytes());
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
