/*
 * Tests ParseWrapper.preparse against a ParseServer on a loopback socket and against in-memory
 * clients: duplicate sentences, a retry after status 2003, the preparser flag for variants, and
 * main with no listener.
 */
package com.id.idlogik.wrapper.ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.id.idlogik.app.IDLOGIK;
import com.id.idlogik.app.IDLOGIKUtils;
import com.id.idlogik.app.ResultItem;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import standin.ParseServer;

public class ParseWrapperTest {

	@Test
	public void preparseReturnsEachSentenceOnceInOrder() throws Exception {
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		final Thread serverThread = new Thread(() -> {
			try {
				ParseServer.serve(server);
			} catch (Exception e) {
			}
		});
		// A daemon thread, so a thread stuck in accept cannot keep the JVM alive after the test.
		serverThread.setDaemon(true);
		serverThread.start();
		try {
			// The repeated "It rains." appears once, at its first position, so the result keeps
			// order and drops duplicates.
			assertEquals(Arrays.asList("It rains.", "The sun is out!", "Is it?"), new ArrayList<>(ParseWrapper.preparse(
					"It rains. The sun is out! It rains. Is it?", 0, IDLOGIKUtils.getClient("localhost", server.getLocalPort(), 5000))));
		} finally {
			// accept then throws, serve prints it, sees the closed socket and ends its loop and
			// the thread.
			server.close();
		}
	}

	@Test
	public void retriesOnceWithParser2WhenStatusIs2003() {
		// preparserProperties is static and shared across tests, so it is reset before counting
		// calls.
		ParseWrapper.preparserProperties = null;
		final List<String> calls = new ArrayList<>();
		final IDLOGIK client = task -> {
			calls.add(task.getParameter().getProperty("USE_PARSER") + "/" + task.getParameter().getProperty("MAX_VARIANT_COUNT"));
			if ("0".equals(task.getParameter().getProperty("USE_PARSER"))) {
				task.setStatus(2003);
			} else {
				task.setStatus(0);
				task.setResultItems(Arrays.asList(new ResultItem(ParseWrapper.SENTENCE_PREFIX + "Hi."), new ResultItem("1|WORD|Hi")));
			}
		};

		assertEquals(Collections.singleton("Hi."), ParseWrapper.preparse("Hi.", 0, client));
		// Each call logs USE_PARSER/MAX_VARIANT_COUNT: first parser 0, then exactly one retry with
		// parser 2.
		assertEquals(Arrays.asList("0/0", "2/0"), calls);

		ParseWrapper.preparserProperties.put("USE_PARSER", "0");
		assertNull(ParseWrapper.preparse("Hi.", 0, task -> task.setStatus(2003)));
	}

	@Test
	public void variantsSendThePreparserValues() {
		final Properties sent = new Properties();
		ParseWrapper.preparse("Hi.", 10, task -> sent.putAll(task.getParameter()));

		assertEquals("1", sent.getProperty("USE_PRE_PARSER"));
	}

	@Test
	public void mainGoesOnWhenPreparseGetsNoSentences() throws Exception {
		// Binding and closing at once leaves a port where nothing listens, so connecting is
		// refused.
		final ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("host", "localhost");
		System.setProperty("port", Integer.toString(closed.getLocalPort()));
		System.setProperty("preparse", "true");
		try {
			ParseWrapper.main(new String[] {"It rains."});
		} finally {
			// System properties are global, so clearing them keeps other tests unaffected.
			System.clearProperty("host");
			System.clearProperty("port");
			System.clearProperty("preparse");
		}
	}
}
