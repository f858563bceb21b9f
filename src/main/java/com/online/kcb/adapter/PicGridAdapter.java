/*
 * Grid for choosing pictures: one cell per picture record followed by an add cell, with at most
 * nine cells. Picture cells load pic_url; the add cell shows icon_add and calls the listener given
 * to setAddClickListener.
 */
package com.online.kcb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.util.List;

public class PicGridAdapter extends BaseListAdapter {

	BitmapDisplayConfig displayConfig3;

	public PicGridAdapter(Context context, List<BaseInfo> list) {
		super(context, list);

	}

	private View.OnClickListener addClickListener;

	public void setAddClickListener(View.OnClickListener listener) {
		addClickListener = listener;
	}

	@Override
	public int getCount() {
		// one extra cell for the add button, at most nine cells in total
		int ret = 1;
		if (items == null) {
			ret = 1;
		} else {
			ret = items.size() + 1;
		}
		// For example, 8 pictures give 9 cells with the add cell last. 9 pictures give 10, capped
		// to 9, so all nine pictures show and the add cell disappears.
		if (ret >= 10) {
			ret = 9;
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class PicGridHolder {
		ImageView image;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a fresh cell and ignores convertView, so no state carries over
		// between picture and add cells.
		PicGridHolder picHolder = null;
		picHolder = new PicGridHolder();
		convertView = inflater.inflate(R.layout.item_pic, null);
		picHolder.image = (ImageView) convertView
				.findViewById(R.id.iv_pic);

		convertView.setTag(picHolder);

		// Positions within the item list are picture cells. Their click listener is removed and a
		// placeholder background is set, with a transparent image until the load completes.
		if (items != null && items.size() != 0
				&& position < items.size()) {
			picHolder.image
					.setBackgroundResource(R.drawable.default_bitmap);
			picHolder.image.setOnClickListener(null);
			picHolder.image.setImageResource(R.color.no_color);
			BaseInfo info = items.get(position);
			picHolder.image.setTag(R.string.tag_key_obj, info);
			String imgUrl = (String) info.getValue("pic_url");
			if (imgUrl != null && !imgUrl.equals("")) {
				bitmapLoader.display(picHolder.image, imgUrl,
						displayConfig3);
			}
		} else {
			// The position just past the last picture becomes the add cell.
			picHolder.image
					.setImageResource(R.drawable.icon_add);
			picHolder.image.setBackgroundResource(R.color.no_color);
			picHolder.image.setOnClickListener(addClickListener);
		}

		return convertView;
	}

}
