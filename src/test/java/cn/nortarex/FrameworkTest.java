/*
 * Tests of the app's request layer. AppController sends an HttpRequestParam, and the reply arrives
 * as a Message on the Handler registered for the request's what; failures come back as -404 or
 * -1001 with the original what in arg2. send registers the test handler, sends the request, and
 * blocks until replies holds a message, then returns the first one. gateway puts a loopback
 * HttpServer behind the proxy port, and each test that uses it stops the server in finally. Other
 * tests cover JsonUtil parsing and HttpConnectionManager posts.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import cn.nortarex.activity.LoginActivity;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.HttpConnectionManager;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.HotelDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FrameworkTest extends AppTestBase {

	/**
	 * Replies collect for the whole test and send returns the first, so a test sending twice must
	 * clear the list in between.
	 */
	private final List<Message> replies = new ArrayList<Message>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) keeps a copy because the looper recycles the delivered message
			// after handleMessage returns.
			replies.add(Message.obtain(msg));
		}
	};

	private Message send(String url, int what, Map<String, String> params, boolean otherApplication) {
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl(url);
		param.setWhat(what);
		param.setParams(params);
		param.setOtherApplication(otherApplication);
		// The handler is registered under the what before sending, so the reply has somewhere to
		// go.
		AppController.setUIHandler(what, handler);
		AppController.sendRequest(param);
		waitUntil(() -> !replies.isEmpty());
		return replies.get(0);
	}

	private static Map<String, String> action(String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		return params;
	}

	@Test
	public void aReplyReachesTheScreensHandlerUnderItsWhat() {
		Message msg = send("/SystemSettings/index.ashx", 1004, action("CheckNewVersion"), false);
		assertEquals(1004, msg.what);
		ResonseEnty enty = JsonUtil.parseObject(((HttpResponseEntity) msg.obj).getItems(), ResonseEnty.class);
		assertEquals("0", enty.getStatus());
	}

	@Test
	public void aFailedRequestComesBackAsNotFoundWithItsWhatInArg2() {
		Message msg = send("/Nothing/index.ashx", 1077, action("none"), false);
		// An unknown path comes back with what -404 and the request's own what, 1077, in arg2.
		assertEquals(-404, msg.what);
		assertEquals(1077, msg.arg2);

		// a request id sent without a request param
		replies.clear();
		AppController.setUIHandler(1079, handler);
		// sendRequestNC sends only an id with no request param, and it still reports -404 with the
		// id in arg2.
		AppController.mController.sendRequestNC(1079);
		waitUntil(() -> !replies.isEmpty());
		assertEquals(-404, replies.get(0).what);
		assertEquals(1079, replies.get(0).arg2);
	}

	/** Points the app's http requests at a server that answers every request with the body. */
	private HttpServer gateway(String reply) throws Exception {
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		gateway.start();
		// Sets http.proxyPort to the chosen port so that requests made through the JVM's HTTP
		// proxy reach this server.
		System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
		return gateway;
	}

	@Test
	public void aTimeoutCodeComesBackAsTimeout() throws Exception {
		HttpServer gateway = gateway("{\"success\":false,\"code\":\"http_connection_timeout\"}");
		try {
			// With otherApplication true, a body whose code is http_connection_timeout comes back
			// with what -1001 and 1078 in arg2.
			Message msg = send("/Gateway/index.ashx", 1078, action("any"), true);
			assertEquals(-1001, msg.what);
			assertEquals(1078, msg.arg2);
		} finally {
			gateway.stop(0);
		}
	}

	@Test
	public void anUnreadableLoginOrCookingTypeReplyStillReachesTheScreen() throws Exception {
		HttpServer gateway = gateway("<html>502</html>");
		try {
			// The non-JSON body still reaches the handler under what 1007 rather than as a failure
			// code.
			assertEquals(1007, send("/CookingType/index.ashx", 1007, action("getlist"), false).what);
			LoginActivity login = launch(LoginActivity.class);
			((EditText) login.findViewById(R.id.login_account_text)).setText("13800000001");
			((EditText) login.findViewById(R.id.login_password_text)).setText("123456");
			click(login.findViewById(R.id.login_login));
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
			// The login screen shows its failure toast and stores no member id.
			assertEquals(0, AppModel.getMemberId());
		} finally {
			gateway.stop(0);
		}
	}

	@Test
	public void jsonKeysMapToPropertiesWhateverTheirCaseAndNestedJsonStaysText() {
		// The key case differs from the property names, for example Hotel_Description against
		// getHotel_description, and the nested ResultJson object is kept as text for a second
		// parse below.
		ResonseEnty enty = JsonUtil.parseObject("{\"Status\":\"1\",\"ErrMsg\":\"\",\"ResultJson\":{\"Hotel_Id\":3,"
				+ "\"Hotel_Name\":\"江南酒家\",\"Hotel_Description\":\"老字号\",\"Lat\":31.2,\"Distance\":2.5,"
				+ "\"DishList\":[{\"HotelDish_Name\":\"松鼠鳜鱼\"}]}}", ResonseEnty.class);
		assertEquals("1", enty.getStatus());
		HotelDto hotel = JsonUtil.parseObject(enty.getResultJson(), HotelDto.class);
		assertEquals(3, hotel.getHotel_Id());
		assertEquals("江南酒家", hotel.getHotel_Name());
		assertEquals("老字号", hotel.getHotel_description());
		assertEquals(31.2, hotel.getLat(), 1e-9);
		assertEquals("松鼠鳜鱼", hotel.getDishList().get(0).getHotelDish_Name());
		// Input that is not JSON gives null, as does an object where parseList expects an array.
		assertNull(JsonUtil.parseObject("<html>", ResonseEnty.class));
		assertNull(JsonUtil.parseList("{}", HotelDto.class));
	}

	@Test
	public void formPostsAndMultipartBodiesReachTheBackendInUtf8() throws Exception {
		Map<String, String> form = action("writecrash");
		form.put("crashinfo", "空指针 at 首页");
		// A form post with non-ASCII text, which the backend must store unchanged.
		HttpConnectionManager.sendHttpRequest("http://appservice.example/SystemSettings/index.ashx", form);

		MultipartEntity multipart = new MultipartEntity();
		multipart.addPart("action", new StringBody("writecrash", Charset.forName("UTF-8")));
		multipart.addPart("crashinfo", new StringBody("上传失败", Charset.forName("UTF-8")));
		String reply = HttpConnectionManager.sendAttachments("http://appservice.example/SystemSettings/index.ashx", multipart);

		// The crashes table holds the two reports in the order they were sent, and both are
		// decoded as UTF-8.
		assertTrue(reply.contains("\"Status\":\"1\""));
		List<JsonObject> crashes = backend.store.rows("crashes", r -> true);
		assertEquals("空指针 at 首页", crashes.get(0).get("crashinfo").getAsString());
		assertEquals("上传失败", crashes.get(1).get("crashinfo").getAsString());
	}
}
