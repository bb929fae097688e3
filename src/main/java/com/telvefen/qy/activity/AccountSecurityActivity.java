/*
 * Shows account security info for the logged-in user and lets them link or unlink QQ and WeChat.
 * On create it fills in the UID and phone from the user info, then asks the server which social
 * accounts are linked. The reply sets qqIsBd and wxIsBd and swaps the loading animation for the
 * content. A tap on a platform button reads the matching flag. If it is set, the tap revokes the
 * platform authorization through UMShareAPI and then posts an unlink request; otherwise it fetches
 * platform info for a uid and posts a link request.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_uid, tv_phone, tv_bd_qq, tv_bd_wx;
	private ImageView iv_bd_qq, iv_bd_wx;
	/**
	 * Local copies of the server's link state, read by onClick to choose between unlink and link;
	 * both start false, so a tap before the status reply arrives takes the link path.
	 */
	private boolean qqIsBd, wxIsBd;
	/**
	 * Only a successful status reply hides animation_view and shows li_content; a failed request,
	 * a false isSuc or a JSON error leaves both as the layout set them.
	 */
	private LinearLayout li_content;
	private LottieAnimationView animation_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucent(this);
		setContentView(R.layout.activity_account_security);
		AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
		init("账号与安全");
		li_content = findViewById(R.id.li_content);
		animation_view = findViewById(R.id.animation_view);
		iv_bd_qq = findViewById(R.id.iv_bd_qq);
		iv_bd_wx = findViewById(R.id.iv_bd_wx);
		tv_bd_qq = findViewById(R.id.tv_bd_qq);
		tv_bd_wx = findViewById(R.id.tv_bd_wx);
		tv_bd_qq.setOnClickListener(this);
		tv_bd_wx.setOnClickListener(this);
		findViewById(R.id.rl_change_password).setOnClickListener(this);
		tv_uid = findViewById(R.id.tv_uid);
		tv_phone = findViewById(R.id.tv_phone);
		tv_uid.setText("当前绑定账号（UID：" + getUserInfo().getLoginId() + "）");
		tv_phone.setText("已绑定：" + getUserInfo().getLoginPhone());
		findViewById(R.id.tv_update_phone).setOnClickListener(view -> startActivity(new Intent(this, BindingPhoneActivity.class)));
		// 获取是否被绑定的信息
		HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.isUserBind(getUserInfo().getLoginId()), new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// OkHttp calls back on a background thread, so every UI change and toast in these
				// callbacks is posted through runOnUiThread.
				runOnUiThread(() -> ToastUtils.showShort(AccountSecurityActivity.this, "连接中断"));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// An OkHttp body can be read only once, so it is kept in s before parsing.
				String s = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(s);
					// getBoolean throws JSONException when the key is missing or is not a boolean,
					// which ends in the catch below with no UI change.
					boolean isSuc = jsonObject.getBoolean("isSuc");
					if (isSuc){
						JSONObject data = jsonObject.getJSONObject("data");
						// The flags are set on the OkHttp thread before the UI block that reads
						// them is posted.
						qqIsBd = data.getBoolean("QQ");
						wxIsBd = data.getBoolean("weixin");
						runOnUiThread(() -> {
							// Only linked rows are restyled here, to the gray "解绑" look; unlinked
							// rows keep what the layout defines.
							if (qqIsBd) {
								iv_bd_qq.setImageResource(R.mipmap.qqdisplay);
								tv_bd_qq.setBackgroundResource(R.drawable.bg_solid_gray_17);
								tv_bd_qq.setText("解绑");
								tv_bd_qq.setTextColor(Color.parseColor("#1A1A1A"));
							}
							if (wxIsBd) {
								iv_bd_wx.setImageResource(R.mipmap.weixindisplay);
								tv_bd_wx.setBackgroundResource(R.drawable.bg_solid_gray_17);
								tv_bd_wx.setText("解绑");
								tv_bd_wx.setTextColor(Color.parseColor("#1A1A1A"));
							}
							animation_view.setVisibility(View.GONE);
							li_content.setVisibility(View.VISIBLE);
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_change_password:
				Intent intent = new Intent(this,SetPassWordActivity.class);
				// Hands the login phone and a type of 0 to SetPassWordActivity.
				intent.putExtra("phone",getUserInfo().getLoginPhone());
				intent.putExtra("type",0);
				startActivity(intent);
				break;
			case R.id.tv_bd_qq:
				// Unlinking has two steps: revoke the local QQ authorization first, and only in
				// onComplete ask the server to drop the link, so a revoke error never reaches the
				// server.
				if (qqIsBd) {
					UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
							// Action 2 with an empty uid is the unlink form; the link branch below
							// sends action 1 with the platform uid.
							HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.bindAndUnbind(getUserInfo().getLoginId(), "QQ", "", 2), new okhttp3.Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									runOnUiThread(() -> ToastUtils.showShort(AccountSecurityActivity.this, "网络中断"));
								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									String s = response.body().string();
									try {
										JSONObject jsonObject = new JSONObject(s);
										boolean isSuc = jsonObject.getBoolean("isSuc");
										// qqIsBd changes only after the server confirms; a false
										// isSuc leaves the flag and the row unchanged and shows no
										// toast.
										if (isSuc)
											runOnUiThread(() -> {
												qqIsBd = false;
												iv_bd_qq.setImageResource(R.mipmap.qqdefault);
												tv_bd_qq.setBackgroundResource(R.drawable.shape_green_12);
												tv_bd_qq.setText("绑定");
												tv_bd_qq.setTextColor(Color.parseColor("#ffffff"));
												ToastUtils.showShort(AccountSecurityActivity.this, "解绑成功");
											});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}

						@Override
						public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
							ToastUtils.showShort(AccountSecurityActivity.this, "解绑失败");
						}

						// Cancelling the revoke does nothing, so the row stays in its linked
						// state.
						@Override
						public void onCancel(SHARE_MEDIA share_media, int i) {

						}
					});
				} else {
					// Linking asks UMShareAPI for the QQ user info and sends its "uid" entry to
					// the server as the account id.
					UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
							// If the map has no "uid" entry, uid is null and goes to bindAndUnbind
							// as is.
							String uid = map.get("uid");
							HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.bindAndUnbind(getUserInfo().getLoginId(), "QQ", uid, 1), new okhttp3.Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									runOnUiThread(() -> ToastUtils.showShort(AccountSecurityActivity.this, "网络断开"));
								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									String s = response.body().string();
									try {
										JSONObject jsonObject = new JSONObject(s);
										boolean isSuc = jsonObject.getBoolean("isSuc");
										// On success the flag is set to true and the row gets the
										// same gray "解绑" look as the status reply gives it.
										if (isSuc)
											runOnUiThread(() -> {
												qqIsBd = true;
												iv_bd_qq.setImageResource(R.mipmap.qqdisplay);
												tv_bd_qq.setBackgroundResource(R.drawable.bg_solid_gray_17);
												tv_bd_qq.setText("解绑");
												tv_bd_qq.setTextColor(Color.parseColor("#1A1A1A"));
												ToastUtils.showShort(AccountSecurityActivity.this, "绑定成功");
											});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}

						@Override
						public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
							ToastUtils.showShort(AccountSecurityActivity.this, "绑定失败");
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media, int i) {
							// Unlike a cancelled unlink, a cancelled link shows a toast.
							ToastUtils.showShort(AccountSecurityActivity.this, "取消绑定");
						}
					});
				}
				break;
			case R.id.tv_bd_wx:
				// Mirrors the QQ case with SHARE_MEDIA.WEIXIN and the platform key "weixin", the
				// same key the status reply is read with.
				if (wxIsBd) {
					UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
							// Unlink request for WeChat: action 2 with an empty uid, sent only
							// after the local revoke has completed.
							HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.bindAndUnbind(getUserInfo().getLoginId(), "weixin", "", 2), new okhttp3.Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									runOnUiThread(() -> ToastUtils.showShort(AccountSecurityActivity.this, "网络中断"));
								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									String s = response.body().string();
									try {
										JSONObject jsonObject = new JSONObject(s);
										boolean isSuc = jsonObject.getBoolean("isSuc");
										if (isSuc)
											runOnUiThread(() -> {
												// The flag is reset and the row returns to the green
												// "绑定" style only after the server reports isSuc
												// true.
												wxIsBd = false;
												iv_bd_wx.setImageResource(R.mipmap.weixindefault);
												tv_bd_wx.setBackgroundResource(R.drawable.shape_green_12);
												tv_bd_wx.setText("绑定");
												tv_bd_wx.setTextColor(Color.parseColor("#ffffff"));
												ToastUtils.showShort(AccountSecurityActivity.this, "解绑成功");
											});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}

						@Override
						public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
							ToastUtils.showShort(AccountSecurityActivity.this, "解绑失败");
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media, int i) {

						}
					});
				} else {
					UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
							// The WeChat uid comes from the platform info map, under the same
							// "uid" key as for QQ.
							String uid = map.get("uid");
							HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.bindAndUnbind(getUserInfo().getLoginId(), "weixin", uid, 1), new okhttp3.Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									runOnUiThread(() -> ToastUtils.showShort(AccountSecurityActivity.this, "网络断开"));
								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									String s = response.body().string();
									try {
										JSONObject jsonObject = new JSONObject(s);
										boolean isSuc = jsonObject.getBoolean("isSuc");
										if (isSuc)
											runOnUiThread(() -> {
												// A confirmed link sets wxIsBd, so the next tap on
												// this button takes the unlink path.
												wxIsBd = true;
												iv_bd_wx.setImageResource(R.mipmap.weixindisplay);
												tv_bd_wx.setBackgroundResource(R.drawable.bg_solid_gray_17);
												tv_bd_wx.setText("解绑");
												tv_bd_wx.setTextColor(Color.parseColor("#1A1A1A"));
												ToastUtils.showShort(AccountSecurityActivity.this, "绑定成功");
											});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}

						@Override
						public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
							ToastUtils.showShort(AccountSecurityActivity.this, "绑定失败");
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media, int i) {
							ToastUtils.showShort(AccountSecurityActivity.this, "取消绑定");
						}
					});
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI runs authorization through another screen; passing its result on here lets it
		// deliver onComplete, onError or onCancel to the listeners above.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
