/*
 * Stand-in for Minecraft's Language: the English texts of the translation keys, read from every
 * assets/<namespace>/lang/en_us.json on the class path (folders only).
 */
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

public final class Language {
	private static Language instance;
	private final Map<String, String> texts = new HashMap<>();

	/**
	 * The instance is built once, on the first call, and is never replaced; the game's Language
	 * can also have another instance set through inject.
	 */
	public static synchronized Language getInstance() {
		if(instance == null) instance = new Language();
		return instance;
	}

	private Language() {
		try {
			for(URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
				if(!assets.getProtocol().equals("file")) continue;
				try(Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
					for(Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
						try(Reader reader = Files.newBufferedReader(file)) {
							JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
						}
					}
				}
			}
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		} catch(URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean has(String key) {
		return texts.containsKey(key);
	}

	public String getOrDefault(String key, String fallback) {
		return texts.getOrDefault(key, fallback);
	}
}
