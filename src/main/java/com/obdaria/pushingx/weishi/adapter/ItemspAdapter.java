/*
 * Supplies rows to an Android list from ItemEntity records in three shapes. The first position
 * shows only a large image taken from the first item. Later positions show a thumbnail, the topic,
 * and a line built from the date, item name and value. When noMore is false, one extra position,
 * equal to the list size, shows a text footer. Images come through a DataManager obtained in the
 * constructor, with a drawable id passed along with each image source, and the list and noMore
 * flag have getters and setters that getCount and getView read on every call.
 */
package com.obdaria.pushingx.weishi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.ItemEntity;

import java.util.List;

public class ItemspAdapter extends ArrayAdapter<ItemEntity> {

	/**
	 * Context kept only to look up the layout inflater; the constructor requires an Activity.
	 */
	Context ct;
	/**
	 * The list read by getCount and getView; setItems replaces only this field, not the list
	 * ArrayAdapter was built with.
	 */
	List <ItemEntity>Items;
	int ViewResourceId;
	/**
	 * When true, getCount adds no footer row; setNoMore changes it and the next getCount sees the
	 * change.
	 */
	boolean noMore=false;
	int size=2;
	/**
	 * Obtained once from DataManager.getInstance and used by getView for both the header image and
	 * every thumbnail.
	 */
	public DataManager datamanager;
	private static final float HEAP_UTILIZATION = 0.75f;
	private static final int HEAP_SIZE = 8 * 1024 * 1024;
	
	public ItemspAdapter(Activity context, int ViewResourceId, List<ItemEntity> objects,boolean noMore) {
		super(context, ViewResourceId, objects);
		this.ct=context;
		this.Items=objects;
		this.ViewResourceId=ViewResourceId;
		this.datamanager=DataManager.getInstance(context);
		
		this.noMore=noMore;
		
		
	}
	
	   // one extra row for the "load more" footer unless there is nothing more to load
	   public int getCount() {
		   if (noMore)
		   {
			   return (Items==null)?0:Items.size();
		   }else
		   {
			   // Example: three items with noMore false give 4 rows, position 0 the header image,
			   // 1 and 2 normal rows, and 3 the footer.
			   return (Items==null)?1:(1+Items.size());
		   }
	        
	    }

	    public ItemEntity getItem(int position) {
	       // Valid only for item positions, not the footer position equal to Items.size().
	       return  Items.get(position);
	    }

	    public long getItemId(int position) {
	        // The row index doubles as the id.
	        return position;
	    }
	    
	    public int getPosition(ItemEntity item){
	    	// ArrayAdapter searches the list it was constructed with, not one set later through
	    	// setItems.
	    	return super.getPosition(item);
	    }
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// Three row shapes share one recycled view, so every branch sets the visibility of all
	    	// nine children rather than trusting what the view last showed.
	    	View infoView = convertView;     
	    	
