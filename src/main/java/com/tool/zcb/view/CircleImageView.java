/*
 * An ImageView that reads a border thickness, outer and inner border colours and a radius value
 * from the roundedimageview styleable into its fields. The two constructors that take an
 * AttributeSet load these values, while the context-only constructor keeps the field defaults.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.online.kcb.R;

public class CircleImageView extends ImageView {
    private Context context;
    private int borderWidth = 0;
	private int shadowWidth = 0;
	private int defaultBorderColor = Color.WHITE;
	private int borderColor = 0;
	private int fillColor = 0;
	private int shadowRadius = 0;
	private int shadowPadding = 0;
    
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		this.context = context;
		setCustomAttributes(attrs);
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setCustomAttributes(attrs);
	}
	
	public CircleImageView(Context context) {
		super(context);
		this.context = context; 
	}
	
	/**
	 * Needs context set first, which each calling constructor does before the call. An attribute
	 * missing from the XML falls back to zero thickness or white, and the radius attribute is
	 * stored in shadowWidth.
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderWidth = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		borderColor = a.getColor(R.styleable.roundedimageview_border_outside_color, defaultBorderColor);
		fillColor = a.getColor(R.styleable.roundedimageview_border_inside_color, defaultBorderColor);
		shadowWidth = a.getDimensionPixelSize(R.styleable.roundedimageview_radius, 0);
		// The TypedArray goes back to the system here, so it must not be read after this line.
		a.recycle();
	}
}
