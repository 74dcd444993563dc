/*
 * Supplies rows to an Android list from a list of ItemEntity, each row showing the topic and the
 * date-time with its last colon-separated part cut off. When noMore is false, getCount reports one
 * extra row, and getView draws that position, which equals the list size, as a centred text footer
 * instead of an item. The item list lives in its own field, setItems can swap it, and getCount and
 * getView read it on every call. getTopView stands apart from the rows: it inflates a new header
 * layout and sets its arrow, progress bar and text from a numeric state and a date string.
 */
package com.obdaria.pushingx.weishi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.data.ItemEntity;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<ItemEntity> {

	/**
	 * Context kept only to look up the layout inflater; the constructor requires an Activity.
	 */
	Context ct;
	/**
	 * The list that getCount and getView read; it starts as the list handed to ArrayAdapter, but
	 * setItems replaces only this field.
	 */
	List <ItemEntity>Items;
	int ViewResourceId;
	/**
	 * When true, getCount adds no footer row.
	 */
	boolean noMore=false;
	public ItemAdapter(Activity context, int ViewResourceId, List<ItemEntity> objects,boolean noMore) {
		super(context, ViewResourceId, objects);
		this.ct=context;
		this.Items=objects;
		this.ViewResourceId=ViewResourceId;
		this.noMore=noMore;
	}
	
	   // one extra row for the "load more" footer unless there is nothing more to load
	   public int getCount() {
		   if (noMore)
		   {
			   return (Items==null)?0:Items.size();
		   }else
		   {
			   // Example: three items with noMore false give 4 rows, positions 0 to 2 for items
			   // and position 3 for the footer.
			   return (Items==null)?1:(1+Items.size());
		   }
	        
	    }

	    public ItemEntity getItem(int position) {
	       // Valid only for item positions; the footer position equals Items.size() and has no
	       // entry.
	       return  Items.get(position);
	    }

	    public long getItemId(int position) {
	        // The row index doubles as the id.
	        return position;
	    }
	    
	    public int getPosition(ItemEntity item){
	    	// ArrayAdapter searches the list it was constructed with, so an item that exists only
	    	// in a list set later through setItems is not found here.
	    	return super.getPosition(item);
	    }
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// A recycled view may last have been the footer or an item, so both branches below set
	    	// the visibility of every child instead of trusting the inflated defaults.
	    	View infoView = convertView;     
	    	
	            if (infoView== null)
	            {
	                LayoutInflater inflater = (LayoutInflater) ct.getSystemService(
	                  Context.LAYOUT_INFLATER_SERVICE);
	               // Inflated without a parent; the layout must contain all six ids looked up
	               // below.
	               infoView = inflater.inflate(ViewResourceId, null);
	            }
	            TextView textview=((TextView)infoView.findViewById(R.id.textview));
	            LinearLayout layout=((LinearLayout)infoView.findViewById(R.id.layout));
	            LinearLayout layoutext=((LinearLayout)infoView.findViewById(R.id.layoutext));
	            ImageView arrow=((ImageView)infoView.findViewById(R.id.arrow));
	            TextView tv_title=((TextView)infoView.findViewById(R.id.title));
	            TextView tv_time=((TextView)infoView.findViewById(R.id.time));
	           
	            // Footer position, one past the last item, which only appears when getCount added
	            // the extra row.
	            if (position==Items.size()){
	            	textview.setVisibility(View.VISIBLE);
	            	layout.setVisibility(View.GONE);
	            	layoutext.setVisibility(View.GONE);
	            	arrow.setVisibility(View.GONE);
	            	tv_title.setVisibility(View.GONE);
	            	tv_time.setVisibility(View.GONE);
	            	// Gravity, padding, colour and background are applied each time the footer is
	            	// shown; the item branch hides this view rather than undoing them.
	            	textview.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	            	textview.setPadding(5, 15, 5, 15);
	            	textview.setTextColor(0xFF2E5BA0);
	            	textview.setText("查看更多 ");
	            	textview.setBackgroundResource(R.drawable.listnewsbg);
	            }
	            else 
	            {
	            	textview.setVisibility(View.GONE);
	            	layout.setVisibility(View.VISIBLE);
	            	layoutext.setVisibility(View.VISIBLE);
	            	arrow.setVisibility(View.VISIBLE);
	            	tv_title.setVisibility(View.VISIBLE);
	            	tv_time.setVisibility(View.VISIBLE);
	            	ItemEntity item=Items.get(position);
	            	tv_title.setText(item.getTopic());
	            	String time=item.getDatetime();
	            	// Example: "14:20:11" has its last colon at index 5, so the row shows "14:20";
	            	// a string with no colon, or whose only colon is at index 0, is shown whole.
	            	int i=time.lastIndexOf(':');
	            	
	            	// drop the seconds part of the time
	            	if (i>0)
            			tv_time.setText(time.substring(0,time.lastIndexOf(':')));
	            	else
	            		tv_time.setText(time);
	            }
	            	
	            return infoView;
	            
	    }
	    /**
	     * Replaces the list that getCount and getView read; no change notification is sent here.
	     */
	    public void setItems(List<ItemEntity> items) {
			Items = items;
		}
	    /**
	     * Builds a new header view on every call, using the context passed in rather than the
	     * adapter's own field.
	     */
	    public View getTopView(int state,Context ct,String date){
	    	
	    	
	    	View infoView = ((LayoutInflater)ct.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ref,null);
	    	ProgressBar pb=((ProgressBar)infoView.findViewById(R.id.ProgressBar01));
            ImageView img=((ImageView)infoView.findViewById(R.id.refimg));
            TextView tv=((TextView)infoView.findViewById(R.id.text_ref));
            // State 1 shows the down arrow and state 2 the up arrow, both hiding the progress bar;
            // state 3 hides the arrow and shows the progress bar with its background cleared. Any
            // other state returns the layout as inflated, and each text ends with a newline and
            // the given date.
            switch (state){
            case 1:
            	img.setVisibility(View.VISIBLE);
            	pb.setVisibility(View.GONE);
            	img.setBackgroundResource(R.drawable.arrow_ref_down);
            	tv.setText("下拉后可以刷新...\n 最后更新时间 "+date);
            	
            	break;
            case 2:
            	img.setVisibility(View.VISIBLE);
            	pb.setVisibility(View.GONE);
            	img.setBackgroundResource(R.drawable.arrow_ref_up);
            	tv.setText("松开后即可刷新...\n 最后更新时间 "+date);
            	break;
            case 3:
            	img.setVisibility(View.GONE);
            	pb.setVisibility(View.VISIBLE);
            	pb.setBackgroundResource(0);
            	tv.setText("加载中...\n 最后更新时间 "+date);
            	break;
            }
            return infoView;
	    }
}
