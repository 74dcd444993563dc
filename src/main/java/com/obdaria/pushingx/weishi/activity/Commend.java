/*
 * Shows the item list for one channel, with data fetched and stored through the shared DataManager
 * and drawn by ItemspAdapter. onCreate builds the channel request and wires the click handlers.
 * Each onResume registers this screen as an observer and then either queues that request (first
 * time) or reloads the stored page. update turns DataManager notifications into message 0 on a
 * Handler, and the Handler pushes the current items and noMore into the adapter. Tapping a row
 * opens a detail screen by its info type, and tapping past the last item queues a request for more
 * rows.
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
import com.obdaria.pushingx.weishi.adapter.ItemspAdapter;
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

public class Commend extends Activity implements Observer{
	Button search;
	Button refbt;
	ProgressBar refpb;
	ImageView imgbg;
	BaseSubmit moreSubmit;
	ListView list;
	public DataManager datamanager;
	/**
	 * True only until the first onResume; that resume queues a network request, and later resumes
	 * read the stored page instead.
	 */
	boolean isfirst;
	Handler handler=null;
	/**
	 * Used for ChannelSubmit, for NewsMoreSubmit and for the detail file name
	 * "file_detail"+channel, which the full refresh in update deletes.
	 */
	int channel=1;//default 
	/**
	 * Replaced as a whole, never appended to, by onResume and update; the handler hands whichever
	 * list is current to the adapter.
	 */
	List<ItemEntity> items;
	ItemspAdapter iadapter;
	BaseSubmit submit;
	String token;	
	/**
	 * Set true after a "more" result and false after a full refresh, then passed to the adapter on
	 * the next redraw.
	 */
	boolean noMore;//flag for loading item  reach the end on not  
	PageContent pageContent;
