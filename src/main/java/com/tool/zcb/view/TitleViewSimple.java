/*
 * A title bar inflated from view_title, with a left image, a centre title, a clickable right
 * container holding a text, and a second right text. The setters show or hide each part based on
 * their arguments. Clicks on the left image and the right container, and long presses on the right
 * container, go to one TitleActionListener set through setOnTitleActed, while the second right
 * text gets its own click listener directly.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.online.kcb.R;

import org.common.util.StringUtil;

/* 简单的标题栏(包括左，右，中） */
public class TitleViewSimple extends LinearLayout  implements View.OnClickListener,View.OnLongClickListener{
	private Context context;
	/**
	 * Public, so callers can change these views directly; rightText sits inside rightContainer,
	 * which receives the clicks.
	 */
	public ImageView leftImage;
	public TextView rightText, secondRightText;	
    FrameLayout rightContainer;
	TextView titleText;
	private ViewGroup rootView;
	/**
	 * The last positive resource given to setRightBg. It stays 0 until one is set and keeps its
	 * old value when a non-positive id hides the container.
	 */
	private int rightBgResId;
	private String TAG = "TitleViewSimple";
	private boolean isLongClickEnabled = false;
	private Drawable rightBgDrawable = null;

	public interface TitleActionListener{
		/**标题栏右侧点击事件*/
		void onRightClicked();
		/**标题栏左侧点击事件*/
		void onLeftClicked();
		/**标题栏右侧长按事件*/
		boolean onRightLongClicked();
	}

	/**
	 * The single receiver of left, right and long-press actions; it is null until setOnTitleActed
	 * runs.
	 */
	TitleActionListener actionListener;

	public TitleViewSimple(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public TitleViewSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public TitleViewSimple(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so its size comes from the params set right after: full width
		// and content height.
		rootView = (ViewGroup) inflater.inflate(R.layout.view_title, null);
		addView(rootView);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		rootView.setLayoutParams(params);

		leftImage = (ImageView)rootView.findViewById(R.id.img_left);
		rightText = (TextView)rootView.findViewById(R.id.img_right);
		secondRightText = (TextView)rootView.findViewById(R.id.img_right2);
		titleText =(TextView)rootView.findViewById(R.id.tv_title);
		// All five ids must exist in view_title, because listeners are attached to them straight
		// away.
		rightContainer = (FrameLayout)rootView.findViewById(R.id.fl_right);

		leftImage.setOnClickListener(this);
		rightContainer.setOnClickListener(this);
		rightContainer.setOnLongClickListener(this);
	}

	public void setTitle(String title){
		// A null or empty title hides the text instead of leaving a blank line.
		if(title == null || title.equals("")){
			titleText.setVisibility(View.GONE);
			return;
		}
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}

	/**设置标题栏标题*/
	public void setTitleBar(int leftBg,String rightTitle,String middleTitle){
		// A resource id counts as present only when it is positive; zero or less hides the left
		// image.
		if(leftBg > 0){
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(leftBg);
		}else{
			leftImage.setVisibility(View.GONE);
		}


		// The whole right container is hidden when StringUtil.isEmpty(rightTitle) holds.
		if(StringUtil.isEmpty(rightTitle)){
			rightContainer.setVisibility(View.GONE);
		}else{
			rightContainer.setVisibility(View.VISIBLE);
			rightText.setText(rightTitle);
		}

		// Same rule as setTitle: a null or empty middle title hides the centre text.
		if(middleTitle != null && !middleTitle.equals("")){
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(middleTitle);
		}else{
			titleText.setVisibility(View.GONE);
		}
	}
	
	public int getRightBtnResId(){
		return rightBgResId;
	}

	/**
	 * Clicks are ignored until a listener is set; secondRightText clicks go only to the listener from
	 * setRight2OnClickListener.
	 */
	public void onClick(View view){
		if(actionListener==null) {
            return;
        }
		switch (view.getId()) {
		case R.id.img_left:
			actionListener.onLeftClicked();
			break;
		case R.id.fl_right:
			actionListener.onRightClicked();
			break;
		default:
			break;
		}
	}
	
	public boolean onLongClick(View v) {
		// Returns false when there is no listener, so the long press is not consumed.
		return actionListener != null && actionListener.onRightLongClicked();
	}
	
	public void setBG(int backgroundResource){
		// Looks up the background view on each call, so rl_title_bg must be a RelativeLayout in
		// view_title.
		RelativeLayout bg=(RelativeLayout)rootView.findViewById(R.id.rl_title_bg);
		bg.setBackgroundResource(backgroundResource);
	}
	public void setLeftBg(int resId){
		if(resId > 0){
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(resId);
		}else{
			leftImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces any earlier listener, and passing null turns off the click and long-press handling.
	 */
	public void setOnTitleActed(TitleActionListener actionListener){
		this.actionListener=actionListener;
	}
	
	public void setRight2(String text){
		// Hidden for text where StringUtil.isEmpty holds, and otherwise shown with that text.
		if(StringUtil.isEmpty(text)){
			secondRightText.setVisibility(View.GONE);
		}else{
			secondRightText.setVisibility(View.VISIBLE);
			secondRightText.setText(text);
		}
	}
	
	public void setRight2OnClickListener(View.OnClickListener onClickListener){
		secondRightText.setOnClickListener(onClickListener);
	}
	
	public void setRightBg(int resId){
		// A positive id shows the right container with that background and records it for
		// getRightBtnResId.
		if(resId > 0){
			rightContainer.setVisibility(View.VISIBLE);
			rightContainer.setBackgroundResource(resId);
			rightBgResId = resId;
		}else{
			rightContainer.setVisibility(View.GONE);
		}
	}
}
