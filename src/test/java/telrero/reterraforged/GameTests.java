/*
 * Runs a test body inside the loader stand-in: the test class is loaded again by the game class
 * loader, where the mod's mixins are applied, and the named static method runs there.
 */
package telrero.reterraforged;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import standin.Launch;

public final class GameTests {

	private GameTests() {}

	public static void inside(Class<?> test, String method) throws Throwable {
		ClassLoader game = Launch.start("server");
		Method body = game.loadClass(test.getName()).getDeclaredMethod(method);
		body.setAccessible(true);
		try {
			body.invoke(null);
		} catch(InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