/**
 *called when create the activity
 */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the framework rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.commend);	
		list=(ListView)findViewById(R.id.list);
		search=(Button)findViewById(R.id.search);
		refbt=(Button)findViewById(R.id.refurbish);
		refpb=(ProgressBar)findViewById(R.id.ProgressBar);
		imgbg=(ImageView)findViewById(R.id.prog_bgimg);
		datamanager=DataManager.getInstance(this);
		//initial the  flag token
		token=datamanager.getToken();
		//the first page to show 
		submit=new ChannelSubmit(this, channel,token);
		//mark the first submit for onResume
		isfirst=true;
		list.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// A position at or past items.size() is not an item, so that row is treated as a
				// request for more data.
				if(position<items.size()){
				Intent i=new Intent();
				Bundle bundle=new Bundle();
				// Detail screens store their page under this per-channel name, so one channel's
				// details can be cleared together.
				bundle.putString("filename","file_detail"+channel);
				bundle.putString("infoid", items.get(position).getInfoid());
				bundle.putString("Infotype", items.get(position).getInfotype()+"");
				bundle.putString("Topic", items.get(position).getTopic());
				// Keeps only the text before the first space of the datetime; one without a space
				// goes whole.
				String time=items.get(position).getDatetime();
				int n=time.indexOf(' ');
				bundle.putString("Datetime", n<0?time:time.substring(0,n));
				bundle.putString("Timevalue", items.get(position).getTimevalue());
				i.putExtras(bundle);
				//start new activity for different type 
				if(items.get(position).getInfotype()==10){
					i.setClass(Commend.this,DetailVideo.class);
					startActivity(i);
				}else if(items.get(position).getInfotype()==30){
					i.setClass(Commend.this,DetailNews.class);
					startActivity(i);
				}}else{
					//loading more data
					datamanager.showProgress("获取更多...");	
					// Reads the token again from DataManager rather than reusing the token field
					// captured in onCreate.
					moreSubmit=new NewsMoreSubmit(Commend.this, channel,datamanager.getToken());
           	     	datamanager.getRequestQ().addData(moreSubmit);
					}
			}});
		search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(Commend.this,Search.class);
				startActivity(i);
			}});
		refbt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				moveProgress();
				// Refresh re-queues the same ChannelSubmit object that was built in onCreate.
				datamanager.getRequestQ().addData(submit);
				Log.v("msg","commend......refurbish.....");
			}});
		 refpb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}});
		 // Observer callbacks may arrive off the main thread, so view changes go through this
		 // Handler created in onCreate; message 0 is the only case handled.
		 handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 0:
					stopProgress();
			        iadapter.setItems(items);
			        iadapter.setNoMore(noMore);
					iadapter.notifyDataSetChanged();
					break;
				}
			}};
			Log.v("msg","onCreate channel="+channel);
	}
	/**
	 * set progress to on
	 */
	public void moveProgress(){
		refbt.setVisibility(View.GONE);
		imgbg.setVisibility(View.VISIBLE);
		refpb.setVisibility(View.VISIBLE);
	}
	/**
	 * set progress to off
	 */
	public void stopProgress(){
		refbt.setVisibility(View.VISIBLE);
		imgbg.setVisibility(View.GONE);
		refpb.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		datamanager.addObserver(this);
		// On the first resume the list starts empty and fills when update sees the answer to the
		// queued request.
		if(isfirst){
			
			datamanager.getRequestQ().addData(submit);
        	datamanager.showProgress("获取新数据中...");
        	items=new ArrayList<ItemEntity>();
        }
        else{
        	pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
        	
        	// Only the rows of the first column are shown; a missing or empty page gives an empty
        	// list.
        	if(pageContent!=null&&pageContent.colums.size()!=0){
        	items=pageContent.colums.get(0).rows;
        	}
        	else{
   
        		items=new ArrayList<ItemEntity>();	
        	}
        }
        
        // A new adapter is built on every resume, so it holds whichever list instance items points
        // to at that moment.
        iadapter=new ItemspAdapter(this,R.layout.video_item,items,noMore);
        iadapter.setNoMore(noMore);
        list.setAdapter(iadapter);
        stopProgress();
        isfirst=false;
        Log.v("msg","onResume channel="+channel);
	}




	@Override
	protected void onPause() {
		super.onPause();	
		datamanager.deleteObserver(this);
		datamanager.cancelProgress();
		
	}




	@Override
	public void update(Observable observable, Object data) {
		Log.v("msg","commend......update...");
			// Notifications "3" and "1" only redraw the current list without reloading anything.
			if(data!=null&&data.toString().equals("3")){
				handler.sendEmptyMessage(0);				
			}
			else if(data!=null&&data.toString().equals("1")){
				
				handler.sendEmptyMessage(0);
				
			}
			else if(data!=null&&data.toString().equals(submit.getFileName()+""+submit.getObjectName()+2)){
		
				datamanager.cancelProgress();
				pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());                    		
        		if(pageContent!=null&&pageContent.colums.size()!=0){
        			items=pageContent.colums.get(0).rows;
        			noMore=true;
        			handler.sendEmptyMessage(0);
        		}
				
			}
			else if(data!=null&&data.toString().equals(submit.getFileName()+""+submit.getObjectName())){
			 //if there is update for the whole project
			Log.v("msg","更新页面");
			datamanager.cancelProgress();
            pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
            Log.v("msg","updata -- pagecontent==="+pageContent+",");
    		if(pageContent!=null&&pageContent.colums.size()!=0){
        		//clear the previous detail data and images
    			datamanager.deleteDetailFile("file_detail"+channel);
    			datamanager.deleteImages();
        		items=pageContent.colums.get(0).rows;
        		noMore=false;
        		handler.sendEmptyMessage(0);
        	}
    		else{
    			// The list is redrawn even when the stored page is empty.
    			handler.sendEmptyMessage(0);
    		}
            	  
          
            }
			
		
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity, Back is passed to the parent so the parent decides
		// what it does.
		Activity parent = getParent(); 
        if (parent!=null&& keyCode == KeyEvent.KEYCODE_BACK) { 
            return parent.onKeyDown(keyCode, event); 
       } 
       return super.onKeyDown(keyCode, event);
}
}
