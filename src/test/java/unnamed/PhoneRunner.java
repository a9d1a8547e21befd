package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * Starts the platform server stand-in the way the README does, on a free port, and the MIDlet in
 * MicroEmulator's headless mode, then runs the test class inside the MIDlet's own class loader, so
 * that the test sees the running game's classes as the emulator loaded them. The emulator's class
 * rewriting drops annotations, so the tests are the public methods named test..., run in name order.
 */
public final class PhoneRunner extends BlockJUnit4ClassRunner {

	public PhoneRunner(Class<?> test) throws Exception {
		super(boot(test));
	}

	protected List<FrameworkMethod> computeTestMethods() {
		List<FrameworkMethod> tests = new ArrayList<FrameworkMethod>();
		for (Method m : getTestClass().getJavaClass().getMethods()) {
			if (m.getName().startsWith("test")) {
				tests.add(new FrameworkMethod(m));
			}
		}
		Collections.sort(tests, new Comparator<FrameworkMethod>() {
			public int compare(FrameworkMethod a, FrameworkMethod b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return tests;
	}

	private static Class<?> boot(Class<?> test) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		final Process server = new ProcessBuilder("java", "stubs/PlatformServer.java", "" + port).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
		}
		File jad = new File("target/test-" + port + ".jad");
		try (FileWriter w = new FileWriter(jad)) {
			w.write("MIDlet-1: gunstar,,gunstar.gunstarMIDlet\nMIDlet-Name: gunstar\nMIDlet-Vendor: unnamed\nMIDlet-Version: 1.0\n"
					+ "Platform-Server: http://localhost:" + port + "/\nPlatform-User: p1\n");
		}
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "delegating", "--appclasspath", "target/classes",
				"--appclasspath", "target/test-classes", "--propertiesjad", jad.getPath(), "--resizableDevice", "240", "320",
				"gunstar.gunstarMIDlet" });
		// The MIDlet's loader keeps its own copies of all but the java and javax classes, so the
		// test gets the emulator's hands as plain JDK types.
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		final List<String> requests = new Vector<String>();
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("platformRequest")) {
							requests.add((String) args[0]);
							return false;
						}
						if (method.getName().equals("notifyDestroyed")) {
							requests.add("notifyDestroyed");
							return null;
						}
						return method.invoke(emulator, args);
					}
				}));
		ClassLoader loader = access.midlet.getClass().getClassLoader();
		loader.loadClass("unnamed.Phone").getMethod("attach", Process.class, String.class, List.class, Object.class)
				.invoke(null, server, "http://localhost:" + port + "/", requests, access.getDisplayAccess());
		return loader.loadClass(test.getName());
	}
}
