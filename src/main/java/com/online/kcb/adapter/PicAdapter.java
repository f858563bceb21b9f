/*
 * Shows each picture record's pic_url in item_pic's iv_pic and opens PhotoZoomActivity when a
 * picture is tapped. The adapter is itself the click listener. The tapped record travels as the
 * image's tag_key_obj tag and then as an intent extra keyed by that string resource's text.
 */
package com.online.kcb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.online.kcb.R;
import com.online.kcb.activity.PhotoZoomActivity;
import com.online.kcb.database.BaseInfo;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.util.List;

public class PicAdapter extends BaseListAdapter implements View.OnClickListener {

	BitmapDisplayConfig displayConfig2;

	public PicAdapter(Context context, List<BaseInfo> list) {
		super(context, list);
		int pic_h = context.getResources().getDimensionPixelSize(
				R.dimen.hot_chat_pic_h);

		// Sets the inherited displayConfig to a square of hot_chat_pic_h.
		setImageSize(pic_h, pic_h);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PicHolder picHolder = null;
		if (convertView == null) {
			picHolder = new PicHolder();
			convertView = inflater.inflate(R.layout.item_pic, null);
			picHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_pic);

			convertView.setTag(picHolder);
		} else {
			picHolder = (PicHolder) convertView.getTag();
		}

		BaseInfo info = items.get(position);
		// The tag is what onClick reads back to know which picture was tapped.
		picHolder.image.setTag(R.string.tag_key_obj, info);

		convertView.setTag(R.string.tag_key_obj, info);
		String imgUrl = (String) info.getValue("pic_url");
		picHolder.image.setOnClickListener(this);
		// An empty or missing URL leaves the image view unchanged.
		if (imgUrl != null && !imgUrl.equals("")) {
			bitmapLoader.display(picHolder.image, imgUrl,
					displayConfig2);
		}
		return convertView;
	}

	private class PicHolder {
		ImageView image;

	}

	@Override
	public void onClick(View v) {
		// Reads the record stored on the tapped image in getView.
		BaseInfo tag = (BaseInfo) v.getTag(R.string.tag_key_obj);

		Intent intent = new Intent(context, PhotoZoomActivity.class);
		intent.putExtra(context.getString(R.string.tag_key_obj), tag);
		context.startActivity(intent);

	}

}
