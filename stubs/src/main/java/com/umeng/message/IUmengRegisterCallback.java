/* Stand-in for the UMeng push SDK (a push service; its served build lacks setMessageChannel). */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
