/*
 * Runs a keyword search over two content types and lists the results, opening a video or news
 * detail screen when a row is tapped. On creation it fills the list from the cached empty-keyword
 * search page and takes the initial type from that cache's first row. The type picker sets curid,
 * the search button builds a SearchSubmit from it and queues it on the DataManager, and update
 * reacts when DataManager reports that request's file. update then reloads the page from local
 * storage and posts to the handler, which hands items to the adapter. The activity observes
 * DataManager only between onResume and onPause.
 */
package com.obdaria.pushingx.weishi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.adapter.SearchItemAdapter;
import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.ItemEntity;
import com.obdaria.pushingx.weishi.data.PageContent;
import com.obdaria.pushingx.weishi.data.SearchSubmit;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Search extends Activity implements Observer {
	/**
	 * Picker labels; the index is curid and the radio id, with 0 searching showtype 10 and 1
	 * searching showtype 30.
	 */
	private static final String[] types = new String[] { "视频", "新闻" };
	Button back;
	private ArrayAdapter<String> adapter;
	Button searchbt;
	EditText et;
	Button curtype;
	RadioGroup radio_types;
	RadioButton[] radios;
	Button ok_bt;
	LinearLayout linearLayout;
	ListView list;

	/**
	 * True while the type picker panel is open; curtype toggles it and ok_bt resets it.
	 */
	boolean isShow = false;

	/**
	 * Selected type index into types and radios, 0 by default unless the cached rows set it.
	 */
	int curid;

	DataManager datamanager;
	PageContent pageContent;

	/**
	 * update only reacts to a notification equal to this submit's file name plus object name, so
	 * this must hold the request whose result is awaited.
	 */
	BaseSubmit submit;
	List<ItemEntity> items;
	/**
	 * Showtype code sent with a search, set from curid just before each request.
	 */
	int searchType = 10;
	SearchItemAdapter iadapter;

	Handler handler = null;
	/**
	 * Suffix of the detail cache name; nothing in this class assigns it, so the name is always
	 * "file_detail-1".
	 */
	int channel = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		searchbt = (Button) this.findViewById(R.id.bt_search);
		et = (EditText) this.findViewById(R.id.edit1);
		curtype = (Button) this.findViewById(R.id.curtype);
		radio_types = (RadioGroup) findViewById(R.id.types);
		linearLayout = (LinearLayout) findViewById(R.id.alltype);
		ok_bt = (Button) findViewById(R.id.ok_bt);
		list = (ListView) this.findViewById(R.id.search_result);

		TextView titletop = (TextView) findViewById(R.id.title);
		titletop.setVisibility(View.GONE);

		// 隐藏软键盘
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false removes this idle handler, so the keyboard is hidden once after
				// startup, not on every idle.
				return false;
			}
		});

		// 从本地文件夹取缓存列表
		datamanager = DataManager.getInstance(this);
		// Type 0 and an empty keyword identify the cached search page, so earlier results show
		// before any new request.
		submit = new SearchSubmit(this,datamanager.getToken(),0,"");
		pageContent = datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());


		// A cached page is used only if its first column's first row has both topic and showtype;
		// otherwise the list starts empty.
		if (pageContent == null || pageContent.colums.size() == 0) {
			items = new ArrayList<ItemEntity>();
		} else {
			items = pageContent.colums.get(0).rows;
			if (items.size() > 0) {
				if (items.get(0).getTopic() == null
						|| items.get(0).getShowtype() == null) {
					items = new ArrayList<ItemEntity>();
				} else {
					// Showtype "30" selects index 1 and "10" index 0; any other value leaves curid
					// at 0.
					if ("30".equals(items.get(0).getShowtype())) {
						curid = 1;
					} else if ("10".equals(items.get(0).getShowtype())) {
						curid = 0;
					}
				}
			}
		}
		// The adapter gets the items list; update later replaces items, so the handler must pass
		// the new list in through setItems.
		iadapter = new SearchItemAdapter(this, R.layout.search_item, items);
		list.setAdapter(iadapter);

		/**
		 * 点击列表项，进入详细页面
		 */
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("filename", "file_detail"
						+ channel);
				bundle.putString("infoid",
						items.get(position).getInfoid());
				bundle.putString("Infotype",
						items.get(position).getShowtype());
				i.putExtras(bundle);
				Log.v("msg", "showtype...."
						+ items.get(position).getShowtype());
				// Rows whose showtype is null or neither "10" nor "30" do nothing when tapped.
				if (items.get(position).getShowtype() != null) {
					if (items.get(position).getShowtype().equals("10")) {

						i.setClass(Search.this, DetailVideo.class);
						startActivity(i);
					}
					else if (items.get(position).getShowtype().equals("30")) {
						i.setClass(Search.this, DetailNews.class);
						startActivity(i);
					}
				}
			}

		});

		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// An empty keyword only shows a message; no request is queued.
				if (et.getText().toString().equals("")) {
					datamanager.showMsg("请输入关键字");
				} else {
					if (curid == 0) {
						searchType = 10;
					}
					else if (curid == 1) {
						searchType = 30;
					}

					submit = new SearchSubmit(Search.this,datamanager.getToken(),searchType,et.getText().toString());
					submit.priority = 5;

					// The progress shown here is cancelled by update when the matching result
					// arrives, or by onPause.
					datamanager.showProgress("搜索中...");
					datamanager.getRequestQ().addData(submit);
				}
			}
		});

		// 动态生成按钮
		radios = new RadioButton[types.length];
		for (int i = 0; i < radios.length; i++) {
			radios[i] = new RadioButton(this);
			// The id equals the array index, so getCheckedRadioButtonId can be used directly as
			// curid and as an index into types.
			radios[i].setId(i);
			radios[i].setTextColor(Color.BLACK);
			radios[i].setTextSize(24);
			radios[i].setTypeface(Typeface.DEFAULT_BOLD);
			radios[i].setText(types[i]);
			radios[i].setButtonDrawable(R.drawable.select_ok);

			LinearLayout.LayoutParams factoryParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);

			// Inserting each button at position 0 places it before earlier ones, so the buttons
			// appear in reverse order of types.
			radio_types.addView(radios[i], 0, factoryParams);
			radios[i].setVisibility(View.GONE);
		}
		radio_types.setVisibility(View.GONE);
		ok_bt.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);

		// 初始化界面按钮状态
		curtype.setText(types[curid]);
		// Runs after every button exists, because curid indexes radios.
		radios[curid].setChecked(true);
		radios[curid].setTextColor(0xFF324F85);

		curtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					for (int i = 0; i < radios.length; i++) {
						if (radios[i] != null)
							radios[i].setVisibility(View.GONE);
					}
					radio_types.setVisibility(View.GONE);
					ok_bt.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
				} else {
					for (int i = 0; i < radios.length; i++) {
						if (radios[i] != null)
							radios[i].setVisibility(View.VISIBLE);
					}
					radio_types.setVisibility(View.VISIBLE);
					ok_bt.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
				}
				// Flipped after the branch, so the next click does the opposite action.
				isShow = !isShow;
			}
		});

		radio_types
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Only the checked button gets the highlight colour; all others go back to
						// black.
						for (int i = 0; i < radios.length; i++) {
							if (radios[i] != null)
								if (checkId == radios[i].getId()) {
									radios[i].setTextColor(0xFF324F85);
								} else {
									radios[i].setTextColor(Color.BLACK);
								}
						}
					}
				});

		ok_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < radios.length; i++) {
					if (radios[i] != null)
						radios[i].setVisibility(View.GONE);
				}
				radio_types.setVisibility(View.GONE);
				ok_bt.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				isShow = false;

				// NO_ID means no radio is checked; curid then keeps its previous value.
				if (radio_types.getCheckedRadioButtonId() != View.NO_ID) {
					// Choosing a type only changes curid and the label; the list is not refreshed
					// until the next search.
					curid = radio_types.getCheckedRadioButtonId();
					curtype.setText(types[curid]);
				}

			}
		});

		// Created in onCreate on the main looper, so the adapter is changed on the UI thread
		// whatever thread update is called from.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				iadapter.setItems(items);
				iadapter.notifyDataSetChanged();
				// A message is shown if the result, or a first row without topic or showtype,
				// leaves the list empty.
				if (items == null || items.size()==0) {
					datamanager.showMsg("没有符合条件的结果");
				}
			};
		};

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	// 更新视图
	@Override
	public void update(Observable observable, Object data) {
		// Other DataManager notifications, or null data, are ignored.
		if (data != null
				&& data.toString().equals(
						submit.getFileName()
								+ submit.getObjectName())) {
			datamanager.cancelProgress();
			pageContent = datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());

			Log.v("msg", "updata -- pagecontent===" + pageContent + ",");

			if (pageContent == null || pageContent.colums.size() == 0) {
				datamanager.showMsg("没有搜索结果");
			} else {
				//更新页面
				items = pageContent.colums.get(0).rows;
				if (items.size() > 0) {
					if (items.get(0).getTopic() == null
							|| items.get(0).getShowtype() == null) {
						items = new ArrayList<ItemEntity>();
					}
				}

				//删除相关的缓存
				datamanager.deleteDetailFile("file_detail" + channel);
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Observers are registered only while resumed, so a result that arrives while paused does
		// not update the list.
		datamanager.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		datamanager.deleteObserver(this);
		// Stops the spinner of an unfinished search from staying on screen once the activity
		// leaves the foreground.
		datamanager.cancelProgress();
	}
}
