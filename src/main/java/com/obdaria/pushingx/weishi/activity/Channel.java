/*
 * Shows one news channel as a list of items in up to two columns, loading data through the shared
 * DataManager and reacting to its notifications. The tab extra picks the channel. Each onResume
 * registers the activity as an observer: the first one queues that channel's ChannelSubmit, and
 * later ones read the locally saved page. update compares the notification string with the
 * submit's file and object names, reloads the page from local storage and posts to the handler,
 * which rebuilds the list adapter and column buttons. Row clicks either queue a NewsMoreSubmit or
 * open a video or news detail screen, and onPause removes the observer.
 */
package com.obdaria.pushingx.weishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.adapter.ItemAdapter;
import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.ChannelSubmit;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.ItemEntity;
import com.obdaria.pushingx.weishi.data.NewsMoreSubmit;
import com.obdaria.pushingx.weishi.data.PageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Channel extends Activity implements Observer{
	DataManager datamanager;
	BaseSubmit[] submits;
	BaseSubmit moreSubmit;
	/**
	 * Flag handed to each ItemAdapter, kept per channel and per column. Rows are indexed by
	 * channel-1, so channels 2 to 5 use rows 1 to 4, and the second index is column 0 or 1.
	 */
	boolean [][]noMore;
	boolean isfirst;
	int channel;
	Button bt1,bt2;
	Button search;
	ListView list;
	List<ItemEntity>items;
	ItemAdapter iadapter;
	Handler handler=null;
	PageContent pageContent;
	ImageView imgbg;
	String []columname;
	Button refbt;
	ProgressBar refpb;
	/**
	 * Column currently shown, 0 or 1. It is reset to 0 whenever a loaded page has too few columns
	 * for it.
	 */
	int columIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android rejects the call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		bt1 = (Button) findViewById(R.id.bt1);
		bt2 = (Button) findViewById(R.id.bt2);
		search = (Button) findViewById(R.id.search);
		list = (ListView) findViewById(R.id.list);
		refbt=(Button)findViewById(R.id.refurbish);
		refpb=(ProgressBar)findViewById(R.id.ProgressBar);
		imgbg=(ImageView)findViewById(R.id.prog_bgimg);
		
		datamanager = DataManager.getInstance(this);
		isfirst=true;
		noMore=new boolean[5][2];
		refbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveProgress();
				// 获取默认数据
				datamanager.getRequestQ().addData(submits[channel-2]);
				Log.v("msg", channel+"channel......refurbish.....~~~~~~~");
			}
		});
		refpb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		// The tab extra plus one gives the channel, so tab must be 1 to 4 for channel-2 to index
		// submits. For example, tab 1 gives channel 2, which uses submits[0].
		channel = getIntent().getExtras().getInt("tab");
		channel++;
		submits = new ChannelSubmit[4];
		for (int i = 0; i < submits.length; i++) {
			// Entry i requests channel i+2, which matches the channel-2 lookup used in the rest of
			// the class.
			submits[i] = new ChannelSubmit(this, i + 2, datamanager.getToken());
		}
		
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectColum(0);
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectColum(1);
			}
		});	
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Channel.this, Search.class);
				startActivity(i);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the item after the last row loads more entries
				if (position == items.size()) {
					datamanager.showProgress("获取更多...");
					// Each load-more click builds a new NewsMoreSubmit for the current channel.
					moreSubmit = new NewsMoreSubmit(Channel.this, channel,
							datamanager.getToken());
					datamanager.getRequestQ().addData(moreSubmit);

				} else {
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					// The detail screen gets a file name per channel, and update deletes that file
					// when a fresh channel page arrives.
					bundle.putString("filename", "file_detail" + channel);
					bundle.putString("infoid", items.get(position).getInfoid());
					bundle.putString("Infotype", "" + items.get(position)
							.getInfotype());
					i.putExtras(bundle);
					// Only types 10 and 30 open a screen; a click on a row of any other type does
					// nothing.
					if (items.get(position).getInfotype() == 10) {
						// video detail
						i.setClass(Channel.this, DetailVideo.class);
						startActivity(i);
					} else if (items.get(position).getInfotype() == 30) {
						// news detail
						i.setClass(Channel.this, DetailNews.class);
						startActivity(i);
					}
				}
			}

		});

		// The handler is created on the main thread in onCreate, so messages posted from update
		// run there and views change only on that thread. Message 0 means a page is ready; message
		// 1 means loading ended without one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					stopProgress();

					// Takes the rows of the current column and builds a new adapter, so this
					// channel and column's noMore flag takes effect.
					items = pageContent.colums.get(columIndex).rows;
					iadapter = new ItemAdapter(Channel.this, R.layout.new_item,
							items, noMore[channel-1][columIndex]);
					list.setAdapter(iadapter);
					setColum();
					break;
				case 1:
					stopProgress();
					break;
				}
			}
		};
		Log.v("msg", "onCreate" + " channel=" + channel);
	}
	public void  moveProgress() {
		// 隐藏刷新按钮
		refbt.setVisibility(View.GONE);
		// 显示进度条
		
		imgbg.setVisibility(View.VISIBLE);
		refpb.setVisibility(View.VISIBLE);
		
	}
	public void stopProgress() {
		refbt.setVisibility(View.VISIBLE);
		
		imgbg.setVisibility(View.GONE);
		refpb.setVisibility(View.GONE);	
		
		
		
		
	}
	/**
	 * Shows both column buttons with their names only when the page has two or more columns, and
	 * hides them otherwise. It returns 2 when both columns are shown and 1 otherwise.
	 */
	public int setColum(){
		int i=2;
		if(pageContent==null||pageContent.colums==null){
			bt1.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
			return 1;
		}
		else if(pageContent.colums.size()>=2){
			bt1.setVisibility(View.VISIBLE);
			bt2.setVisibility(View.VISIBLE);
			bt1.setText(pageContent.colums.get(0).getColumname());
			bt2.setText(pageContent.colums.get(1).getColumname());
		}
		else{
			bt1.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
			i=1;
		}
		return i;
	}
	/**
	 * Highlights the chosen button and switches the list to that column's rows. pageContent and
	 * its colums must already be loaded before this is called.
	 */
	public void selectColum(int index){
		columIndex=index;
		
		//colum1
		if(columIndex==0){
			bt1.setBackgroundResource(R.drawable.bt_check);
			bt2.setBackgroundResource(R.drawable.bt);
			bt1.setTextColor(0xffbbdbff);
			bt2.setTextColor(0xffe0e0e0);
			if(pageContent.colums.get(columIndex)!=null){
				items=pageContent.colums.get(columIndex).rows;
				iadapter = new ItemAdapter(this,R.layout.new_item,items,noMore[channel-1][columIndex]);
				list.setAdapter(iadapter);
			}
		}
		//colum2
		else if(columIndex==1){
			bt2.setBackgroundResource(R.drawable.bt_check);
			bt1.setBackgroundResource(R.drawable.bt);
			bt2.setTextColor(0xffbbdbff);
			bt1.setTextColor(0xffe0e0e0);
			if(pageContent.colums.get(columIndex)!=null){
				items=pageContent.colums.get(columIndex).rows;
				iadapter = new ItemAdapter(this,R.layout.new_item,items,noMore[channel-1][columIndex]);
				list.setAdapter(iadapter);
			}
		}
	}
	public void update(Observable observable, Object data) {
		Log.v("msg", channel+"channel......update.....~~~~~~");
		// The string "3" only stops the spinner. The int 2 appended in the next test makes a
		// separate key: with file name a and object name b, that branch matches "ab2" and the
		// branch after it matches "ab".
		if (data != null && data.toString().equals("3")) {
			handler.sendEmptyMessage(1);
		} else if (data != null
				&& data.toString().equals(
						submits[channel - 2].getFileName()
								+ submits[channel - 2].getObjectName()
								+ 2)) {
			datamanager.cancelProgress();
			pageContent = datamanager.getPageFromLocal(submits[channel - 2]
					.getFileName(), submits[channel - 2].getObjectName());
			if (pageContent == null||pageContent.colums.size()==0) {
				handler.sendEmptyMessage(1);
				return;
			}
			// Falls back to column 0 when the saved index is beyond the new page's column count.
			if(pageContent.colums.size()<=columIndex)
				columIndex=0;
			items = pageContent.colums.get(columIndex).rows;
			// This branch sets both flags to true, while the plain-name branch below sets them to
			// false.
			noMore[channel-1][0]=true;
			noMore[channel-1][1]=true;
			handler.sendEmptyMessage(0);
		} else if (data != null
				&& data.toString().equals(
						submits[channel - 2].getFileName()
								+ submits[channel - 2].getObjectName())) {
			datamanager.cancelProgress();
			pageContent = datamanager.getPageFromLocal(submits[channel - 2]
					.getFileName(), submits[channel - 2].getObjectName());
			if (pageContent == null||pageContent.colums.size()==0) {
				handler.sendEmptyMessage(1);
				return;
			}
			// A newly loaded channel page removes this channel's saved detail file.
			datamanager.deleteDetailFile("file_detail"+channel);
			if(pageContent.colums.size()<=columIndex)
				columIndex=0;
			items = pageContent.colums.get(columIndex).rows;
			noMore[channel-1][0]=false;
			noMore[channel-1][1]=false;
			handler.sendEmptyMessage(0);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity a = getParent();
		// When the activity runs inside a parent activity, the back key goes to the parent.
		if (a != null && keyCode == KeyEvent.KEYCODE_BACK)
			return a.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and removing in onPause means notifications reach the activity only
		// while it is in the foreground.
		datamanager.addObserver(this);
		channel = getIntent().getExtras().getInt("tab");
		channel++;
		// Only the first resume queues a request and shows progress; later resumes show the
		// locally saved page.
		if (isfirst) {
			datamanager.getRequestQ().addData(submits[channel - 2]);
			datamanager.showProgress("获取新数据中...");
		} else {
			pageContent = datamanager.getPageFromLocal(submits[channel - 2]
					.getFileName(), submits[channel - 2].getObjectName());			
		}
		// On the first resume pageContent is normally still null, so the list starts empty until
		// update fills it.
		if (pageContent == null||pageContent.colums.size()==0) {
			items = new ArrayList<ItemEntity>();
		}
		else{
			if(pageContent.colums.size()<=columIndex)
				columIndex=0;
			selectColum(columIndex);
		}
		setColum();
		// This hides only the refresh spinner. The progress shown through datamanager is closed by
		// cancelProgress when data arrives or on pause.
		stopProgress();
		
		isfirst = false;
		Log.v("msg", "onResume" + " channel=" + channel);
	}

	@Override
	protected void onPause() {
		super.onPause();
		datamanager.deleteObserver(this);
		// Closes the progress shown through datamanager so it does not stay up after the screen
		// leaves the foreground.
		datamanager.cancelProgress();
	}

}
