/*
 * Demo screen that fills a ViewPager with sixteen items named "0name" to "15name" and shows them
 * eight per page in a grid. The inner pager adapter slices the list by page index. For each page
 * it inflates a fresh view and gives that page's grid its own QuickAdapter over the slice. The
 * view is removed again when the pager destroys the page. The listener, start and click hooks are
 * empty.
 */
package com.talvelio.bproject.client.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult.MainPageAdv;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult.MainPageAdv.AdvInfo;
import com.talvelio.bproject.client.customview.gridview.ListViewWithGridView;
import com.talvelio.bproject.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = LogUtil.makeLogTag("BProject.client",
			TestActivity.class);

	private BaseActivity mActivity;
	ViewPager viewPager;
	@Override
	public void setContentView() {
		setContentView(R.layout.home_main_adv_classification_viewpager);
	}

	@Override
	public void init() {
		LogUtil.d(TAG, "init");
		mActivity = this;
		viewPager = (ViewPager)findViewById(R.id.classification_viewpager);
		// 初始化适配器
		MainPageResult mpResult = new MainPageResult();
		// MainPageAdv and AdvInfo are inner classes, so each needs an enclosing instance, hence
		// mpResult.new and mPageAdv.new.
		MainPageAdv mPageAdv = mpResult.new MainPageAdv();
		List<AdvInfo> Data = new ArrayList<AdvInfo>();
		// i runs from 0 through 15 inclusive, giving 16 items; only the name is set on each.
		for(int i = 0;i<=15;i++){
			AdvInfo dataAdvInfo = mPageAdv.new AdvInfo();
			dataAdvInfo.setName(i+"name");
			Data.add(dataAdvInfo);
		}
		viewPager.setAdapter(new AdvClassifictionPagerAdapter(mActivity,Data));
	}


	class AdvClassifictionPagerAdapter extends PagerAdapter{

		private List<AdvInfo> list = new ArrayList<AdvInfo>();
		private LayoutInflater inflater;
		private Activity mContext;
		
		public AdvClassifictionPagerAdapter(Activity context,List<AdvInfo> list){
			this.list = list;
			this.mContext = context;
			inflater = mContext.getLayoutInflater();
		}
		
		// 每页 8 项
		@Override
		public int getCount() {
			// Ceiling of size divided by 8: 16 items give (15/8)+1 = 2 pages, 17 give 3, 8 give 1,
			// and null or empty gives 0.
			return (list==null || list.size() == 0)?0:((list.size()-1)/8+1);
		}

		@Override
	    public boolean isViewFromObject(View view, Object object)  
	    {   
	        // instantiateItem returns the page view itself as the key, so an identity comparison
	        // is enough.
	        return view == object;   
	    }   

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Inflated with no parent; the view is attached to the container by hand before it is
			// returned.
			View view = inflater.inflate(R.layout.home_main_adv_classification, null);
			ListViewWithGridView listview = (ListViewWithGridView) view.findViewById(R.id.home_main_adv_classification_GridView);
			
			List<AdvInfo> l = new ArrayList<AdvInfo>();
			// Takes a full page when more items lie past its end, otherwise the tail. With 16
			// items, page 1 has 8+8=16, which is not below 16, so it takes subList(8,16). With 17
			// items, page 2 takes subList(16,17).
			if(position * 8 + 8<list.size()){
				l.addAll(list.subList(position * 8,position * 8 + 8));
			}else{
				l.addAll(list.subList(position * 8,list.size()));
			}
            // Uses the outer activity's mActivity rather than mContext; both are the same activity
            // here because the adapter is constructed with mActivity.
            listview.setAdapter(new QuickAdapter<AdvInfo>(mActivity,R.layout.adv_classification_gridview_item,l) {
        		@Override  
        		protected void convert(BaseAdapterHelper helper,AdvInfo item) {
        			helper.setText(R.id.gridview_textView, item.getName());
        			// The image address is the fixed prefix joined with getPic(); string
        			// concatenation turns a null pic into the text "null".
        			helper.setImageUrl(R.id.gridview_imageView, "http://image.shop.example/" + item.getPic());
        		}  
        	});
		    
		    // The page must be in the container before it is returned, since the pager shows only
		    // views its adapter has added.
		    container.addView(view);

	        return view;
		}
		
		@Override   
	    public void destroyItem(ViewGroup container, int position, Object object)   
	    {   
	        // object is the view that instantiateItem returned, so it can be removed directly.
	        container.removeView((View)object);

	    }

	}
	@Override
	public void initListeners() {
		
	}

	@Override
	public void start() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
}
