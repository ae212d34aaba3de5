/*
 * An ImageView subclass that adds nothing; its one constructor takes attributes, so it is meant to
 * be inflated from XML.
 */
package com.zenvidex.mame4droid.doss_outputs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The thumbnail of a grid item (item_main's ivGameScreen), filled by the image loader. */
public class ImageViewImplementation extends ImageView
{
	public ImageViewImplementation(Context context, AttributeSet attrs)
	{ super(context, attrs); }
}
