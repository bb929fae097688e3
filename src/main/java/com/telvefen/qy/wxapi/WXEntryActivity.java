/*
 * Receives WeChat callbacks through the Umeng share library's WXCallbackActivity and adds nothing
 * of its own.
 */
package com.telvefen.qy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
