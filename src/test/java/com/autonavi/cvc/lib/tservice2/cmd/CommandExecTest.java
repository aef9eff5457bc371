/*
 * Drives the command classes through AsServer against a loopback HTTP server that runs on a daemon
 * thread. Each test queues status and body pairs. For every connection the thread takes the next
 * pair in order, records the request's Range header, and then closes the socket. The remaining
 * tests call parsers and XmlHelper directly: a JSON timestamp parse, XML generation with escaping,
 * reading the XML back into fields, and failure on a nested object.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.cvc.lib.tservice2.AsServer;
import com.autonavi.cvc.lib.tservice2.TErrCode;
import com.autonavi.cvc.lib.tservice2.XmlHelper;
import com.autonavi.cvc.lib.tservice2._CmdRet;
import com.autonavi.cvc.lib.tservice2.as.AsJni;
import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;
import com.autonavi.cvc.lib.tservice2.type.TRet_Mapapi_Poi_;
import com.autonavi.cvc.lib.utility._Ptr;
import com.autonavi.mantis.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** The command base against a local server whose replies each case lines up. */
@RunWith(RobolectricTestRunner.class)
public class CommandExecTest {
	static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>true</result><code>1</code>"
			+ "<timestamp>1</timestamp><total>0</total><poi_list></poi_list></response>";

	ServerSocket http;
	AsServer server = new AsServer();
	/** Status and body of each coming reply, sent with no length, so the body ends with the connection. */
	Queue<Object[]> replies = new ConcurrentLinkedQueue<Object[]>();
	/**
	 * The Range value of each request in arrival order, or an empty string when the header is
	 * absent. The list is copy-on-write because the server thread adds to it while the test thread
	 * reads it.
	 */
	List<String> ranges = new CopyOnWriteArrayList<String>();

	@Before
	public void serve() throws Exception {
		AsJni.Init(Phone.app());
		// Port 0 asks for any free port, and the loopback address keeps the server local. Its port
		// is then put into the server URL below.
		http = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try (Socket socket = http.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					String range = "";
					// Reads header lines up to the blank line that ends them. A request body, if
					// any, is left unread.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
						if (line.startsWith("Range: "))
							range = line.substring(7);
					ranges.add(range);
					// If a test queued too few replies, remove() throws NoSuchElementException.
					// That is not an IOException, so the thread dies, although try-with-resources
					// still closes the socket.
					Object[] reply = replies.remove();
					socket.getOutputStream().write(("HTTP/1.1 " + reply[0] + " X\r\nConnection: close\r\n\r\n" + reply[1])
							.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					// When stop() closes http, the blocked accept() throws, which ends the loop
					// and the thread.
					return;
				}
			}
		});
		// The thread is a daemon, so a thread still blocked in accept() cannot keep the JVM
		// running.
		accept.setDaemon(true);
		accept.start();
		server.setServerURL("http://127.0.0.1:" + http.getLocalPort());
		server.setServerVersion(20);
		server.setmAgent("T-server2.0");
	}

	@After
	public void stop() throws IOException {
		http.close();
	}

	static cmd_Mapapi_Poi_Around2Of2Latlng around() {
		cmd_Mapapi_Poi_Around2Of2Latlng cmd = new cmd_Mapapi_Poi_Around2Of2Latlng();
		cmd.putParams(116.4519719, 39.904495);
		return cmd;
	}

	@Test
	public void aFailedRunLeavesNoErrorForTheNextAndAReplyWithNoLengthParses() {
		replies.add(new Object[] { 500, "busy" });
		replies.add(new Object[] { 200, REPLY });
		cmd_Mapapi_Poi_Around2Of2Latlng cmd = around();
		// The 500 reply uses up the first queued entry and gives error 10012. The second exec gets
		// the 200 reply and must not carry that error over.
		assertEquals(10012, cmd.exec(server).cmdErr);
		_CmdRet ret = cmd.exec(server);
		assertTrue(ret.IsDataUseable());
		// The reply's total element is 0, which gives f_total 0.
		assertEquals(0, ((TRet_Mapapi_Poi_) ret.data).f_total);
	}

	@Test
	public void aJsonReplyThatDoesNotParseIsAFailure() {
		replies.add(new Object[] { 200, "<html>" });
		cmd_Mapapi_Poi_Around2Of2Latlng cmd = around();
		cmd.setParamOut("json");
		// With the output set to JSON, the HTML body cannot parse, and the error code must count
		// as a failure.
		assertTrue(TErrCode.IsFail(cmd.exec(server).getErrorCode()));
	}

	@Test
	public void aJsonReplyKeepsItsTimestamp() throws Exception {
		_Ptr<TRet_Abstract_Base> data = new _Ptr<TRet_Abstract_Base>();
		data.p = new TRet_Abstract_Base();
		// The timestamp 1700000000 must reach f_TimeStamp unchanged as a long.
		new def_Abstract_Base_V20().OnParse(new JSONObject("{\"code\":1,\"timestamp\":1700000000}"), data);
		assertEquals(1700000000L, data.p.f_TimeStamp);
	}

	@Test
	public void aResumedDownloadAsksForTheRestFromItsOffset() throws Exception {
		replies.add(new Object[] { 206, "lo" });
		File file = File.createTempFile("part", ".bin");
		Files.write(file.toPath(), "hel".getBytes(StandardCharsets.UTF_8));
		cmd_Mapapi_Poi_Around2Of2Latlng cmd = around();
		cmd.setSaveFile(file.getPath());
		// The file already holds 3 bytes, so offset 3 makes the request send Range: bytes=3-. The
		// 206 body "lo" is then appended, giving "hello".
		cmd.setRangeFrom(3);
		cmd.exec(server);
		assertEquals("bytes=3-", ranges.get(0));
		assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public static class Row {
		public String f_name;
		public Integer f_count;
		public String f_note;
	}

	public static class Holder {
		public Row f_row;
	}

	public static class Outer {
		public Holder f_holder = new Holder();
	}

	@Test
	public void generatedXmlReadsBackAndANestedFailureFailsTheWhole() throws Exception {
		Row row = new Row();
		// The ampersand and angle brackets must be escaped by genXML for the parser to read the
		// name back unchanged.
		row.f_name = "A&B <C>";
		row.f_count = 3;
		// genXML writes only the field elements, so the test opens the root element here and
		// closes it before parsing.
		StringBuilder xml = new StringBuilder("<row>");
		assertTrue(XmlHelper.genXML(row, xml));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.append("</row>").toString().getBytes(StandardCharsets.UTF_8)));
		Row back = new Row();
		XmlHelper.fillObject(doc.getDocumentElement(), back);
		assertEquals("A&B <C>", back.f_name);
		assertEquals(Integer.valueOf(3), back.f_count);
		// f_note was left null when generated, yet it reads back as an empty string, not null.
		assertEquals("", back.f_note);

		// Outer holds a Holder whose f_row is null. The nested generation fails, and genXML then
		// reports false for the whole Outer.
		assertFalse(XmlHelper.genXML(new Outer(), new StringBuilder()));
	}
}
