/*
 * Renders a feed post row from circle_item with author name, text, time, avatar, a nested picture
 * grid and a nested comment list. Each row's inner PicAdapter and CommentAdapter are created on
 * the row's first bind and refilled with addItems(..., false) when the row is reused. The grid
 * height is computed from the picture count. The comment list is measured to its full height,
 * because a ListView inside a list row does not size itself. The post's chat_id is handed to
 * CommentAdapter so each comment record carries it.
 */
package com.online.kcb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;

import java.util.List;

public class CircleAdapter extends BaseListAdapter {

	/**
	 * super(context) leaves the field-binding setup unused because getView here is fully custom.
	 * The avatar is sized to a square of hot_chat_pic_h.
	 */
	public CircleAdapter(List<BaseInfo> items, Context context) {
		super(context);
		this.items = items;
		int pic_h = context.getResources().getDimensionPixelSize(
				R.dimen.hot_chat_pic_h);

		setImageSize(pic_h, pic_h);

	}

	/**
	 * Sums the measured height of every row, building each row through the adapter's getView with
	 * no recycled view. It then adds one divider between each pair of rows. For example, 3 rows of
	 * 40 px with a 1 px divider give 120 + 2 = 122 px.
	 */
	private void measureListHeight(ListView list) {
		BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();

		int adapter_height = 0;
		View view = null;
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			view = adapter.getView(i, null, list);
			// A measure spec of 0 means UNSPECIFIED, so each row reports its natural height.
			view.measure(0, 0);
			adapter_height += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height =  adapter_height + list.getDividerHeight()
				* (list.getCount() - 1);
		list.setLayoutParams(params);
	}

	private class CircleHolder {
		GridView gridView;
		ListView commentList;
		TextView nameText;
		TextView contentText;
		TextView publishTimeText;
		TextView locationText;
		ImageView photo;
		ImageButton imgButton;
		View commentLayout;
		TextView commentTip;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CircleHolder holder;
		if (convertView == null) {
			holder = new CircleHolder();
			convertView = inflater.inflate(R.layout.circle_item, null);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			holder.commentList = (ListView) convertView
					.findViewById(R.id.pinglun_list);
			holder.commentLayout = convertView
					.findViewById(R.id.layout_comment);
			holder.commentTip = (TextView) convertView
					.findViewById(R.id.pinglun_tip);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			holder.publishTimeText = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.publish_location);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.imgButton = (ImageButton) convertView
					.findViewById(R.id.imgButton);
			convertView.setTag(holder);
		} else {
			holder = (CircleHolder) convertView.getTag();
		}

		BaseInfo info = items.get(position);

		String chatId = (String) info.getValue("chat_id");

		Object object = info.getValue("chat_pic_list");

		org.common.util.LogUtil.debug(logTag, "piclist:" + object);

		List<BaseInfo> picList = null;
		// A String value is treated as no picture list.
		if (object != null && !(object instanceof String)) {
			picList = (List<BaseInfo>) object;
		}

		// The grid keeps its adapter across reuse, so a reused row only swaps in the new data and
		// notifies.
		if (holder.gridView.getAdapter() == null) {
			holder.gridView.setAdapter(new PicAdapter(context, picList));
		} else {
			((PicAdapter) holder.gridView.getAdapter()).addItems(picList,
					false);
			((PicAdapter) holder.gridView.getAdapter()).notifyDataSetChanged();
		}
		if (picList == null || picList.size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			int pic_h = context.getResources().getDimensionPixelSize(
					R.dimen.hot_chat_pic_h);
			int pic_padding = context.getResources().getDimensionPixelSize(
					R.dimen.hot_chat_pic_padding);
			// Three pictures fit in a row. For example, 4 pictures give (4+2)/3 = 2 rows, each pic_h
			// plus padding on both sides.
			int rows = (picList.size() + 2) / 3;
			// The cast requires the grid's parent in circle_item to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
			lp.height = rows * (pic_h + pic_padding * 2);
			holder.gridView.setLayoutParams(lp);
		}

		object = info.getValue("comment_list");
		List<BaseInfo> commentList = null;
		// Same rule as for pictures: a String value means no comments.
		if (object != null && !(object instanceof String)) {
			commentList = (List<BaseInfo>) object;
		}

		// The chat id is set on both paths so that comments bound later belong to this post.
		if (holder.commentList.getAdapter() == null) {
			CommentAdapter commentAdapter = new CommentAdapter(context,
					commentList);
			commentAdapter.setChatId(chatId);
			holder.commentList.setAdapter(commentAdapter);
		} else {
			((CommentAdapter) holder.commentList.getAdapter()).addItems(
					commentList, false);
			((CommentAdapter) holder.commentList.getAdapter())
					.setChatId(chatId);
			((CommentAdapter) holder.commentList.getAdapter())
					.notifyDataSetChanged();
		}

		// The list is only measured when it is shown; an empty list hides the whole comment area.
		if (commentList == null || commentList.size() == 0) {
			holder.commentLayout.setVisibility(View.GONE);
		} else {
			holder.commentLayout.setVisibility(View.VISIBLE);
			measureListHeight(holder.commentList);
		}

		holder.nameText.setText((String) info
				.getValue("user_nickname"));
		holder.contentText.setText((String) info
				.getValue("chat_text"));
		holder.publishTimeText.setText((String) info
				.getValue("chat_time"));

		// The button carries the post record so a listener can tell which post it belongs to.
		holder.imgButton.setTag(R.string.tag_key_obj, info);

		String photoUrl = (String) info.getValue("user_head_url");
		holder.photo.setTag(R.string.tag_key_obj, info);
		if (photoUrl != null && !photoUrl.equals("")) {
			bitmapLoader.display(holder.photo, photoUrl,
					displayConfig);
		} else {// 复用的行不保留上一个作者的头像
			holder.photo.setImageDrawable(null);
		}

		return convertView;
	}

}
