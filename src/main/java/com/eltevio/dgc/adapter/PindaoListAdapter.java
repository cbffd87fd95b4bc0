/*
 * Binds a list of PindaoInfo entries to rows that show an image, title and description. Each image
 * is loaded through BitmapLoader from a URL built from the entry's image id.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.entity.PindaoInfo;
import com.waychel.tools.bitmap.BitmapLoader;

import selnotia.yocheese.R;

import java.util.List;

public class PindaoListAdapter extends BaseAdapter
{
	private Context context                  = null;
	private LayoutInflater inflater          = null;
	private List<PindaoInfo> items           = null;
	private BitmapLoader imageLoader = null;
	public PindaoListAdapter(Context context, List<PindaoInfo> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new BitmapLoader(context);
	}
	@Override
	public int getCount() 
	{
		// A null list yields an empty view instead of an exception.
		return items != null ? items.size() : 0;
	}
	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// Inflates without a parent, so the row's layout params from XML are not applied.
			// Reused rows skip inflation but still look up their views on every bind.
			convertView = inflater.inflate(R.layout.check_pindao_item, null);
		}
		final PindaoInfo pindaoInfo = items.get(position);
		ImageView pindao_img = (ImageView)convertView.findViewById(R.id.pindao_img);
		
		String headImgUrl = pindaoInfo.getImg_id();
		// Passes only the id, without the width and height that the other adapters give
		// ImageUrlUtils.
		String url = ImageUrlUtils.getImageUrl(context, R.string.comm_cut_img_url, headImgUrl);
		imageLoader.display(pindao_img, url);
		
		TextView pindaoName = (TextView)convertView.findViewById(R.id.pindao_name);
		pindaoName.setText(pindaoInfo.getTitle());
		
		TextView pindaoDesc = (TextView)convertView.findViewById(R.id.pindao_desc);
		pindaoDesc.setText(pindaoInfo.getDesc());
		
		// Stores the row's PindaoInfo on the view, so code holding the view can read the item back
		// with getTag.
		convertView.setTag(pindaoInfo);
		
		return convertView;
	}
}
