/*
 * Checks and requests Android runtime permissions. Every request uses
 * MyUMShareActivity.PermissionsResult as its request code, so the user's answers arrive in that
 * activity's result callback, not here.
 */
package com.jalvatro.unitycontrol;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
	/**
	 * 统一一处请求Android权限的地方
	 * 
	 * @param myActivity
	 * @param requestPermission
	 * @param grant
	 */
	public static void requestPermission(Activity myActivity, String requestPermission, PermissionGrant grant)
	{
		// 检查该权限是否已经获取
		int state = ActivityCompat.checkSelfPermission(myActivity, requestPermission);
		// 权限是否已经 授权 GRANTED---授权 DENIED---拒绝
		if (state != PackageManager.PERMISSION_GRANTED) {
			// The callback gets false before the dialog is shown and is not called again here once
			// the user answers.
			if(grant != null){
				grant.onPermissionGranted(false);
			}
			// 如果没有授予该权限，就去提示用户请求
			ActivityCompat.requestPermissions(myActivity, new String[]{requestPermission}, MyUMShareActivity.PermissionsResult);
		}
		else if(grant != null)
		{
			grant.onPermissionGranted(true);
		}
	}
	/**
	 * 请求多个权限同时申请
	 * 
	 * @param myActivity
	 * @param requestPermission
	 */
	public static boolean requestMultiPermissions(Activity myActivity, String[] requestPermission)
	{
		// 检查该权限是否已经获取
		List<String> mPermissionList = new ArrayList<String>();
		// Collects only the permissions not yet granted. For three permissions with one missing,
		// only that one is requested and false is returned.
		for(int i=0;i<=requestPermission.length-1;i++){
			int state = ActivityCompat.checkSelfPermission(myActivity, requestPermission[i]);
			if(state != PackageManager.PERMISSION_GRANTED)
			{
				mPermissionList.add(requestPermission[i]);
			}
		}
		if(mPermissionList.size()>0){
			// 如果没有授予该权限，就去提示用户请求
			ActivityCompat.requestPermissions(myActivity, mPermissionList.toArray(new String[mPermissionList.size()]), MyUMShareActivity.PermissionsResult);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * isEdit is true only when the permission was already granted at check time.
	 */
	interface PermissionGrant {
		void onPermissionGranted(boolean isEdit);
	}
}
