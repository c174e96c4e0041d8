/*
 * Binds news items to list rows, each showing a title, a summary and a picture loaded through
 * Universal Image Loader. The list is held by reference, so the owning activity adds or clears
 * items and then calls notifyDataSetChanged to redraw. While drawing each row, getView also copies
 * the news server address into the static BaseAPI.API_SERVER, which both the picture URL and the
 * details screen's page URL are built on.
 */
package com.rallerex.module.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.api.BaseAPI;
import com.rallerex.module.entity.InformationItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cw.cex.integrate.CEXContext;

import java.util.ArrayList;

public class InformationAdapter extends BaseAdapter {
	/**
	 * The same list object the caller passes in, not a copy; getCount reads its current size on
	 * each call.
	 */
	private ArrayList<InformationItemInfo> list = null;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader; // 图片加载器
	private DisplayImageOptions options; // 设置图片显示相关参数

	public InformationAdapter(Context context, ArrayList<InformationItemInfo> dataList) {
		super();
		initImageUtil();
		this.list = dataList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 初始化图片工具类
	 */
	private void initImageUtil() {
		imageLoader = ImageLoader.getInstance();
		// A white stub shows until the picture arrives; downloaded pictures are cached on disk and
		// in memory and stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder().showStubImage(R.color.white).cacheOnDisc().cacheInMemory()// 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		// Only a new row is inflated and has its child views looked up; they are kept in the tag,
		// so a recycled row skips findViewById.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = inflater.inflate(R.layout.information_item, null);
			view.zx_img = (ImageView) convertView.findViewById(R.id.zx_img);
			view.rb_title = (TextView) convertView.findViewById(R.id.rb_title);
			view.rb_describe = (TextView) convertView.findViewById(R.id.rb_describe);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		InformationItemInfo info = list.get(position);
		view.rb_title.setText(info.getTitle());
		view.rb_describe.setText(info.getDescribe());

		// Reassigned on every row, so a changed server address takes effect on the next row drawn.
		BaseAPI.API_SERVER = CEXContext.getConnectionDirector().getNewsWebserviceURL();
		// The picture URL is the server address, a slash, then the item's relative path, e.g.
		// server plus img/a.jpg gives server/img/a.jpg.
		imageLoader.displayImage(BaseAPI.API_SERVER + "/" + info.getImgurl(), view.zx_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView zx_img;
		TextView rb_title;// 项目名称
		TextView rb_describe;// 项目描述
	}
}
