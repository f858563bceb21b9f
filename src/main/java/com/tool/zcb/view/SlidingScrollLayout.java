/*
 * Lays its children side by side as full-width screens and lets the user drag between them,
 * snapping to a screen with a Scroller animation when the finger lifts. onInterceptTouchEvent
 * decides when a horizontal drag takes the gesture from the children. onTouchEvent moves the
 * content and picks the target screen from fling velocity, and snapToScreen starts the animation
 * that computeScroll advances frame by frame. curScreen is the page index shared by measuring,
 * snapping and the listener calls, and the width must be measured in EXACTLY mode.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlidingScrollLayout  extends ViewGroup {
	private Scroller scroller;	
	private float lastMotionX;//上一次X坐标
	private float downX ;//按下的X坐标
	/**
	 * Only its setter and getter touch it; the scrolling code never reads it, so it can differ
	 * from curScreen.
	 */
	private int currentScreenIndex = 0;
	private int curScreen = 0;//当前显示屏幕
    private float lastMotionY;  
    private OnScreenChangeListener screenChangeListener;//页面情况改变监听器
    private ScreenDataLoadListener dataLoadListener;    
    private int initialScreen = 0;//初始屏幕
	/**
	 * 0 means idle, so touches go to the children; 1 means a horizontal drag or a running
	 * animation owns the gesture.
	 */
	private int touchState = 0; //触屏事件不拦截
	private int touchSlop;
    private VelocityTracker velocityTracker;
    private PageLayoutInfo pageLayoutInfo;
	
	/** @param attrs 用户配置参数 */
	public SlidingScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		curScreen = initialScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * One-shot size override: onMeasure uses it only when neither value is -1, and then resets
	 * both to -1.
	 */
	private int fixedWidth = -1;
	private int fixedHeight = -1;
	
	/**设置当前显示的页面*/
	public void setToScreen(int whichScreen){
		// Clamped to the existing children: with 5 children a request for 7 becomes 4, and at
		// width 1080 scrollX jumps to 4320 with no animation.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		curScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
	
	/**
	 * Refuses a drag step past the first screen's left edge or the last screen's right edge. Each
	 * refused step at the right end calls onReachLastScreen, so it can fire many times in one
	 * drag; with 3 children of width 1080, scrollX 2160 and deltaX 5 is refused.
	 */
	private boolean shouldScrollBy(int deltaX) {
		boolean allow = true;
		
		if (getScrollX() <= 0 && deltaX < 0)
			allow = false;
		
		if (getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0) {
			allow = false;
			if(dataLoadListener != null){
				dataLoadListener.onReachLastScreen();
			}
		}
		
		return allow;
	}
	
	public void snapToNearestScreen() {
		int screenWidth = getWidth();
		// Rounds to the closest page: width 1080 and scrollX 1700 give (1700 + 540) / 1080 = 2.
		// The width must not be zero.
		int whichScreen = (getScrollX() + screenWidth/2)/screenWidth;	
		snapToScreen(whichScreen);
	}
	
	public void snapToScreen(int whichScreen) {
		// Does nothing when already resting on the target; otherwise curScreen changes at once,
		// before the animation ends.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));	
		if (getScrollX() != (whichScreen*getWidth())) {		
			final int delta = whichScreen*getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, 
					delta, 0, Math.abs(delta)*2);
			curScreen = whichScreen;
			// The redraw this requests leads to computeScroll, which drives the scroller.
			invalidate();
		}
	}
	
	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls to the next position and posts another
		// redraw, repeating until the scroller reports it has finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	public int getCurScreen() {
		return curScreen;
	}
	
	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
        // Once a drag is in progress, every later move is taken from the children without
        // recomputing the state.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)){
            return true;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) { 
	        case MotionEvent.ACTION_DOWN:
	            lastMotionX = x;
	            downX = x;
	            lastMotionY = y;
	            // A touch that lands while a snap is still animating is taken at once, so the user
	            // can catch the moving page.
	            touchState = scroller.isFinished() ? 0 : 1;
	            break;
	
	        case MotionEvent.ACTION_MOVE:
	            // lastMotionX is not updated here, so the distance is measured from the down
	            // point, and only horizontal movement past the system touch slop starts a drag.
	            final int xDiff = (int) Math.abs(lastMotionX - x);
	            if (xDiff > touchSlop) {
	            	touchState = 1;
	            }
	            break;
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	        	touchState = 0;
	            break;
        }
        return touchState != 0;
	}

	//布局
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right from x 0 at their measured size. GONE children are
		// skipped and leave no gap, so with full-width pages page n starts at n times the width.
		int childLeft = 0;
		final int childCount = getChildCount();
		System.out.println("childCount=" + childCount);
		for (int i=0; i<childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, 
						childLeft+childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Screen offsets are multiples of this width, so a width spec that is not EXACTLY is
		// rejected with an exception.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// The children are given the same width and height as the workspace
		int childHeight = 0;
		final int count = getChildCount();
		for (int i=0; i<count; i++) {
			// Each child gets this layout's own specs, so every page is as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);		
			// childHeight ends as the last child's measured height.
			childHeight = getChildAt(i).getMeasuredHeight();
		}

		// Re-applies the current page's offset, so a width change keeps the same page in view.
		scrollTo(curScreen * width, 0);
		
		if(pageLayoutInfo != null){
			int pageSize = pageLayoutInfo.getPageSize();
			int itemCount = pageLayoutInfo.getItemCount();
			int row = pageLayoutInfo.getRow();
			int heightSpace = pageLayoutInfo.getHeightSpace();
			// Ceiling of itemCount / pageSize: 10 items in pages of 4 give 9 / 4 + 1 = 3. pageSize
			// must not be zero.
			int totalPageCount = (itemCount - 1) / pageSize + 1;
			if(totalPageCount == 1){
				// For one page the height is row child heights plus the gaps between the rows.
				setMeasuredDimension(width, (childHeight)*row + heightSpace * (row - 1));
			}else{
				// Example: childHeight 1000, 3 pages, heightSpace 10, row 2 gives (1000 - 20) / 3
				// = 326 (integer), then 326 * 2 + 10 = 662.
				setMeasuredDimension(width, (childHeight-((totalPageCount-1)*heightSpace))/totalPageCount*row+heightSpace * (row - 1));
			}
		}else if(fixedWidth != -1 && fixedHeight != -1){
			setMeasuredDimension(fixedWidth, fixedHeight);
			fixedWidth = -1;
			fixedHeight = -1;
		}else{
			// Without a page layout or a fixed size, the height is the last child's height and the
			// width is the full spec width.
			setMeasuredDimension(width, childHeight);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            // One tracker per gesture; it is recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action ) {
            case MotionEvent.ACTION_DOWN:  
                if (!scroller.isFinished()){
                    scroller.abortAnimation();
                }  
                lastMotionX = x;
                downX = x;
                break;
                
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content toward later
                // screens.
                int deltaX = (int) (lastMotionX - x);
                if (shouldScrollBy(deltaX)) {
                    // The reference point only advances for accepted steps, so a refused edge drag
                    // is measured from the last accepted position.
                    lastMotionX = x;
                    scrollBy(deltaX, 0);  
                }  
                break;
            
            case MotionEvent.ACTION_UP:   
                final VelocityTracker velocityTracker = this.velocityTracker;  
                // Velocity in pixels per second; a positive value means the finger moved right.
                velocityTracker.computeCurrentVelocity(1000);  
                int velocityX = (int) velocityTracker.getXVelocity();  
                
                // Less than 2 px between down and up counts as a tap on the current screen, with
                // no page change or snap.
                if (Math.abs(downX - x) < 2) {
                	if(dataLoadListener != null){
                		dataLoadListener.onScreenTapped(curScreen);
                	}
                } else if (velocityX > 0 && curScreen > 0) {  
                	if(screenChangeListener != null){
                		screenChangeListener.onScreenChanged(curScreen - 1);
                	}
                	System.out.println("mCurScreen="+(curScreen - 1));
                	if(dataLoadListener != null){
                		dataLoadListener.onScreenSelected(curScreen - 1);
                	}
                	snapToScreen(curScreen - 1);
                }else if (velocityX < 0 && curScreen < getChildCount() - 1){  
                	if(screenChangeListener != null){
                		screenChangeListener.onScreenChanged(curScreen + 1);
                	}
                	if(dataLoadListener != null){
                		dataLoadListener.onScreenSelected(curScreen + 1);
                	}
                	snapToScreen(curScreen + 1);
                }else {
                	// A slow release, or a fling at either end, snaps to whichever page is
                	// nearest.
                	snapToNearestScreen();  
                }  
                if (this.velocityTracker != null){
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }  
                touchState = 0;
                break;
                
            case MotionEvent.ACTION_CANCEL:  
                // A cancelled gesture never leaves the content resting between pages.
                snapToNearestScreen();
                if (this.velocityTracker != null){
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = 0;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
	}
	
	public void setOnScreenChangeListenerDataLoad(ScreenDataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

	public void setCurrentScreenIndex(int currentScreen) {
		this.currentScreenIndex = currentScreen;
	}
	
	public void setOnScreenChangeListener(OnScreenChangeListener l){
		this.screenChangeListener = l;
	}
	
    /**
     * Callbacks for reaching the end, selecting a page after a fling and tapping a page; each is
     * optional, since every call checks for null.
     */
    public interface ScreenDataLoadListener {
    	void onReachLastScreen();
    	void onScreenSelected(int screen);
    	void onScreenTapped(int screen);
    }
	
    /**
     * Gets the target page of a fling before the snap animation starts; setToScreen, nearest-page
     * snaps and taps do not call it.
     */
    public interface OnScreenChangeListener {
        void onScreenChanged(int screen);
    }
}
