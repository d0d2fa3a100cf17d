/*
 * Shows a full-screen list of playback timing options and saves the one the user picks. getData
 * pairs option names and values from two resource arrays by index. TimingSettingAdapter draws them
 * and highlights the row whose value equals the saved SessionData timingValue. A row click stores
 * the new value, stops audio playback through AudioServiceManager and closes; the audio service is
 * bound in onCreate before any row can be clicked, and the cancel button or a touch that reaches
 * the activity itself closes it without saving.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimingSettingPopActivity extends Activity {
	@ViewInject(R.id.time_select_lv)
	private ListView timeSelect_lv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_time_calcel_tv)
	private TextView btn_time_calcel_tv;
	TimingSettingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_setting_pop_layout);

		ViewUtils.inject(this);
		// With the window filling the screen, touches that no view takes land in onTouchEvent and
		// close the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		adapter = new TimingSettingAdapter(this, getData());
		timeSelect_lv.setAdapter(adapter);
		// Highlights the saved choice; for example, if timingValue is 30, only the row whose
		// setValue is 30 is drawn selected.
		int selectedValue = SessionData.getInstance().getPermanentData().timingValue;
		adapter.setSelectedValue(selectedValue);
		adapter.notifyDataSetInvalidated();
		AudioServiceManager.getInstance(this).bindService();

	}

	/**
	 * Parses the value from the entry's setValue, which getData stored as an Integer, and saves it
	 * to the permanent session data. Playback is then stopped and the screen closes, so the
	 * refreshed highlight is not seen.
	 */
	@OnItemClick(R.id.time_select_lv)
	public void timeSetListView(AdapterView<?> parent, View view,
			int position, long id) {
		Map<String, Object> entry = adapter.getEntry(position);
		int selectedValue = Integer.parseInt(entry.get("setValue").toString());
		adapter.setSelectedValue(selectedValue);
		adapter.notifyDataSetInvalidated();
		SessionData.getInstance().getPermanentData().timingValue = selectedValue;
		AudioServiceManager.getInstance(this).stopPlayback();
		finish();

	}

	@OnClick(R.id.btn_time_calcel_tv)
	public void cancelOnClick(View view) {
		finish();
	}

	/**
	 * Builds one map per option, keyed setName and setValue, pairing the two arrays by index. The
	 * int array needs at least as many entries as the name array or the loop throws, and any extra
	 * ints are ignored.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> voidList = new ArrayList<Map<String, Object>>();
		// 名称
		String[] setNameList = this.getResources().getStringArray(
				R.array.time_set_array);
		// 设置值
		int[] setValueList = this.getResources().getIntArray(
				R.array.time_set_int_array);

		for (int i = 0; i < setNameList.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("setName", setNameList[i]);
			map.put("setValue", setValueList[i]);
			voidList.add(map);
		}
		return voidList;
	}

	/**
	 * Any touch not consumed by a view, such as a tap around the list, closes the screen without
	 * saving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * 适配器
	 */
	public class TimingSettingAdapter extends BaseAdapter {
		/**
		 * Holds a row's views, found once by ViewUtils and kept in the row's tag so recycled rows
		 * skip the lookup.
		 */
		class ViewHolder {
			@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.time_type_tv)
			TextView typeText;
			@ViewInject(R.id.time_type_left_iv)
			ImageView leftIcon;
			@ViewInject(R.id.time_type_right_iv)
			ImageView rightIcon;

		}

		List<Map<String, Object>> data = null;
		/**
		 * -123 marks that nothing has been chosen yet; setSelectedValue replaces it, and no row is
		 * highlighted unless an option's value matches.
		 */
		private int selectedValue = -123;
		LayoutInflater inflater;
		/**
		 * Shared by all getView calls; each call points it at the holder of the row being bound
		 * before using it.
		 */
		ViewHolder holder;

		public Object getItem(int position) {
			return getEntry(position);
		}

		public TimingSettingAdapter(Context context,
				List<Map<String, Object>> data) {
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		public Map<String, Object> getEntry(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedValue(int value) {
			selectedValue = value;
		}

		/**
		 * Reuses convertView when one is given, then sets the option name and selects the text and
		 * both icons only for the row whose value equals selectedValue. Other rows are explicitly
		 * cleared, because a recycled row keeps its old selected state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(
						R.layout.audio_time_seltct_item_layout, parent,
						false);
				holder = new ViewHolder();
				ViewUtils.inject(holder, v);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.typeText.setText(data.get(position).get("setName")
					.toString());
			int seletValue = Integer.parseInt(data.get(position).get(
					"setValue").toString());
			if (selectedValue == seletValue) {
				holder.typeText.setSelected(true);
				holder.leftIcon.setSelected(true);
				holder.rightIcon.setSelected(true);

			} else {
				holder.typeText.setSelected(false);
				holder.leftIcon.setSelected(false);
				holder.rightIcon.setSelected(false);
			}
			return v;
		}
	}
}
