/*
 * Checks the HTTP library's rules without the backend: encryption round-trips and depends on its
 * key, and JSON parsing keeps "data" as raw text and returns null for bodies that are not JSON or
 * are cut short. A non-JSON login reply only shows the network-error toast. A failure passed
 * through the four-argument onFailure reaches the five-argument handler exactly once, on the main
 * thread.
 */
package com.belratra.communityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bh.bhhttplib.common.EncryptUtil;
import com.bh.bhhttplib.common.JsonToMode;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.common.LoginCommon;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpLibRulesTest {
	@Test
	public void encryptRoundTripsAndDependsOnTheKey() throws Exception {
		String c = EncryptUtil.encrypt("123456", "k1");
		assertNotEquals("123456", c);
		// Decrypting with the same key restores the plain text. A different key gives a different
		// cipher text for the same input.
		assertEquals("123456", EncryptUtil.decrypt(c, "k1"));
		assertNotEquals(c, EncryptUtil.encrypt("123456", "k2"));
	}

	@Test
	public void jsonToEntityGivesDataAsTextAndNullOnABadBody() {
		BaseModel m = (BaseModel) JsonToMode.JsonToEntity("{\"code\":\"1\",\"msg\":\"ok\",\"data\":[{\"a\":1}]}", BaseModel.class);
		assertEquals("1", m.getCode());
		// The "data" array comes back as its JSON text, not as parsed objects.
		assertEquals("[{\"a\":1}]", m.getData());
		assertNull(JsonToMode.JsonToEntity("<html>502</html>", BaseModel.class));
		assertNull(JsonToMode.JsonToEntity("{\"code\":", BaseModel.class));
	}

	@Test
	public void unreadableLoginReplyShowsNetworkErrorAndLogsNobodyIn() {
		boolean[] called = { false };
		// The reply is fed straight into the login handler, and the callback records whether login
		// went ahead.
		new LoginCommon(RuntimeEnvironment.getApplication(), r -> called[0] = true).logresp.onSuccess(200, null, "<html>502</html>");
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(called[0]);
		assertNull(CommunityApplication.userData);
	}

	@Test
	public void aFailedReplyWithABodyReachesItsHandlerOnceOnTheMainThread() throws Exception {
		List<Thread> calls = new CopyOnWriteArrayList<>();
		// Only the five-argument onFailure is overridden. The call below uses the four-argument
		// one, so any delivery has to pass through it.
		new BH_ResultModelHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String body, Throwable throwable) {
				calls.add(Thread.currentThread());
			}

			@Override
			public void onMySuccess(int statusCode, Header[] headers, String body, BaseModel model) {
			}
		}.onFailure(500, null, "Server error", new IOException("500"));
		// About half a second of idling lets a reply posted to the main looper run before the
		// calls are counted.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Exactly one call is recorded, made on the test thread, which Robolectric runs as the
		// main thread.
		assertEquals(List.of(Thread.currentThread()), calls);
	}
}
