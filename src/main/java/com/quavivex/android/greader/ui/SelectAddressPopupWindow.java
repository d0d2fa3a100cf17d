/*
 * Shows a three-level province, market and area picker whose wheels are filled from an address
 * database. The database is opened on a background thread and handed to the UI thread through
 * addressHandler. Until then every wheel shows the one-item placeholder and dao stays null, so
 * confirm and scroll cascades do nothing. Once loaded, the cityId extra is resolved upward to
 * preselect entries; scrolling the province wheel reloads markets and areas, and scrolling the
 * market wheel reloads areas. Confirm returns the id of the deepest level whose selected entry has
 * a nonzero id.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.address.AddressDbLoader;
import com.quavivex.android.greader.address.AreaDao;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.response.OptionItem;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.wheel.AbstractWheel;
import com.quavivex.android.greader.widgets.wheel.ArrayWheelAdapter;
import com.quavivex.android.greader.widgets.wheel.OnWheelScrollListener;
import com.quavivex.android.greader.widgets.wheel.WheelVerticalView;

public class SelectAddressPopupWindow extends BaseActivity implements View.OnClickListener , OnWheelScrollListener {
	WheelVerticalView wv_province, wv_market, wv_area;
	TextView tv_address;
	private TextView cancel_btn,sure_btn;

	/**
	 * Single entry with id 0 and empty name, used whenever a level has no rows; the id 0 is what
	 * confirm treats as no real entry.
	 */
	private OptionItem emptyDatas[] = { new OptionItem(0, "", 0, 0) };

	AreaDao dao;
	OptionItem provinces[];
	OptionItem markets[];
	OptionItem areas[];
	/**
	 * Filled only by initAddress from cityId, and used only to restore wheel positions when isEdit
	 * is true.
	 */
	OptionItem province, market, area;

	/**
	 * -1 means nothing to preselect, so initAddress skips the lookup.
	 */
	int cityId = -1;
	/**
	 * True between scroll start and finish, while the lower wheels may still hold arrays for an
	 * earlier upper choice; confirm is ignored then.
	 */
	boolean isScrolling ;
	private boolean destroyed;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecte_address_popup_lay);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cityId = getIntent().getIntExtra("cityId", cityId);
		cancel_btn=(TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setTypeface(getHanyiFont());
		sure_btn=(TextView) findViewById(R.id.sure_btn);
		sure_btn.setTypeface(getHanyiFont());
		wv_province = (WheelVerticalView) findViewById(R.id.wv_province);
		wv_market = (WheelVerticalView) findViewById(R.id.wv_market);
		wv_area = (WheelVerticalView) findViewById(R.id.wv_area);
		// Placeholder adapters give each wheel one item before the database arrives, so
		// getCurrentItem indexes stay valid.
		wv_province.setViewAdapter(new ArrayWheelAdapter<OptionItem>(_this, emptyDatas));
		wv_market.setViewAdapter(new ArrayWheelAdapter<OptionItem>(_this, emptyDatas));
		wv_area.setViewAdapter(new ArrayWheelAdapter<OptionItem>(_this, emptyDatas));
		wv_province.addScrollingListener(this);
		wv_market.addScrollingListener(this);
		wv_area.addScrollingListener(this);
		cancel_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		// Runs last because the handler it triggers uses the wheels set up above.
		initData();
	}
	
	/**
	 * cityId is later looked up with findByAreaNo to preselect the wheels; pass -1 for no
	 * preselection.
	 */
	public static void open(Activity activity,int requestCode,int cityId) {
		Intent intent = new Intent(activity, SelectAddressPopupWindow.class);
		intent.putExtra("cityId", cityId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.sure_btn:
			if (!isScrolling && dao != null) {
				// fall back to the next higher level when a level has no real entry
				OptionItem info = areas[wv_area.getCurrentItem()];
				if (info.id == 0) {
					info = markets[wv_market.getCurrentItem()];
					if (info.id == 0) {
						info = provinces[wv_province.getCurrentItem()];
					}
				}
				// Reuses the launching intent, so the cityId extra goes back together with
				// address.
				Intent data = getIntent();
				data.putExtra("address", info.id);

				setResult(Activity.RESULT_OK, data);
				finish();
			}

			break;
		}
	}
	
	private void initData() {
		// Opening the database happens off the UI thread; the result, possibly null, is posted as
		// message 1293.
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				showLoadView();
				SQLiteDatabase db = AddressDbLoader.openAddressDb(_this);
				Message msg=new Message();
				msg.what=1293;
				msg.obj=db;
				addressHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * isEdit is true only on the initial load, where it restores the saved market; otherwise
	 * markets reset to position 0. It then cascades into the areas of whichever market ends up
	 * selected.
	 */
	private void initMarketAdapter(boolean isEdit) {
		int pos = wv_province.getCurrentItem();
		OptionItem info = provinces[pos];
		markets = dao.listByParent(info.id);

		if (markets == null) {
			markets = emptyDatas;
		}

		wv_market.setViewAdapter(new ArrayWheelAdapter<OptionItem>(_this, markets));
		if (isEdit && market != null) {
			// No break, so if ids repeat the last match wins.
			for (int i = 0; i < markets.length; i++) {
				if (markets[i].id == market.id) {
					wv_market.setCurrentItem(i);
				}
			}
		} else {
			wv_market.setCurrentItem(0);
		}
		pos = wv_market.getCurrentItem();
		info = markets[pos];
		initAreaAdapter(info.id, isEdit);
	}

	private void initAreaAdapter(int id, boolean isEdit) {
		areas = dao.listByParent(id);
		if (areas == null) {
			areas = emptyDatas;
		}

		wv_area.setViewAdapter(new ArrayWheelAdapter<OptionItem>(_this, areas));
		if (isEdit && area != null) {
			for (int i = 0; i < areas.length; i++) {
				if (areas[i].id == area.id) {
					wv_area.setCurrentItem(i);
				}
			}
		} else {
			wv_area.setCurrentItem(0);
		}
	}

	/**
	 * index gives the saved entry's depth, 1 to 3, and each code is fed back into findByAreaNo to
	 * reach the parent. For example, index 3 sets area, then market from area.code, then province
	 * from market.code. Any other index leaves all three null.
	 */
	private void initAddress() {
		if (dao != null && cityId != -1) {
			OptionItem lastSelZone = dao.findByAreaNo(cityId);
			if (lastSelZone != null) {
				switch (lastSelZone.index) {
				case 1:
					province = lastSelZone;
					break;
				case 2:
					market = lastSelZone;
					province = dao.findByAreaNo(lastSelZone.code);
					break;
				case 3:
					area = lastSelZone;
					market = dao.findByAreaNo(lastSelZone.code);
					if (market != null) {
						province = dao.findByAreaNo(market.code);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Joins the selected names with single spaces and skips empty ones; for example, an empty area
	 * gives "province market".
	 */
	private void setAddress() {
		StringBuilder sb = new StringBuilder();
		OptionItem info = provinces[wv_province.getCurrentItem()];
		if (!TextUtils.isEmpty(info.name)) {
			sb.append(info.name);
		}

		info = markets[wv_market.getCurrentItem()];
		if (!TextUtils.isEmpty(info.name)) {
			sb.append(" ").append(info.name);
		}

		info = areas[wv_area.getCurrentItem()];
		if (!TextUtils.isEmpty(info.name)) {
			sb.append(" ").append(info.name);
		}
	}


	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
		isScrolling = true ; 
	}

	/**
	 * Area scrolls need no reload, so only province and market trigger a cascade.
	 */
	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		if (dao == null) {
			isScrolling = false ;
			return;
		}
		switch (wheel.getId()) {
		case R.id.wv_province:
			initMarketAdapter(false);
			break;
		case R.id.wv_market:
			OptionItem info = markets[wv_market.getCurrentItem()];
			initAreaAdapter(info.id, false);
			break;
		}
		setAddress();
		isScrolling = false ; 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets a load that finishes after destruction close its database instead of building a
		// dao.
		destroyed = true;
		if (dao != null) {
			dao.close();
		}
	}
	
	/**
	 * Created with the default constructor on the activity's thread, so handleMessage runs there.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoadView();
			switch (msg.what) {
			case 1293:
				if (msg.obj != null) {
					SQLiteDatabase db = (SQLiteDatabase) msg.obj;
					// The activity is gone before loading finished.
					if (destroyed) {
						db.close();
						break;
					}
					dao = new AreaDao(db);
					provinces = dao.listByParent(0);
					if (provinces == null) {
						provinces = emptyDatas;
					}
					wv_province.setViewAdapter(new ArrayWheelAdapter<OptionItem>(_this, provinces));
					// Must run after provinces is set so the saved province can be found in it;
					// initMarketAdapter(true) then restores market and area.
					initAddress();
					if (province != null) {

						for (int i = 0; i < provinces.length; i++) {
							if (provinces[i].id == province.id) {
								wv_province.setCurrentItem(i);
							}
						}
					}
					initMarketAdapter(true);
					setAddress();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
