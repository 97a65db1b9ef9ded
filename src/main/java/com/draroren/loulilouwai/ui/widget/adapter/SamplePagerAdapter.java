/*
 * Pager adapter that shows a list of image URLs as PhotoViews, one page per item. instantiateItem
 * builds a view, loads its URL through GlideUtils and adds it to the pager, and destroyItem
 * removes it again. isViewFromObject compares by identity, because the page view itself is the key
 * object.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroren.loulilouwai.ui.widget.imageutil.PhotoView;
import com.draroren.loulilouwai.utils.GlideUtils;

import java.util.List;

/**
 * 图片浏览的适配器
 * 
 */
public class SamplePagerAdapter extends PagerAdapter {

	private List items;
	
	Context context;
	
	public SamplePagerAdapter() {
	}
	
	public SamplePagerAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    return createPhotoView(container, position);
	}

	public View createPhotoView(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		// The empty listener makes the page clickable without doing anything on tap.
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// Each item must be a String URL; any other type fails this cast.
		loadImage((String)items.get(position), photoView);
	    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	    
	    return photoView;
	}

/**  	
     * 从容器中移除指定位置的页面,container指的是viewpager自己. position指的是当前操作页面的index.
     */
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView((View)object);  
    }  
    
    /**  
     * 判断当前view是否是要显示的那个view ,view指容器( 从instantiateItem()方法返回的就是该view ) ,object代表的是当前要显示的view  
     */  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;  
    }  
    
    @Override
    public int getCount() {
        // The page count is the list size, so items must be non-null here.
        return items.size();
    }
    
    protected void loadImage(String url, ImageView imageview) {
    	GlideUtils.showDefaultPic(context, url, imageview);
	}
	
}