	            if (infoView == null)
	            {
	                LayoutInflater inflater = (LayoutInflater) ct.getSystemService(
	                  Context.LAYOUT_INFLATER_SERVICE);
	               // Inflated without a parent; the layout must contain all nine ids looked up
	               // below.
	               infoView = inflater.inflate(ViewResourceId, null);
	            }
	            TextView textview=((TextView)infoView.findViewById(R.id.textview));
	            ImageView imgview=((ImageView)infoView.findViewById(R.id.imgview));
	            RelativeLayout layoutcenter=((RelativeLayout)infoView.findViewById(R.id.layoutcenter));
	            LinearLayout layoutarrow=((LinearLayout)infoView.findViewById(R.id.layoutarrow));
	            ImageView arrow=((ImageView)infoView.findViewById(R.id.arrow));
	            LinearLayout layoutcontent=((LinearLayout)infoView.findViewById(R.id.layoutcontent));
	            TextView tv_title=((TextView)infoView.findViewById(R.id.title));
	            TextView tv_time=((TextView)infoView.findViewById(R.id.time));
	            ImageView img=((ImageView)infoView.findViewById(R.id.img));
	           
	            
	            // Footer position, one past the last item, only counted when noMore is false; it
	            // is tested before position 0, so with an empty list and a footer the single row
	            // is the footer.
	            if (position==Items.size()){
	            	textview.setVisibility(View.VISIBLE);
	            	imgview.setVisibility(View.GONE);
	            	layoutcenter.setVisibility(View.GONE);
	            	layoutarrow.setVisibility(View.GONE);
	            	arrow.setVisibility(View.GONE);
	            	layoutcontent.setVisibility(View.GONE);
	            	tv_title.setVisibility(View.GONE);
	            	tv_time.setVisibility(View.GONE);
	            	img.setVisibility(View.GONE);
	            	textview.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	            	textview.setPadding(5, 15, 5, 15);
	            	// White footer text; unlike the item rows, no background is set here.
	            	textview.setTextColor(0xFFFFFFFF);
	            	textview.setText("查看更多 ");
	            }
	            else if (position==0){
	            	// the first row shows only the large header image
	            	textview.setVisibility(View.GONE);
	            	imgview.setVisibility(View.VISIBLE);
	            	layoutcenter.setVisibility(View.GONE);
	            	layoutarrow.setVisibility(View.GONE);
	            	arrow.setVisibility(View.GONE);
	            	layoutcontent.setVisibility(View.GONE);
	            	tv_title.setVisibility(View.GONE);
	            	tv_time.setVisibility(View.GONE);
	            	img.setVisibility(View.GONE);
	            	// Height is written straight into the existing layout params in pixels; it
	            	// stays on this view after recycling, but the other branches hide imgview.
	            	imgview.getLayoutParams().height=236;
	            	
	            	// Position 0 always reads item 0's image, so item 0's topic and time never
	            	// appear as a row.
	            	String imgsrc=Items.get(0).getImgsrc();
	            	// Verbose log line for every image row drawn.
	            	Log.v("msg","############position="+position);
	            	imgview.setImageBitmap(datamanager.getBitmapFromLocal(imgsrc, R.drawable.force));
	            }
	            else 
	            {
	            	textview.setVisibility(View.GONE);
	            	imgview.setVisibility(View.GONE);
	            	layoutcenter.setVisibility(View.VISIBLE);
	            	layoutarrow.setVisibility(View.VISIBLE);
	            	arrow.setVisibility(View.VISIBLE);
	            	layoutcontent.setVisibility(View.VISIBLE);
	            	tv_title.setVisibility(View.VISIBLE);
	            	tv_time.setVisibility(View.VISIBLE);
	            	img.setVisibility(View.VISIBLE);
	            	ItemEntity item=Items.get(position);
	            	String imgsrc=Items.get(position).getImgsrc();
	            	
	            	Log.v("msg","############position="+position);
	            	// Thumbnail for this item; R.drawable.img is passed along with the source
	            	// here, while the header row passes R.drawable.force.
	            	img.setImageBitmap(datamanager.getBitmapFromLocal(imgsrc, R.drawable.img));
	            	tv_title.setText(item.getTopic());
	            	// date part, then the first two characters of the item name and its value; a
	            	// date-time without a space and a shorter name are shown whole
	            	String time=item.getDatetime();
	            	int n=time.indexOf(' ');
	            	String name=item.getItemname();
	            	// Example: date-time "x 14:20", name "abc" and value "7" give "x  ab:7" with
	            	// two spaces before the name.
	            	tv_time.setText((n<0?time:time.substring(0,n)) + "  "+ name.subSequence(0, Math.min(2,name.length()))+":"+item.getItemvalue());
	            }
	            	
	            return infoView;
	            
	    }
	    public List<ItemEntity> getItems() {
	    	
			// Returns the field itself, so changes a caller makes to it show up in the next
			// getCount and getView.
			return Items;
		}

		public void setItems(List<ItemEntity> items) {
			// Replaces only this field; ArrayAdapter keeps its constructor list, and no change
			// notification is sent here.
			Items = items;
			
		}

		public boolean isNoMore() {
			return noMore;
		}

		public void setNoMore(boolean noMore) {
			// Takes effect on the next getCount; no change notification is sent here.
			this.noMore = noMore;
		}
	   
}
