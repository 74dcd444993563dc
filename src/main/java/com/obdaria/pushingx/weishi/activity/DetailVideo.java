/*
 * Shows one video item's title, date, duration, description and preview image, and opens the
 * video's link in an external player. onCreate builds a DetailSubmit from the intent extras and
 * uses a stored page when one exists. Otherwise it queues the request at priority 5 and fills a
 * placeholder from the list row's Topic, Datetime and Timevalue extras. While registered between
 * onResume and onPause, update reloads the stored item or its image and posts to the Handler,
 * which redraws the text and image.
 */
package com.obdaria.pushingx.weishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.DetailSubmit;
import com.obdaria.pushingx.weishi.data.ItemEntity;
import com.obdaria.pushingx.weishi.data.PageContent;

import java.util.Observable;
import java.util.Observer;

public class DetailVideo extends Activity implements Observer{
	public DataManager datamanager;
	String infoid;
	String infoType;
	String filename;
	ItemEntity item;
	Button back;
	PageContent pageContent;
	Drawable imgDrawable;
	BaseSubmit submit;
	TextView title1,title2,title3,detail; 
	ImageView image;  
	ImageView play;
	Handler handler=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_video);
		back=(Button)findViewById(R.id.back);
		title1=(TextView) findViewById(R.id.title1);
		title2=(TextView) findViewById(R.id.title2);
		title3=(TextView) findViewById(R.id.title3);
		detail=(TextView) findViewById(R.id.detail);	    
		image=(ImageView) findViewById(R.id.detail_img);
		play=(ImageView) findViewById(R.id.flag_img);  
		datamanager=DataManager.getInstance(this);
		Bundle bundle=getIntent().getExtras();	    
	    infoid=bundle.getString("infoid");
	    infoType=bundle.getString("Infotype");
	    //file name to save 
	    filename=bundle.getString("filename");
	    submit=new DetailSubmit(this,filename,infoid, infoType,datamanager.getToken());
	    pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
	    if(pageContent!=null&&pageContent.colums.size()!=0&&pageContent.colums.get(0).rows.size()!=0&&pageContent.colums.get(0).rows.get(0)!=null){
	    	item=pageContent.colums.get(0).rows.get(0);
	    	if(item.getImgsrc()==null)
	    		  item.setImgsrc("");
	    	// A missing image source has been turned into "" before this lookup; R.drawable.img is
	    	// passed along as the fallback resource.
	    	imgDrawable=datamanager.getImageFromLocal(item.getImgsrc(), R.drawable.img);
	    	image.setImageDrawable(imgDrawable);	
	    	image.setScaleType(ScaleType.FIT_XY);
	    }

		else{
		submit.priority=5;
	    datamanager.getRequestQ().addData(submit);
	    datamanager.showProgress("获取数据中...");
	    item=new ItemEntity();
	    // String concatenation turns a missing extra into the text "null" rather than throwing.
	    item.setTopic("标题："+getIntent().getExtras().getString("Topic"));
	    item.setDatetime(""+getIntent().getExtras().getString("Datetime"));
	    item.setTimevalue(""+getIntent().getExtras().getString("Timevalue"));
	    item.setContent("没有内容！");
	    item.setImgsrc("");
	    }
        setDetailContent();
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        play.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Without an href the tap does nothing; with one, an ACTION_VIEW intent typed
				// video/mp4 asks another app to play the link.
				if(item.getHref()!=null){
                Intent it = new Intent(Intent.ACTION_VIEW);  
                Uri uri = Uri.parse(item.getHref());  
                it.setDataAndType(uri,"video/mp4");  
                startActivity(it); 
				}
				
			}
        });
        handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				setDetailContent();
				image.setImageDrawable(imgDrawable);		
				image.setScaleType(ScaleType.FIT_XY);
			}}; 


        
}
	public void setDetailContent() {
		title1.setText(item.getTopic());
		// Shows only the text before the first space. A string with no space, or one whose space
		// is at index 0, is shown whole.
		int n=item.getDatetime().indexOf(' ');
		if(n>0){
		 title2.setText("时间："+item.getDatetime().substring(0,item.getDatetime().indexOf(' ')));
		}
		else{
		 title2.setText("时间："+item.getDatetime());}
		title3.setText("时长："+item.getTimevalue());
		detail.setText(item.getContent());
		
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
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
          finish();
       } 
       return super.onKeyDown(keyCode, event);
}
	@Override
	public void update(Observable observable, Object data) {
		// Progress is cancelled on every notification, even unrelated ones.
		datamanager.cancelProgress();
		// Notification "1" only refreshes the drawable for the current item's image source.
		if(data!=null&&data.toString().equals("1")){
			imgDrawable=datamanager.getImageFromLocal(item.getImgsrc(), R.drawable.img); 
		}
		else if(data!=null&&data.toString().equals(submit.getFileName()+""+submit.getObjectName())){
			pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
			datamanager.cancelProgress();
			 if(pageContent!=null&&pageContent.colums.size()!=0&&pageContent.colums.get(0).rows.size()!=0&&pageContent.colums.get(0).rows.get(0)!=null){
		    	pageContent=datamanager.getPageFromLocal(submit.getFileName(),submit.getObjectName());
		    	item=pageContent.colums.get(0).rows.get(0);
		    	// A null image source becomes "" before the image lookup, as in onCreate.
		    	if(item.getImgsrc()==null)
		    		  item.setImgsrc("");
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
		// Posted for every notification, so the text and image are always redrawn from the current
		// item and drawable.
		handler.sendEmptyMessage(0);
		
	}

	

}
