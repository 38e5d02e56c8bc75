/*
 * Presents a letter-indexed city list from which the user picks a city, returning it to the caller
 * as the "city" extra with RESULT_OK. onCreate builds the views and adapter, shows a loading view,
 * and starts a location request. A background thread parses city.json from assets, puts two fixed
 * rows (location and hot) in front of the sorted cities, and posts DATA_GET_SUCCESS to a
 * main-thread handler. That handler gives the list to the adapter and hides the loading view.
 * Location callbacks update the adapter's location state and city separately from the list load,
 * and the FastIndex side bar scrolls the list and briefly shows the touched letter.
 */
package com.dradatro.runjy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.adapter.city.CityAdapter;
import com.dradatro.runjy.model.base.CityLocationType;
import com.dradatro.runjy.model.contact.City;
import com.dradatro.runjy.model.contact.CityData;
import com.dradatro.runjy.util.LocationUtils;
import com.dradatro.runjy.util.MapUtils;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.FastIndex;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.PinnedHeaderListView;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserAddressEditActivity extends BaseActivity implements FastIndex.OnTouchStringChanged{
	private RelativeLayout mRootView;
	private List<City> city_lists;
	private City[] cites;
	private PinnedHeaderListView lv_user_address;
	private CityAdapter cityAdapter;
    private CityLocationType cityLocationType;
	private TextView bigLetter;
	private FastIndex fastIndex;
	private List<City> allCity_lists = new ArrayList<City>();
	/**
	 * Message code the loader thread sends once allCity_lists is filled.
	 */
	protected static final int DATA_GET_SUCCESS = 888;
	
	// 定位sdk的核心类
	private LocationClient mLocationClient;

	/**
	 * Created on the main thread during field initialization, so messages from the loader thread
	 * are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_GET_SUCCESS:
				// The loader thread finishes writing allCity_lists before it sends this message,
				// so the adapter receives the complete list.
				cityAdapter.setData(allCity_lists);
				hideErrorView();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address_edit);
		// init must come first: showLoadingError needs mRootView from initView, and loadLocation
		// needs cityAdapter from initAdapter.
		init();
        showLoadingError();
        loadLocation();
	}

	private void init() {
		initTopBar();
		initView();
		// initAdapter runs before initData, so the adapter already exists when the loader's
		// message reaches the handler.
		initAdapter();
		initData();
	}

	/**
	 * 初始化TopBar
	 */
	private void initTopBar() {
		BaseTopBar btb_top_bar=(BaseTopBar) findViewById(R.id.btb_top_bar);
		MyImageButton ib_top_left=btb_top_bar.getTopLeft();
		ib_top_left.getButtonText().setVisibility(View.GONE);
		ib_top_left.getButtonImage().setImageResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width=getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height=getResources().getDimensionPixelOffset(R.dimen.px40);
		ib_top_left.getButtonImage().setLayoutParams(params);
		ib_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
		MyImageButton ib_top_center=btb_top_bar.getTopCenter();
		ib_top_center.setText(getString(R.string.runjy_city_change));
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		mRootView = (RelativeLayout) findViewById(R.id.ll_root_view);
		lv_user_address=(PinnedHeaderListView) findViewById(R.id.lv_user_address);
		bigLetter=(TextView) findViewById(R.id.bigLetter);
		fastIndex=(FastIndex) findViewById(R.id.fastIndex);
	}
	
	/**
	 * 加载城市的数据
	 */
	private void initData() {
		// 从assets文件夹中获取文件并读取数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				String packageName = getPackageName();
				 try {
				 // Reads the whole asset into one buffer sized by available(), then decodes it
				 // with the platform default charset.
				 InputStream is = createPackageContext(packageName, CONTEXT_IGNORE_SECURITY).getAssets().open("city.json"); 
				 int size = is.available(); // 得到数据长度 
				 byte[] buffer = new byte[size];
				 is.read(buffer);   //读入字符数组
				 String json = new String(buffer);
				 is.close();
				 Gson gson = new Gson();
				 CityData entity = gson.fromJson(json, CityData.class);
				 // Exceptions are only printed, and setCityList runs either way.
				 city_lists = entity.getEntity().getData();//所有城市数据
				  }catch(Exception e){ 
					  e.printStackTrace();
					  } 
				 setCityList();
			}
			 
			private void setCityList() {

				// These two placeholder rows fix positions 0 and 1 as the location row and the hot
				// row. The click handler and the index lookup both depend on this offset.
				City city = new City("定位", "0");
				allCity_lists.add(city);

				City city1 = new City("热门", "1");
				allCity_lists.add(city1);

				if (city_lists != null && city_lists.size() >= 0) {
					int size = city_lists.size();
					cites = new City[size];
					for (int i = 0; i < city_lists.size(); i++) {
						// Only the city name is carried over into new City objects; the other
						// fields of the parsed entries are not copied.
						cites[i] = new City(city_lists.get(i).getCityName());
					}
				}
				// The order comes from City's natural ordering. The sorted array becomes a
				// fixed-size list that is appended after the two placeholder rows.
				Arrays.sort(cites);
				city_lists = Arrays.asList(cites);
				allCity_lists.addAll(city_lists);
				// Hands the finished list to the main thread instead of touching the adapter from
				// this worker thread.
				handler.sendEmptyMessage(DATA_GET_SUCCESS);
			}
		}).start();
	}

	private void initAdapter() {
		if (cityAdapter == null) {
			cityAdapter = new CityAdapter(this);
		}
		lv_user_address.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.pinnerd_header_title, lv_user_address, false));

		// important
		lv_user_address.setAdapter(cityAdapter);
		// The adapter also receives the list's scroll events.
		lv_user_address.setOnScrollListener(cityAdapter);
		lv_user_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are the fixed rows and do nothing on tap. From 2 on, the
				// position indexes allCity_lists directly, so position 2 returns the first sorted
				// city.
				if (position >= 2) {
					Intent intent = new Intent();
					intent.putExtra("city", allCity_lists.get(position).getCityName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		//实时更新变化
		fastIndex.setOnTouchStringChanged(this);
	}
	
	@Override
	public void onTouchStringChange(String str) {
		Log.w("onTouchStringChange", str + "");
		if (str != null) {
			for (int i = 0; i < allCity_lists.size();
					i++) {
				if (i == 0 && "定".equals(str)) {
					lv_user_address.setSelection(0);
				} else if (i == 1 && "热".equals(str)){
					lv_user_address.setSelection(1);
				} else if (allCity_lists.get(i).getFirstLetter().equals(str)) {
					lv_user_address.setSelection(i);
					break;
				}
			}
			// Removing the pending dismiss before posting a new one restarts the timer on every
			// touch, so the letter hides 2 seconds after the last change.
			bigLetter.setText(str);
			bigLetter.setVisibility(View.VISIBLE);
			// 清除之前所有消息
			handler.removeCallbacks(dismissBigLetterRunnable);
			// 2秒后，大图标消失
			handler.postDelayed(dismissBigLetterRunnable, 2000);
		}
	}
	
	/**
	 * 大图标消失Runnable
	 */
	private Runnable dismissBigLetterRunnable = new Runnable() {
		@Override
		public void run() {
			bigLetter.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Lays an error view over the whole root layout in Loading state; it stays until the handler
	 * calls hideErrorView.
	 */
	private void showLoadingError() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setupErrorView(mRootView, lp);
		// 显示错误
		setupErrorView(BaseErrorView.ErrorType.Loading);
	}
	
	/**
	 * Alternative location path through MapUtils. It treats a null point, or one with zero
	 * latitude or longitude, as failure, and otherwise reverse-geocodes the point to a city name.
	 */
	private void getLocation() {
		cityLocationType=CityLocationType.LOCATION_IN;
		cityAdapter.setCurrentLocationState(cityLocationType);
		mLocationClient=MapUtils.getLocation(this, new MapUtils.OnLocationListener() {

			@Override
			public void onLocation(LatLng point) {
			            Log.i("test", point+"===");
						if(point!=null && point.longitude!=0 && point.latitude!=0){
							 MapUtils.geoCoderAddress(point, new MapUtils.OnGeoCoderListener() {
								
								@Override
								public void onLatlng(LatLng point) {
									
								}
								
								@Override
								public void onAddress(String city, String address) {
									Log.i("test", city+"==="+address);
									if(city!=null){
										// Stops the client once a city name is known; on the error
										// branches the client keeps running.
										mLocationClient.stop();
										cityLocationType=CityLocationType.LOCATION_SUCCESS;
										cityAdapter.setCurrentLocationState(cityLocationType);
										cityAdapter.setCurrentLocationCity(city);
										cityAdapter.notifyDataSetChanged();
									}else{
										cityLocationType=CityLocationType.LOCATION_ERROR;
										cityAdapter.setCurrentLocationState(cityLocationType);
										cityAdapter.notifyDataSetChanged();
									}
									
								}
							});
						}else{
							Log.i("test", point+"===>");
							cityLocationType=CityLocationType.LOCATION_ERROR;
							cityAdapter.setCurrentLocationState(cityLocationType);
							cityAdapter.notifyDataSetChanged();
						}
			}
		});
	}
    /**
     * Marks the location row as in progress, then requests a location through LocationUtils. Each
     * callback sets the adapter to success with the city or to error, then redraws.
     */
    private void loadLocation() {
        cityLocationType=CityLocationType.LOCATION_IN;
        cityAdapter.setCurrentLocationState(cityLocationType);
        mLocationClient = LocationUtils.getLocation(this,new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if(location != null){
                    String city=location.getCity();
                    if(city!=null && !city.equals("")){
                        // Stops only after the first non-empty city. On failure the client is not
                        // stopped, so any later callback it delivers can still turn the error
                        // state into success.
                        mLocationClient.stop();
                        cityLocationType=CityLocationType.LOCATION_SUCCESS;
                        cityAdapter.setCurrentLocationState(cityLocationType);
                        cityAdapter.setCurrentLocationCity(city);
                        cityAdapter.notifyDataSetChanged();
                    }else{
                        cityLocationType=CityLocationType.LOCATION_ERROR;
                        cityAdapter.setCurrentLocationState(cityLocationType);
                        cityAdapter.notifyDataSetChanged();
                    }
                }else{
                    cityLocationType=CityLocationType.LOCATION_ERROR;
                    cityAdapter.setCurrentLocationState(cityLocationType);
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (mLocationClient != null)
			mLocationClient.stop();
	}
	
}
