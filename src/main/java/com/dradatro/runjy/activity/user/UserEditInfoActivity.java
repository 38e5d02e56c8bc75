/*
 * Shows and edits the signed-in user's profile: account name, nickname, sex, birthday, address,
 * avatar and points. onCreate reads the user object once, fills the rows, fetches the points total
 * and wires the click handlers. Each edit, whether from a child activity, a dialog or the calendar
 * popup, ends in updateUserInfo, which posts one field and writes it back into userInfo and its
 * row only after the server reports success. Avatar changes go from CropImageUtils through
 * onActivityResult to updatePic as base64. Requests tagged with this activity are cancelled in
 * onStop.
 */
package com.dradatro.runjy.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.bean.RefreshUserInfo;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.model.contact.UserPointsData;
import com.dradatro.runjy.model.contact.UserProfile;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.util.BigDataStatisticsUtils;
import com.dradatro.runjy.util.CropImageUtils;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.ImageUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.CalendarPopupWindow;
import com.dradatro.runjy.view.CircleImageView;
import com.dradatro.runjy.view.UserCenterItem;
import com.dradatro.runjy.view.widget.CustomeDialog.CustomeDialogClickType;
import com.dradatro.runjy.view.widget.CustomeDialog.OnCustomeDialogClickListener;
import com.dradatro.runjy.view.widget.DialogManager;
import com.sinoglobal.dumping.DumplingInterface;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserEditInfoActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Request codes passed to the child editors and matched in onActivityResult; any other code is
	 * treated as an image result from cropImageUtils.
	 */
	private static final int editNickName = 11011;
	private static final int editSex = 11012;
	private static final int editBirthday = 11013;
	private static final int editAddress = 11014;
	private UserCenterItem userAccount;// 账号
	private UserCenterItem userPoints;
	private UserCenterItem userNickname;// 昵称
	private UserCenterItem userSex;
	private UserCenterItem userBirthday;
	private UserCenterItem userAddress;
	private CircleImageView userAvatar;
	/**
	 * Profile object shared by every method here; edits are applied to it only in the success
	 * branch of updateUserInfo, so it stays in step with the server.
	 */
	private UserInfo userInfo;
	private BaseTopBar btb_top;
	private Button btn_cancle;// 注销
	
	/**
	 * Built in onCreate with this activity, then used both to start camera or album picking and to
	 * decode their result.
	 */
	private CropImageUtils cropImageUtils = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the views must exist before initData, and initData reads userInfo, so the
		// layout and userInfo come first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_info);
		cropImageUtils = new CropImageUtils(this);
		userInfo = RunJYApplication.getUserInfo();
		initTopBar();
		initView();
		initData();
		bitDataStatistics();
		addListener();
	}
	
	private void addListener()
	{
		userAddress.setOnClickListener(this);
		findViewById(R.id.user_avatar_item).setOnClickListener(this);
		userNickname.setOnClickListener(this);
		userSex.setOnClickListener(this);
		userBirthday.setOnClickListener(this);
		btn_cancle.setOnClickListener(this); // 注销
	}
	
	private void initData()
	{
		// Account and points rows are read-only, so their arrow icons are hidden.
		userAccount.setRightText(userInfo.userName);
		userAccount.getRightImageView().setVisibility(View.INVISIBLE);
		userNickname.setRightText(userInfo.nickname);
		// Empty fields show a prompt to set them; sex "1" shows male and any other non-empty value
		// shows female.
		userSex.setRightText(StringUtils.isEmpty(userInfo.sex) ? "请设置" : (userInfo.sex.equals("1") ? "男" : "女"));
		userAddress.setRightText(StringUtils.isEmpty(userInfo.presentAddress) ? "请设置" : userInfo.presentAddress);
		// Expects at least ten characters, keeping only the leading date part; a shorter non-empty
		// birthday throws StringIndexOutOfBoundsException.
		userBirthday.setRightText(StringUtils.isEmpty(userInfo.birthday) ? "请设置" : userInfo.birthday.substring(0,10));
		ImageRender.getInstance().setImage(userAvatar, userInfo.src,
		                                   R.drawable.personal_list_btn_profile_default,
		                                   R.drawable.personal_list_btn_headportrait);
		userPoints.getRightTextView().setTextColor(getResources().getColor(R.color.app_color));
		userPoints.getRightImageView().setVisibility(View.INVISIBLE);
		// Points are loaded on their own request, so the row fills in later than the other rows.
		getUserPoints();
	}
	
	/**
	 * Posts the member id as a JSON string plus a signature of that same string, and writes the
	 * score into the points row; any failure shows zero.
	 */
	private void getUserPoints()
	{
		
		Listener<UserPointsData> sendListener = new Listener<UserPointsData>()
		{
			
			@Override
			public void onResponse(UserPointsData data)
			{
				if(data != null)
				{
					// On success the total is shown with the points suffix, e.g. a total of 120
					// becomes "120积分".
					if(data.isSeccuss())
					{
						int totalscore = data.getRecdata().getTotalscore();
						userPoints.setRightText(totalscore + "积分");
					}
					else
					{
						userPoints.setRightText("0积分");
					}
					
				}
				else
				{
					userPoints.setRightText("0积分");
				}
			}
		};
		ErrorListener errorListener = new ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A network error is shown the same as an empty or failed reply, as zero points.
				userPoints.setRightText("0积分");
			}
		};
		JSONObject jsonObject = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try
		{
			jsonObject.put("member_id", RunJYApplication.getUserInfo().id);
			params.put("json",jsonObject.toString());
			// The signature is computed over the exact JSON string put in "json", so both must
			// come from the same toString result.
			String request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign", request_str);
		}
		catch(Exception e)
		{
			// If building the body throws, the request is still sent with whatever params were
			// added before the failure.
			e.printStackTrace();
		}
		GsonRequest<UserPointsData> loadDataRefreshRequest = new GsonRequest<UserPointsData>(Method.POST,
		                                                                                     "http://api.example/webservice/memScore",
		                                                                                     UserPointsData.class,
		                                                                                     params,
		                                                                                     sendListener,
		                                                                                     errorListener);
		// Adding through RequestManager with this activity lets onStop cancel it.
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}
	
	private void initView()
	{
		userAccount = (UserCenterItem)findViewById(R.id.uci_user_account_num);
		userNickname = (UserCenterItem)findViewById(R.id.uci_user_nickname);
		userSex = (UserCenterItem)findViewById(R.id.uci_user_sex);
		userAddress = (UserCenterItem)findViewById(R.id.uci_user_address);
		userBirthday = (UserCenterItem)findViewById(R.id.uci_user_birthday);
		userPoints = (UserCenterItem)findViewById(R.id.uci_user_points);
		userAvatar = (CircleImageView)findViewById(R.id.civ_user_avatar);
	}
	
	private void initTopBar()
	{
		btb_top = (BaseTopBar)findViewById(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage()
		       .setBackgroundResource(R.drawable.nav_back_normal);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		                                       LayoutParams.WRAP_CONTENT);
		// The back icon gets a fixed size from dimension resources and the button's text is
		// hidden, leaving only the icon.
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopCenter().setText("我的资料");
		btb_top.getTopLeft().setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The logout button is looked up here rather than in initView; addListener needs it, so
		// initTopBar must run first.
		btn_cancle = (Button)findViewById(R.id.btn_cancle);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.user_avatar_item:
				// The chooser dialog routes to the camera or album; the picked image returns
				// through onActivityResult.
				DialogUtils.dialogCustomImageSelectView(this,
				                                        new OnClickListener()
				                                        {
					                                        
					                                        @Override
					                                        public void onClick(View v)
					                                        {
						                                        switch(v.getId())
						                                        {
						                                        // 拍照
						                                        case R.id.image_from_taking_photo:
							                                        cropImageUtils.openCamera();
							                                        break;
						                                        // 从相册选
						                                        case R.id.image_from_gallery:
							                                        cropImageUtils.openAlbums();
							                                        break;
							
						                                        default:
						                                        	break;
						                                        }
					                                        }
				                                        });
				break;
			case R.id.uci_user_nickname:
				ViewUtility.navigattoUserNicknameEditActivity(this,
				                                              editNickName,
				                                              userInfo.nickname);
				break;
			case R.id.uci_user_sex:
				// The sex dialog reuses the photo chooser ids: the first option sends "1" and the
				// second sends "0", matching the display rule in initData.
				DialogUtils.dialogCustomSexSelectView(this, new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						switch(v.getId())
						{
						//男
							case R.id.image_from_taking_photo:
								String sex = "1";
								updateUserInfo(userSex, sex,"sex");
								break;
							//女
							case R.id.image_from_gallery:
								 sex = "0";
								 updateUserInfo(userSex, sex,"sex");
								break;
						}
					}
				});
				
				break;
			case R.id.uci_user_address:
				ViewUtility.navigattoUserAddressEditActivity(this, editAddress);
				break;
			case R.id.uci_user_birthday:
				 // The popup is preset from the current birthday; setBirthday below runs the same
				 // update path as the other fields.
				 CalendarPopupWindow calendarPopupWindow = new CalendarPopupWindow(this);
				 calendarPopupWindow.setBirthday(userInfo.birthday);
				 calendarPopupWindow.setAnimationStyle(R.style.AnimFade3);
				 calendarPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.btn_cancle: // 注销
				DialogUtils.dialogMessage(this,"",getString(R.string.Logout_msg),R.string.ok_text, R.string.cancel_text,new OnCustomeDialogClickListener()
						{
							@Override
							public void onCustomeDialogClick(CustomeDialogClickType type)
							{
								switch(type)
								{
									// Only the confirm choice logs out: it clears the
									// application's user, the external login session and the saved
									// password and quick-login data, then closes this screen;
									// cancel does nothing.
									case Ok:
										application.setUserInfo(null);
										DumplingInterface.logout(UserEditInfoActivity.this);
										UserPreHelper.getInstance(UserEditInfoActivity.this).setUserPwd(null);
										UserPreHelper.getInstance(UserEditInfoActivity.this).setQuickUserInfo(null);
										UserPreHelper.getInstance(UserEditInfoActivity.this).setUserQuick(false);
										finish();
										break;
								}
								
							}
						});
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Each editor result is used only with RESULT_OK, so a cancelled edit leaves the row
		// unchanged.
		if(requestCode == editNickName)
		{
			if(resultCode == RESULT_OK)
			{
				updateUserInfo(userNickname, intent.getStringExtra("nickname"),"nickname");
			}
			
		}
		else if(requestCode == editBirthday)
		{
			if(resultCode == RESULT_OK)
			{
				updateUserInfo(userBirthday, intent.getStringExtra("birthday"),"birthday");
			}
		}
		else if(requestCode == editAddress)
		{
			if(resultCode == RESULT_OK)
			{
				// The address editor returns its value under "city", which is sent as the
				// "presentAddress" field.
				updateUserInfo(userAddress, intent.getStringExtra("city"),"presentAddress");
			}
		}
		else
		{
			// Every other request code is handed to cropImageUtils; a null bitmap means nothing is
			// uploaded.
			Bitmap bitmap = cropImageUtils.onResult(requestCode, resultCode, intent);
			if(bitmap != null)
			{
				String base64Pic = ImageUtils.bitmapToBase64(bitmap);
				updatePic(bitmap, base64Pic);
			}
		}
		
	}
	
	/**
	 * Posts the user id plus one field named by fieldName, and on a success reply copies newValue
	 * into the matching userInfo field and row; the UI changes only after the server confirms.
	 */
	protected void updateUserInfo(final UserCenterItem userInfoItem, final String newValue,
	        final String fieldName)
	{
		
		Listener<UserProfile> sendListener = new Listener<UserProfile>()
		{
			
			@Override
			public void onResponse(UserProfile data)
			{
				// Logs the reply code, or "null" when no object came back.
				Log.i("test", (data != null ? String.valueOf(data.code) : "null") + "-------");
				if(data != null)
				{
					if(data.isUserSeccuss())
					{
						// fieldName must be one of these four names; another name is still posted,
						// but nothing local changes on success.
						if(fieldName.equals("nickname"))
						{
							userInfo.nickname = newValue;
							userInfoItem.setRightText(newValue);
						}
						else if(fieldName.equals("sex"))
						{
							userInfo.sex = newValue;
							// The row shows a label, not the raw code, so "1" maps to male and
							// anything else to female.
							userInfoItem.setRightText(newValue.equals("1") ? "男" : "女");
						}
						else if(fieldName.equals("birthday"))
						{
							userInfo.birthday = newValue;
							userInfoItem.setRightText(newValue);
						}
						else if(fieldName.equals("presentAddress"))
						{
							userInfo.presentAddress = newValue;
							userInfoItem.setRightText(newValue);
						}
						// A successful edit may complete the profile, so the completeness report
						// is checked again.
						bitDataStatistics();
					}
					else
					{
						// A reply without success shows the failure text with the server's code; a
						// null reply shows nothing.
						showToastCenter("修改失败" + data.code);
					}
				}
			}
		};
		ErrorListener sendErrorListener = new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Dismisses any dialog held by DialogManager and shows a message derived from the
				// Volley error.
				DialogManager.getInstance(UserEditInfoActivity.this).dismissDialog();
				ToastManager.getInstance().showToast(UserEditInfoActivity.this,VolleyErrorHelper.getMessage(error,UserEditInfoActivity.this));
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userInfo.id + "");
		params.put(fieldName, newValue);
		GsonRequest<UserProfile> request = new GsonRequest<UserProfile>(Method.POST,
		                                                                "http://api.ucenter.example/update", UserProfile.class,
		                                                                params, sendListener, sendErrorListener);
		RequestManager.addRequest(request, this);
		
	}
	
	/**
	 * Shows a loading dialog and posts the id and base64 image; on success the picked bitmap is
	 * shown right away instead of reloading the image from its URL.
	 */
	protected void updatePic(final Bitmap bitmap, String base64Pic)
	{
		final Dialog dialog = DialogUtils.createLoadingDialog(this, "正在上传中……");
		dialog.show();
		// This upload goes on its own new queue rather than through RequestManager.addRequest.
		RequestQueue requestQueue = RequestManager.newRequestQueue(this);
		Listener<ContractBase> responseListener = new Listener<ContractBase>()
		{
			
			@Override
			public void onResponse(ContractBase data)
			{
				// The dialog is dismissed first in both reply and error paths, so it never stays
				// up after the request ends.
				dialog.dismiss();
				if(data.isUserSeccuss())
				{
					userAvatar.setImageBitmap(bitmap);
					bitDataStatistics();
					// Posts a RefreshUserInfo event on EventBus so subscribers can reload the
					// profile after the avatar changes.
					EventBus.getDefault().post(new RefreshUserInfo());
				}
				else
				{
					showToast("修改失败." + data.code);
				}
				
			}
		};
		ErrorListener errorListener = new ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialog.dismiss();
				// Only no-connection and timeout errors show a message; other errors just close
				// the dialog.
				if(error instanceof NoConnectionError)
					showToastCenter("未发现有效网络，请检查网络连接");
				if(error instanceof TimeoutError)
					showToastCenter("访问人数太多，忙不过来啦，请稍后再试哦~");
				
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userInfo.id + "");
		params.put("base64", base64Pic);
		GsonRequest<ContractBase> stringRequest = new GsonRequest<ContractBase>(Method.POST,
		                                                                        "http://api.ucenter.example/uploadImg",
		                                                                        ContractBase.class, params,
		                                                                        responseListener, errorListener);
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 当个人信息完善，上报大数据用户注册中心
	 */
	private void bitDataStatistics()
	{
		// Reports only once sex, birthday, avatar and address are all non-empty; it runs on create
		// and after each successful edit, so a complete profile is reported each time.
		if(!StringUtils.isEmpty(userInfo.sex) && !StringUtils.isEmpty(userInfo.birthday)
		    && !StringUtils.isEmpty(userInfo.src) && !StringUtils.isEmpty(userInfo.presentAddress))
		{
			BigDataStatisticsUtils.massiveDataStatist(BigDataStatisticsUtils.OpType.perfectData, this, userInfo.id, userInfo.userName);
		}
	}
	
	/**
	 * Public entry that runs the normal update path for the birthday field with the given value.
	 */
	public void setBirthday(String birthday)
	{
		updateUserInfo(userBirthday, birthday,"birthday");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Cancels pending requests tagged with this activity, so their listeners do not run after
		// the screen is hidden.
		RequestManager.cancelAll(this);
	}
}
