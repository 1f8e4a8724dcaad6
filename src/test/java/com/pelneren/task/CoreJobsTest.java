package com.pelneren.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelneren.databaser.DatabaseHelper;
import com.pelneren.io.HttpGetRequester;
import com.pelneren.status.StatusCode;
import com.pelneren.task.executer.NetExecuter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own small libraries: the task queue (TaskManager over TaskQueue), a task that runs a
 * NetExecuter through HttpBox, HttpGetRequester, and DatabaseHelper on SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreJobsTest {

	private HttpServer server;
	private String base;
	/**
	 * Holds one "METHOD Content-Type" entry per request reaching /echo.
	 */
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and base is built from the port it actually
		// chose. Backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes a POST body in upper case; answers a GET with the "tag" header it got
		server.createContext("/echo", ex -> {
			// The body is read for every request; for a GET it is empty.
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			seen.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type"));
			answer(ex, 200, ex.getRequestMethod().equals("POST") ? body.toUpperCase()
					: "tag=" + ex.getRequestHeaders().getFirst("tag"));
		});
		// Always answers 401, which is how a task is made to fail.
		server.createContext("/private", ex -> answer(ex, 401, "no"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stops at once without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void queueRunsHigherPriorityFirstAndResumesThePausedTask() {
		ProbeTask low = new ProbeTask(1, "low");
		ProbeTask high = new ProbeTask(5, "high");
		TaskManager.getInstance().addTask("probe", low);
		assertEquals(1, low.getStatus());
		TaskManager.getInstance().addTask("probe", high);
		// the running task of lower priority is paused and stays queued behind the new one
		assertEquals(Task.STATUS_PAUSED, low.getStatus());
		assertEquals(1, high.getStatus());
		assertSame(low, TaskManager.getInstance().getTask("probe", "probe", "low"));

		// Finishing the higher task resumes the paused one, which runs onExecute a second time, so
		// executed is 2.
		high.finish("done");
		assertEquals(2, low.executed);
		assertEquals(1, low.getStatus());
		low.finish(null);
		// A finished task is no longer in the queue.
		assertNull(TaskManager.getInstance().getTask("probe", "low"));
	}

	@Test
	public void taskPostsThroughItsExecuterAndReportsTheAnswer() throws Exception {
		NetTask task = new NetTask(base + "/echo", "<a>hi</a>");
		TaskManager.getInstance().addTask(task);
		// The executer answers on another thread. The latch waits for onFinish or onFail, but only
		// up to 20 seconds.
		assertTrue(task.done.await(20, TimeUnit.SECONDS));
		assertEquals("<A>HI</A>", task.result);
		// A body makes the executer POST it as text/xml in UTF-8.
		assertEquals("POST text/xml; charset=UTF-8", seen.get(0));
		assertNull(TaskManager.getInstance().getTask("net", task.getSubTag()));
	}

	@Test
	public void unauthorizedAnswerFailsTheTask() throws Exception {
		// Without a body the executer is given method 0 and sends a GET.
		NetTask task = new NetTask(base + "/private", null);
		TaskManager.getInstance().addTask(task);
		assertTrue(task.done.await(20, TimeUnit.SECONDS));
		// A 401 reaches onFail with this code, and onFinish never runs, so result stays null.
		assertEquals(StatusCode.UNAUHORIZED, task.error);
		assertNull(task.result);
	}

	@Test
	public void getRequesterSendsItsHeaders() throws Exception {
		HttpResponse response = new HttpGetRequester(base + "/echo",
				new Header[] { new BasicHeader("tag", "t1") }).connect(new DefaultHttpClient());
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals("tag=t1", EntityUtils.toString(response.getEntity()));
		// no client, no request
		assertNull(new HttpGetRequester(base + "/echo").connect(null));
	}

	@Test
	public void databaseStoresQueriesUpdatesAndDeletesRows() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "core.db", 1);
		assertTrue(db.open());
		// Key column first, then the other columns and their types as two arrays of equal length.
		db.createTable("users", "id", "text", new String[] { "name", "city" },
				new String[] { "text", "text" });
		assertTrue(db.insertOrReplace("users", new String[] { "id", "name", "city" },
				new String[] { "u1", "Ann", "Hangzhou" }));
		assertTrue(db.update("users", "id", "u1", new String[] { "city" }, new String[] { "Ningbo" }));
		// Values come back in the order the columns were asked for.
		assertArrayEquals(new String[] { "Ann", "Ningbo" }, db.queryInfo("users",
				new String[] { "name", "city" }, new String[] { "id" }, new String[] { "u1" }));
		assertTrue(db.delete("users", new String[] { "id" }, new String[] { "u1" }));
		assertFalse(db.exists("users", new String[] { "id" }, new String[] { "u1" }));
		// a table that is not there
		assertFalse(db.insertOrReplace("nothing", new String[] { "id" }, new String[] { "x" }));
		db.close();
	}

	@Test
	public void upgradeFromVersionOneMergesTheRssTables() {
		// Builds a version-1 rss.db by hand with two tables of one layout, so opening it at
		// version 2 takes the upgrade path.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("rss.db"), null);
		for (String t : new String[] { "fix_rss_1", "RSSES_2" }) {
			old.execSQL("create table " + t + " (id text, name text, type text, url text, icon_url text)");
			old.execSQL("insert into " + t + " values ('r1', 'News', '1', 'http://n', 'i')");
		}
		// r1 is in both old tables and r2 only in RSSES_2. The query below expects two rows, with
		// r1 counted once.
		old.execSQL("insert into RSSES_2 values ('r2', 'Sport', '1', 'http://s', 'j')");
		old.setVersion(1);
		old.close();

		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "rss.db", 2);
		assertTrue(db.open());
		Cursor c = db.query("RSSES", "id", true);
		assertEquals(2, c.getCount());
		c.close();
		c = db.query("fix_rss_1");
		// After the upgrade, fix_rss_1 keeps a single column.
		assertEquals(1, c.getColumnCount());
		c.close();
		db.close();
	}

	/** A task that just stays running until finished from outside. */
	static class ProbeTask extends Task {
		/**
		 * Counts runs of onExecute: a resumed task runs it again.
		 */
		int executed;

		ProbeTask(int priority, String name) {
			super(priority, null);
			tag = "probe";
			subTag = name;
		}

		@Override
		protected Object onExecute() {
			executed++;
			return null;
		}

		@Override
		protected void onFinish(Object result) {
			// Finishing and failing both report onTaskFinish, so either one ends the task in the
			// queue.
			taskListener.onTaskFinish(this, result);
		}

		@Override
		protected void onFail(int error) {
			taskListener.onTaskFinish(this, null);
		}

		@Override
		protected void onPause(boolean manual) {
			taskListener.onTaskPause(this, manual);
		}

		@Override
		protected void onProgress(int progress) {
		}

		@Override
		protected void onDestroy() {
		}
	}

	/** A task whose executer posts (or gets, without a body) and reads the answer as text. */
	static class NetTask extends ProbeTask {
		final CountDownLatch done = new CountDownLatch(1);
		final String url;
		final String body;
		Object result;
		int error = -1;

		NetTask(String url, String body) {
			// The URL is the subTag, so each URL is its own queue entry.
			super(0, url);
			tag = "net";
			this.url = url;
			this.body = body;
		}

		@Override
		protected Object onExecute() {
			// Method 1 with a body, 0 without: the tests expect a POST for the first and a GET for
			// the second.
			new NetExecuter(url, body != null ? 1 : 0, body, this) {
				@Override
				public Object analyseData(InputStream is) throws IOException {
					// What this returns becomes the task's result.
					return new String(readAll(is), "UTF-8");
				}
			}.start();
			return null;
		}

		@Override
		protected void onFinish(Object result) {
			this.result = result;
			super.onFinish(result);
			// Counted down only after result is stored, so the waiting test sees the value.
			done.countDown();
		}

		@Override
		protected void onFail(int error) {
			this.error = error;
			super.onFail(error);
			done.countDown();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// With a non-empty buffer, read gives at least one byte or -1 at the end, so "> 0" stops
		// only at the end.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes("UTF-8");
		// The exact length is sent. For empty text, a length of 0 would make the server answer
		// chunked.
		ex.sendResponseHeaders(status, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		// Closing the body ends the exchange.
		os.close();
	}
}
