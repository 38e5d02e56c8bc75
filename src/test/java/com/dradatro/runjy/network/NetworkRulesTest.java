/*
 * Runs under Robolectric and pins three rules the network code rests on. The MD5 helper and the
 * request signature must give fixed values. RequestManager.rewriteUrl must leave URLs alone until
 * the server property is set, and then redirect them. GsonRequest must either parse a body into
 * the given class or fail with a ParseError.
 */
package com.dradatro.runjy.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.EncryptUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on: the signature, the server setting and the parse of answers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @After
    public void clearSetting() {
        // Clearing the property after each test keeps rewriting off for the next test, which may
        // rely on it being unset.
        System.clearProperty(RequestManager.SERVER_PROPERTY);
    }

    @Test
    public void signatureIsMd5OfMd5AndAppKeyInLowercaseHex() throws Exception {
        // The expected values are fixed, so any change to the hashing or to how
        // Config.request_signStr builds a signature fails here.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtil.md5(""));
        assertEquals("7fe957912a2f3cdb70f64f079f6d4874", Config.request_signStr("{\"seat_id\":9}"));
    }

    @Test
    public void serverSettingKeepsPathAndQueryAndIsOffByDefault() {
        String url = "http://service.example/webservice/ad?json={\"seat_id\":9}";
        assertEquals(url, RequestManager.rewriteUrl(url));
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:8090/");
        // Once the property is set, rewriteUrl takes scheme, host and port from it and keeps the
        // path. It percent-encodes the query: { becomes %7B and " becomes %22, while ':' is left
        // as is.
        assertEquals("http://127.0.0.1:8090/webservice/ad?json=%7B%22seat_id%22:9%7D",
                RequestManager.rewriteUrl(url));
        // Any host, and https as well, is moved to the setting, and the property's trailing slash
        // does not double the path's slash.
        assertEquals("http://127.0.0.1:8090/login", RequestManager.rewriteUrl("https://api.ucenter.example/login"));
    }

    @Test
    public void answersParseIntoTheClassOrFailAsParseError() {
        GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(Request.Method.POST,
                "http://api.example/webservice/orders", ContractBase.class, null, null, null);
        Response<ContractBase> good = request.parseNetworkResponse(
                new NetworkResponse("{\"recode\":1000,\"recdesc\":\"ok\"}".getBytes()));
        assertTrue(good.isSuccess());
        assertTrue(good.result.isSeccuss());
        // A body that is not JSON comes back as an error Response holding a ParseError, instead of
        // an exception thrown out of parseNetworkResponse.
        Response<ContractBase> bad = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes()));
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);
    }
}
