/*
 * Renders each comment as one HTML line in item_comment's tv_content: the commenter, an optional
 * reply target and the text. Both names are colored. The chat id that the owning row sets is
 * written into each comment record as it is bound.
 */
package com.online.kcb.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;

import java.util.List;

import org.common.util.StringUtil;

public class CommentAdapter extends BaseListAdapter {

	private String chatId;

	public CommentAdapter(Context context, List<BaseInfo> data) {
		super(context, data);

	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getChatId() {
		return chatId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			// Reuses the base ViewHolder with its single text view.
			holder.views = new View[1];
			holder.views[0] = convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseInfo info = items.get(position);
		// Stores the post id in the record that is tagged on the row, so anything reading the tag
		// also knows the post.
		info.put("chat_id", getChatId());
		convertView.setTag(R.string.tag_key_obj, info);
		String userNickName = (String) info
				.getValue("user_nickname");
		String parentNickName = (String) info
				.getValue("parent_nikename");
		String parent = "";
		// The reply part is added only when StringUtil.isEmpty(parentNickName) is false. For example, A replying to B
		// with "hi" renders as "A回复B:hi".
		if (!StringUtil.isEmpty(parentNickName)) {
			parent = "<font color='#3fb55d'>回复</font>"
					+ "<font color='#237bba'>" + parentNickName
					+ "</font>";
		}
		String content = (String) info
				.getValue("comment_text");
		// The commenter, the optional reply part, a colon and the content are concatenated.
		// Html.fromHtml then turns the font tags into colored spans.
		String comment = "<font color='#237bba'>" + userNickName
				+ "</font>"
				+ parent
				+ "<font color='#237bba'>:</font>"
				+ content + "";
		((TextView) holder.views[0])
				.setText(Html.fromHtml(comment));

		return convertView;
	}
}
