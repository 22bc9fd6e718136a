/*
 * Checks start-up as Android runs it: the manifest's application class comes first, then the
 * launcher activity, which becomes UnityPlayer.currentActivity. It also drives MyWebviewActivity
 * through an intent that carries a url extra. It calls Permissions.requestPermission against
 * Robolectric's permission shadows and records each callback answer in order.
 */
package com.jalvatro.unitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class AndroidStartTest extends UnityTestBase {

	@Test
	public void appStartsWithApplicationThenUnityActivity() {
		// Robolectric makes the application class named in the manifest, so this fails if
		// MyApplication is not wired there.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// activity is built in UnityTestBase, and the Unity activity's onCreate stores itself in
		// currentActivity.
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void webviewActivityOpensItsUrlAndKeepsLinksInside() {
		// The page to open is passed as the "url" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebviewActivity.class).putExtra("url", "https://example.org/");
		MyWebviewActivity web = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
		// The view is found by name through MResource, as the plug-in finds its views without an R
		// class.
		WebView view = (WebView) web.findViewById(MResource.getId(web, "webView1"));
		ShadowWebView shadow = shadowOf(view);
		assertEquals("https://example.org/", shadow.getLastLoadedUrl());
		// The client answers true and loads the link itself, so the shadow's last loaded url
		// becomes the link.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/next"));
		assertEquals("https://example.org/next", shadow.getLastLoadedUrl());
	}

	@Test
	public void requestPermissionAnswersFalseAndAsksThenTrueOnceGranted() {
		final List<Boolean> answers = new ArrayList<Boolean>();
		Permissions.PermissionGrant grant = new Permissions.PermissionGrant() {
			@Override
			public void onPermissionGranted(boolean isEdit) {
				answers.add(isEdit);
			}
		};
		// Without CALL_PHONE the first call asks the system with PermissionsResult as the request
		// code and answers false.
		Permissions.requestPermission(activity, Manifest.permission.CALL_PHONE, grant);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(MyUMShareActivity.PermissionsResult, request.requestCode);
		assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
		// Once the shadow application holds the permission, the second call answers true, which
		// gives [false, true].
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Permissions.requestPermission(activity, Manifest.permission.CALL_PHONE, grant);
		assertEquals("[false, true]", answers.toString());
	}
}
