/*
 * Binds a list of BaseInfo records to row views by pairing field names with view ids. getView
 * inflates layoutId once per new row and caches the views found for viewIds in a ViewHolder. It
 * then reads, for each view, the record value under the field name at the same index and applies
 * it according to the view's type. String values bound to ImageViews load through the shared
 * FinalBitmap loader using displayConfig. CheckBoxes are checked when their value is in selectSet,
 * which setSelection maintains. The base getView needs layoutId, viewIds and fieldNames, and only
 * the resource/to/from constructor sets them; subclasses override getView instead.
 */
package com.online.kcb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.util.CommonUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseListAdapter extends AbstractListAdapter {

	protected class ViewHolder {
		View[] views;
	}

	String logTag = "BaseListAdapter";
	protected Context context;
	/**
	 * Replaced by whatever list a constructor receives, including null. getCount, getRecord,
	 * addItem and setItems all check for null.
	 */
	protected List<BaseInfo> items = new ArrayList<BaseInfo>();
	protected LayoutInflater inflater;

	// 图片处理类
	FinalBitmap bitmapLoader = (FinalBitmap) HBaseApp
			.lookup(FinalBitmap.class
					.getName());
	/**
	 * Size and loading placeholder shared by every image load in this adapter and its subclasses.
	 * setImageSize changes it later.
	 */
	protected BitmapDisplayConfig displayConfig;

	protected int mode = 0;

	// 选择集合
	Set<Object> selectSet = new HashSet<Object>();

	Bitmap defaultBitmap = null;

	public BaseListAdapter(Context context) {
		// Delegates with no items and a width and height of -1.
		this(context, null, -1, -1);
	}

	public BaseListAdapter(Context context, List<BaseInfo> items) {
		this(context, items, -1, -1);
	}

	public BaseListAdapter(Context context, List<BaseInfo> items, int width,
			int height) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself rather than a copy. addItem and setItems therefore change
		// that list, while addItems without append swaps in a new one.
		this.items = items;

		// 设置图片大小
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setBitmapWidth(width);
		displayConfig.setBitmapHeight(height);

		displayConfig.setAnimation(null);
		displayConfig.setAnimationType(1);

		// Decoded once per adapter and shown in image views while their real bitmap is still
		// loading.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(
				context.getResources(),
				CommonUtils.getDefaultImageRes());

		displayConfig.setLoadingBitmap(defaultBitmap);
		displayConfig.b = 1;
	}
	
	/**
	 * from[i] is bound to the view with id to[i] in the resource layout, so both arrays are read
	 * index by index.
	 */
	public BaseListAdapter(List<BaseInfo> data, int resource, int[] to,
	        String[] from, Context c) {
	    this(c, data, -1, -1);
	    fieldNames = from;
	    layoutId = resource;
	    viewIds = to;
    }
	
	String[] fieldNames;
	int layoutId;
	int[] viewIds;
	
	/**
	 * Returns null when items is null. A position outside the list throws from List.get.
	 */
	public BaseInfo getRecord(int position) {
		return items == null ? null : items.get(position);
	}

	public List<BaseInfo> getItems() {
		return items;
	}

	public void setImageSize(int width, int height) {
		if (displayConfig != null) {
			displayConfig.setBitmapWidth(width);
			displayConfig.setBitmapHeight(height);
		}
	}

	public void addItem(BaseInfo info) {
		if (items == null) {
			items = new ArrayList<BaseInfo>();
		}
		items.add(info);
	}

	/**
	 * With isAdd false the selection is replaced by obj; otherwise obj is added. For example,
	 * selecting "a" and then calling setSelection("b", false) leaves {b}, while setSelection("b",
	 * true) leaves {a, b}.
	 */
	public void setSelection(Object obj, boolean isAdd) {
		if (selectSet == null) {
			selectSet = new HashSet<Object>();
		}
		if (!isAdd) {
			selectSet.clear();
			selectSet.add(obj);
		} else {
			selectSet.add(obj);
		}
		Log.d(logTag, "selectSet.size():" + selectSet.size() + ";obj" + obj);
	}

	/**
	 * Keeps the same list instance. When append is false the list is cleared first, so a null item
	 * empties the adapter.
	 */
	public void setItems(List<BaseInfo> item, boolean append) {
		if (items == null) {
			items = new ArrayList<BaseInfo>();
		}

		if (!append) {
			items.clear();
			if (item != null) {
				items.addAll(item);
			}
		} else {
			if (item != null) {
				items.addAll(item);
			}
		}
	}

	/**
	 * Appending adds to the current list, which must already exist. Without append, a non-null
	 * item replaces items with a new ArrayList copy. A null item changes nothing in either mode.
	 */
	public void addItems(List<BaseInfo> item, boolean append) {
		if (item != null && append) {
			for (BaseInfo baseInfo : item) {
				items.add(baseInfo);
			}
			return;
		}
		if (item != null) {
			items = new ArrayList<BaseInfo>();
			items.addAll(item);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * When set, getView attaches it to every bound view. The record in that view's tag_key_obj tag
	 * tells the listener which row was tapped.
	 */
	View.OnClickListener clickListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a new row inflates and looks up its views; recycled rows reuse the holder stored in
		// the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.views = new View[viewIds.length];
			for (int i = 0; i < viewIds.length; i++) {
				holder.views[i] = convertView.findViewById(viewIds[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseInfo info = items.get(position);
		// The record is tagged on the row and on each child view so click handlers can recover it.
		convertView.setTag(R.string.tag_key_obj, info);
		for (int i = 0; i < holder.views.length; i++) {
			holder.views[i].setVisibility(View.VISIBLE);
			View view = holder.views[i];
			holder.views[i].setTag(R.string.tag_key_obj, info);
			if (clickListener != null) {
				holder.views[i].setOnClickListener(clickListener);
			}
			// Views beyond the fieldNames length are still made visible and tagged, but they
			// receive no value.
			if (i < fieldNames.length) {
				Object object = info.getValue(fieldNames[i]);
				if (object != null) {
					// Integer values act as a selection key for a CheckBox, a drawable resource
					// for an ImageView background, and a string resource id for a TextView.
					if (object instanceof Integer) {
						Integer value = (Integer) object;
						if (view instanceof CheckBox) {
							Log.d(logTag, "value:" + value
									+ ";selectSet.contains(value):"
									+ selectSet.contains(value));
							((CheckBox) holder.views[i])
									.setChecked(selectSet.contains(value));
						} else if (view instanceof ImageView) {
							((ImageView) holder.views[i])
									.setBackgroundResource(value);
						} else if (view instanceof TextView) {
							((TextView) holder.views[i]).setText(value);
						}
					} else {
						// Any non-Integer value is cast to String.
						String value = (String) object;
						if (view instanceof CheckBox) {
							Log.d(logTag, "value:" + value
									+ ";selectSet.contains(value):"
									+ selectSet.contains(value));
							((CheckBox) holder.views[i])
									.setChecked(selectSet.contains(value));
						} else if (view instanceof ImageView) {
							if (value != null && !value.equals("")) {
								bitmapLoader.display(view, value, displayConfig);
							} else {// 复用的行不保留上一条记录的图片
								((ImageView) view).setImageDrawable(null);
							}

						} else if (view instanceof TextView) {
							((TextView) holder.views[i])
									.setText((String) info.getValue(fieldNames[i]));
						}
					}
				}
			}

		}
		return convertView;
	}

}
