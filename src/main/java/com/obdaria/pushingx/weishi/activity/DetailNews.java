/*
 * Shows one news item's title, time, source, body and optional image. onCreate builds a
 * DetailSubmit from the intent extras and first reads a stored page; if there is none, it queues
 * the request at priority 5 and shows a placeholder item. While registered between onResume and
 * onPause, update reloads the stored page or image and posts to the Handler, which redraws the
 * text and sets the image visibility. The two font buttons grow or shrink the body text within a
 * bounded offset.
 */
package com.obdaria.pushingx.weishi.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.DetailSubmit;
import com.obdaria.pushingx.weishi.data.ItemEntity;
import com.obdaria.pushingx.weishi.data.PageContent;

import java.util.Observable;
import java.util.Observer;

public class DetailNews extends Activity implements Observer{
		public DataManager datamanager;
		String infoid;
		String infoType;
		String filename;
		ItemEntity item;
		PageContent pageContent;
		Drawable imgDrawable;
		BaseSubmit submit;	
		TextView title1,title2,title3,detail; 
		ImageView content_image;
		Button bt1,bt2,back;
		int maxn=0,minn=0;
		/**
		 * s is the body's starting text size in pixels, and sizeoff is the running offset that
		 * setSize adds to it.
		 */
		float s=0,s1=0,s2=0,s3=0,sizeoff=0;
		Handler handler=null;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_news);
		title1=(TextView) findViewById(R.id.title1);
		title2=(TextView) findViewById(R.id.title2);
		title3=(TextView) findViewById(R.id.title3);
	    detail=(TextView) findViewById(R.id.detail);
	    bt1=(Button)findViewById(R.id.font_add);
	    bt2=(Button)findViewById(R.id.font_jian);
	    back=(Button)findViewById(R.id.back);
	    content_image=(ImageView) findViewById(R.id.content_image);
		Bundle bundle=getIntent().getExtras();	    
	    infoid=bundle.getString("infoid");
	    infoType=bundle.getString("Infotype");
	    filename=bundle.getString("filename");
	    s1=title1.getTextSize();
	    s2=title2.getTextSize();
	    s3=title3.getTextSize();
	    s=detail.getTextSize();
	    datamanager=DataManager.getInstance(this);
	    submit=new DetailSubmit(this,filename,infoid, infoType,datamanager.getToken());
	    pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
	    Log.v("msg","我请求file="+submit.getFileName()+",name"+submit.getObjectName());
	    // Each level of the page is checked in turn, so a page without columns, rows or a first
	    // row falls through to a network request.
	    if(pageContent!=null&&pageContent.colums.size()!=0&&pageContent.colums.get(0).rows.size()!=0&&pageContent.colums.get(0).rows.get(0)!=null){
	    	item=pageContent.colums.get(0).rows.get(0);
	    	// A null image source becomes "" so that getImageName and the later lookups get a
	    	// string.
	    	if(item.getImgsrc()==null)
				  item.setImgsrc("");	    	
			// An empty image name hides the image view entirely.
			if(!datamanager.getImageName(item.getImgsrc()).equals("")){			
			    imgDrawable=datamanager.getImageFromLocal(item.getImgsrc(), R.drawable.img);
			    if(imgDrawable!=null)
			       content_image.setImageDrawable(imgDrawable);
				content_image.setVisibility(View.VISIBLE);
			}
			else{
				content_image.setVisibility(View.GONE);
				
			}
	    	
	    }

		else{
		// The request is queued with priority 5 because nothing is stored for this item yet.
		submit.priority=5;
	    datamanager.getRequestQ().addData(submit);
	    datamanager.showProgress("获取数据中...");
	    // Placeholder shown until update brings the real item.
	    item=new ItemEntity();
	    item.setTopic("标题："); 
	    item.setDatetime("");
	    item.setSource("");
	    item.setContent("");
	    }	
        setDetailContent();
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        bt1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setSize(2);				
			}}); 
        bt2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setSize(-2);
				
			}}); 
        handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				 setDetailContent();
				if(!datamanager.getImageName(item.getImgsrc()).equals("")){
					content_image.setVisibility(View.VISIBLE);
			    	content_image.setImageDrawable(imgDrawable);
				}
				else{
					content_image.setVisibility(View.GONE);          
				}
			}}; 
}
	/**
	 * The offset is clamped to the range -6 to 26 and applied in pixels to the starting size s.
	 * Fourteen clicks on add reach 28, which is cut to 26; four clicks on minus reach -8, which is
	 * cut to -6. Only the body text changes size.
	 */
	public void setSize(int off) {
		sizeoff+=off;
		if(sizeoff>26){
			sizeoff=26;
		}else if(sizeoff<-6){
			sizeoff=-6;
		}
		detail.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,s+sizeoff);
		
	}
	
	public void setDetailContent() {
		title1.setText(""+item.getTopic());
		title2.setText("时间："+item.getDatetime());
		title3.setText("来源："+item.getSource());
		detail.setText(item.getContent());
	}
	@Override
	public void update(Observable observable, Object data) {
		// Progress is cancelled on every notification, including ones not meant for this screen.
		datamanager.cancelProgress();
		
		// Notification "1" only reloads the drawable for the current item's image source; the
		// redraw happens through the handler below.
		if(data!=null&&data.toString().equals("1")){
			imgDrawable=datamanager.getImageFromLocal(item.getImgsrc(), R.drawable.img); 
		}
		else if(data!=null&&data.toString().equals(submit.getFileName()+""+submit.getObjectName())){
			pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
			  Log.v("msg","我得到file="+submit.getFileName()+",name="+submit.getObjectName());
			datamanager.cancelProgress();
			 if(pageContent!=null&&pageContent.colums.size()!=0&&pageContent.colums.get(0).rows.size()!=0&&pageContent.colums.get(0).rows.get(0)!=null){
		    	   
		  	      item=pageContent.colums.get(0).rows.get(0);
		  	      imgDrawable=datamanager.getImageFromLocal(item.getImgsrc(), R.drawable.img);
		  	    	
		  		}
			// an answer without rows is shown as empty, and not asked for again
			else{
		    item=new ItemEntity();
		    item.setTopic("标题："); 
		    item.setDatetime("");
		    item.setSource("");
		    item.setContent("没有内容！");
	    }

		}
       // Posted for every notification, so the screen redraws even when nothing changed.
       handler.sendEmptyMessage(0);
		
}
	@Override
	protected void onResume() {
		super.onResume();
		datamanager.addObserver(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		datamanager.deleteObserver(this);
		datamanager.cancelProgress();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen, and the event is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
          finish();
       } 
       return super.onKeyDown(keyCode, event);
}

}
