/*
 * Drives MobileEduService requests and EduParserImpl parsing under Robolectric. Calls is a
 * ConsumerDataListener that records the progress and outcome callbacks as strings and releases a
 * latch on close. Its await therefore blocks until a request ends and then returns the callbacks
 * in order. One test points Apis.URL at failing addresses, one checks the message list and its
 * stored version string, and one feeds XML straight to the parser.
 */
package com.norvavel.pkgame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.parse.impl.EduParserImpl;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PkRankInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MobileEduServiceTest {

	/** What a screen sees of one request, in order: show, the outcome, close. */
	static class Calls implements ConsumerDataListener {
		final List<String> calls = new ArrayList<String>();
		/**
		 * Released only by closeConnectionProgress, which the tests expect as the last callback of
		 * each request.
		 */
		final CountDownLatch closed = new CountDownLatch(1);
		/**
		 * Keeps the exception from onError so the test can check that a cause was passed.
		 */
		Exception error;

		public void showConnectionProgress(int extra) {
			calls.add("show " + extra);
		}

		public void onFinished(String key, BaseInfo info) {
			calls.add("finished " + key);
		}

		public void onError(String key, Exception e) {
			error = e;
			calls.add("error " + key);
		}

		public void closeConnectionProgress(int extra) {
			calls.add("close " + extra);
			closed.countDown();
		}

		/**
		 * The download callbacks are not recorded, because the requests tested here make no
		 * downloads.
		 */
		public void notifyDownAction(String path, int complete, int size) {
		}

		public void notifyDownFinished(String id, String name) {
		}

		public void notifyDownState(String key, String url, int state) {
		}

		List<String> await() throws InterruptedException {
			// Fails the test if no close arrives within 10 seconds, instead of hanging.
			assertTrue(closed.await(10, TimeUnit.SECONDS));
			return calls;
		}
	}

	@Test
	public void aFailedRequestReachesOnErrorWithItsCauseAndClosesTheProgress() throws Exception {
		Community.server();
		String op = Apis.URL;
		// All three failing addresses come from the URL read while the server was up, and
		// serverDown leaves nothing listening at the first one.
		Community.serverDown();
		String[] failing = { Apis.URL, // nobody listening
				op.replace("op.jsp", "none.jsp"), // 404
				op.replace("cogame/community/op.jsp", "update_pic/7_bg.png") }; // 200, but a picture
		for (String url : failing) {
			Apis.URL = url;
			Calls c = new Calls();
			MobileEduService.getInstance().uploadGameScore(RuntimeEnvironment.getApplication(), "10", "", "", "0", "", c);
			// Every failure, whatever its cause, must give the same sequence: show, error key
			// 901100, close. The URL serves as the assertion message so a failing case can be
			// identified.
			assertEquals(url, List.of("show 1", "error 901100", "close 1"), c.await());
			assertNotNull(c.error);
		}
	}

	@Test
	public void theNewsListIsReadWhenLongOrWithFewerStoredVersionsThanGroups() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Community.server().addMessage("", "系统", "x".repeat(120000)); // a reply over 100 KB
		// Presets a version string with two entries. After the query it must also contain the
		// entries for 4 and 5.
		ctx.getSharedPreferences("pkgame_shared", 0).edit().putString("message_messagelist_msgvsn", "2,0#0|3,0#0").commit();
		Calls c = new Calls();
		MobileEduService.getInstance().queryMessages(ctx, "c35", c);
		assertEquals(List.of("show 1", "finished 903002", "close 1"), c.await());
		assertTrue(ctx.getSharedPreferences("pkgame_shared", 0).getString("message_messagelist_msgvsn", "").contains("|4,0#0|5,0#0|"));
	}

	@Test
	public void repliesAreParsedAsSentAndAMalformedChallengeReplyFails() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("pkgame_shared", 0).edit().putString("message_messagelist_msgvsn", "2,5#0").commit();
		// A 903002 reply holding only st parses to that st and leaves the stored version string
		// unchanged.
		assertEquals("1", parse("903002", "<xml><st>1</st></xml>").getSt());
		assertEquals("2,5#0", ctx.getSharedPreferences("pkgame_shared", 0).getString("message_messagelist_msgvsn", ""));
		PkRankInfo rank = (PkRankInfo) parse("903004", "<xml><st>0</st><top><topname>PK</topname><pker><pkrank>1</pkrank>"
				+ "<nickname>A</nickname><level>3</level><wintimes>5</wintimes></pker></top></xml>");
		assertEquals("5", rank.getItems().get(0).getWinTimes());
		// Each key must throw on the mismatched closing tag. fail throws an AssertionError, which
		// is an Error, so the catch of Exception does not swallow it.
		for (String key : new String[] { "902000", "902010", "902011", "903000" }) {
			try {
				parse(key, "<xml><st>0</st><name>擂台</nam><members><member nickname=\"A\"/></members></xml>");
				fail(key);
			} catch (Exception expected) {
			}
		}
	}

	private static BaseInfo parse(String key, String xml) throws Exception {
		// The Resource is built with the key and a null second argument. The XML is passed as
		// UTF-8 bytes so the Chinese text parses intact.
		return new EduParserImpl().parseConfirm(new Resource(key, null, RuntimeEnvironment.getApplication()),
				new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}
}
