/*
 * Lists the user's saved addresses and lets each row be swiped to reveal two actions: set as
 * default, and delete. Three request models share one LoadListener. The query's result replaces
 * mDataSource, and any other successful task triggers a new query, so the list is fetched again
 * after each change. Adding an address opens EditAddressActivity, and a RESULT_OK returned under
 * REQUEST_ADDRESS_DATA also reloads the list. The adapter reads rows straight from mDataSource by
 * position.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.request.AddressDeleteModel;
import com.quavivex.android.greader.request.AddressQueryModel;
import com.quavivex.android.greader.request.AddressSubmitModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenu;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuAdapter;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuCreator;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuItem;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理界面
 */
public class AddressManageActivity extends BaseActivity{
	
	@ViewInject(R.id.listview)
	private SwipeMenuListView mListView;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.add_address_tv)
	private TextView add_address_tv;
	
	/**
	 * Owned by this screen and filled only by the query result. The adapter and the swipe-menu
	 * handler index into it by position.
	 */
	private List<UserAddressInfo> mDataSource;	
	private AddressAdapter mAdapter;
	/**
	 * onActivityResult reloads the list only for this request code together with RESULT_OK.
	 */
	private static final int REQUEST_ADDRESS_DATA = 1;
	private AddressQueryModel mQueryModel;
	private AddressSubmitModel mDefaultModel;
	private AddressDeleteModel mDeleteModel;
	
	public static void open(Context context) {
		Intent intent = new Intent(context, AddressManageActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText("地址管理");
		// initData must run first, because it creates the query model and adapter that
		// loadAddressData and the callback use.
		initData();
		loadAddressData();
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.address_manage_lay, null);
		return contentView;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A saved address comes back as RESULT_OK from EditAddressActivity: the list is read again.
		if (requestCode == REQUEST_ADDRESS_DATA && resultCode == RESULT_OK) {
			loadAddressData();
		}
	}
	
	@OnClick(R.id.add_address_tv)
	private void addAddressOnClick(View v){
		EditAddressActivity.open(this, 0,true,1);
	}
	
	private void initData(){
		mQueryModel = new AddressQueryModel();
		mQueryModel.addCallback(callBack);
		mDefaultModel = new AddressSubmitModel();
		mDefaultModel.addCallback(callBack);
		mDeleteModel = new AddressDeleteModel();
		mDeleteModel.addCallback(callBack);
		mDataSource = new ArrayList<UserAddressInfo>();
		mAdapter = new AddressAdapter();
		mListView.setAdapter(mAdapter);
		
		// Each row gets two items in a fixed order. onMenuItemClick relies on index 0 being "set
		// default" and any other index being delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "set default" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.color_AEADAD);
				// set item width
				deleteItem.setWidth(dp2px(95));
				// set a title
				deleteItem.setTitle("设为默认");
				// set item title fontsize
				deleteItem.setTitleSize(15);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				// create "delete" item
				SwipeMenuItem deleteItem2 = new SwipeMenuItem(
						getApplicationContext());
				// Widths are given in dp and turned into pixels by dp2px, so the buttons keep
				// their size across screen densities.
				deleteItem2.setBackground(R.color.color_E85251);
				// set item width
				deleteItem2.setWidth(dp2px(80));
				// set a title
				deleteItem2.setTitle("删除");
				// set item title fontsize
				deleteItem2.setTitleSize(15);
				// set item title font color
				deleteItem2.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem2);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Index 0 sets the flag to 1 on the local object and submits the whole address.
				// Any other index deletes by the address id for the current user. Either success
				// leads to a reload in the callback.
				UserAddressInfo address = mAdapter.getAddress(position);
				if (index == 0) {
					address.setDefaultFlg(1);
					mDefaultModel.start(address);
				} else {
					mDeleteModel.start(AccountManager.getInstance().getCurrentUserId(), address.getId());
				}
				return false;
			}
		});
	}
	
	private void loadAddressData(){
		// Hidden again in onPostLoad or onFail.
		showLoadView();
		mQueryModel.start(AccountManager.getInstance().getCurrentUserId());
	}
	
	class AddressAdapter extends SwipeMenuAdapter{

		@Override
		public Object getItem(int position) {
			return getAddress(position);
		}

		@Override
		public int getCount() {
			// The count tracks mDataSource directly, so notifyDataSetChanged must follow every
			// change to it.
			return mDataSource.size();
		}
		
		public UserAddressInfo getAddress(int position){
			return mDataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressViewHolder holder;
			// A new row builds its holder, and the holder stores itself as the view's tag. The tag
			// is then read for both new and recycled rows.
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.address_item_lay, null);
				holder = new AddressViewHolder(convertView);
			}
			holder = (AddressViewHolder) convertView.getTag();
			bindView(holder,position);
			return convertView;
		}
		
		private void bindView(AddressViewHolder holder,final int position){
			final UserAddressInfo address = getAddress(position);
			if(address != null){
				holder.userName.setText(address.getUserName());
				if(address.getPhoneNum() != null){
					holder.userPhone.setText(address.getPhoneNum());
				}else{
					holder.userPhone.setText("");
				}
				// The four parts are joined with no separator, and a null part appears as the text
				// "null".
				String userAdress = address.getProvince() + address.getCity() + address.getArea() + address.getAddress();
				holder.userAddress.setText(userAdress);
				// Flag 1 shows both markers. Any other value hides them, which also clears markers
				// left on a recycled row.
				if(address.getDefaultFlg() == 1){
					holder.checkIcon.setVisibility(View.VISIBLE);
					holder.defaultIcon.setVisibility(View.VISIBLE);
				}else{
					holder.checkIcon.setVisibility(View.GONE);
					holder.defaultIcon.setVisibility(View.GONE);
				}
			}
			
			// Tapping the row's edit icon closes that row's open swipe menu.
			holder.editIcon.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
					mListView.closeMenu(position);
			    }
			});
		}
		
		class AddressViewHolder  {
			@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.user_name_tv)
			private TextView userName;
			@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.user_phone_tv)
			private TextView userPhone;
			@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.user_address_tv)
			private TextView userAddress;
			private ImageView checkIcon;
			private ImageView defaultIcon;
			private ImageView editIcon;
			
			/**
			 * Views are looked up by id and then injected again by ViewUtils. The holder is stored
			 * as the tag so getView can get it back for recycled rows.
			 */
			public AddressViewHolder(View itemView) {
				checkIcon = (ImageView) itemView.findViewById(R.id.duihao_iv);
				defaultIcon = (ImageView) itemView.findViewById(R.id.moren_iv);
				editIcon = (ImageView) itemView.findViewById(R.id.edite_address_iv);
				userName = (TextView) itemView.findViewById(R.id.user_name_tv);
				userPhone = (TextView) itemView.findViewById(R.id.user_phone_tv);
				userAddress = (TextView) itemView.findViewById(R.id.user_address_tv);
				ViewUtils.inject(this,itemView);
				itemView.setTag(this);
			}
		}
	}
	
	HttpRequestTask.LoadListener callBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String errorMsg,
				Object... params) {

			return false;
		}

		@Override
		public boolean onProgress(String taskId, long current, long total,
				boolean cancel, Object... params) {

			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... params) {

			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String taskId,
				boolean success, boolean cancel, Object... params) {
			if (success) {
				// A null result leaves the current list untouched. Otherwise the result is cast to
				// an ArrayList of addresses.
				if(taskId.equals(mQueryModel.getTaskId())){
					if(result != null){
						ArrayList<UserAddressInfo> dataSource = (ArrayList<UserAddressInfo>)result;
						// The rows are swapped in, so a repeated query does not add to the old
						// rows and an empty result empties the list.
						mDataSource.clear();
						if(dataSource !=null && dataSource.size()>0){
							mDataSource.addAll(dataSource);
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A default set or a deletion was stored: the list is read again.
					loadAddressData();
				}
			} 
			// Runs after every completion, whether it succeeded or not.
			hideLoadView();
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			// On failure the list keeps its current rows.
			hideLoadView();
			return false;
		}
	};	
	
	/**
	 * applyDimension scales by the display density and the cast truncates. For example, 95 dp at
	 * density 1.5 gives 142.5, which becomes 142 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
}
