package com.renritro.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home screen's slide gallery (layout tab1).
 */
public class DetialGallery extends Gallery {
	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
