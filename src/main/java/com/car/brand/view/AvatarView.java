/*
 * Loads images with rounded corners, picking the corner radius from the requested size. Each
 * method uses its own placeholder: a topic picture for setImage and a male avatar for
 * setUserAvatarImage.
 */
package com.car.brand.view;

import android.content.Context;
import android.util.AttributeSet;

import com.car.brand.R;
import com.car.brand.util.ImageUtils;
import com.car.brand.util.RoundedRectangleBitmapDisplayer;

public class AvatarView extends AsyncImageView {

	public final void setImage(String url, ImageUtils.ImageSizeType imageSizeType) {
		// S and M both use the small radius and L uses the extra-large one; any other size leaves
		// 0, which draws square corners.
		int radius = 0;
		switch (imageSizeType) {
			case S:
				// getDimensionPixelSize converts the dimension resource to whole pixels for the
				// current display density.
				radius = getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius_small);
				break;

			case M:
				radius = getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius_small);
				break;

			case L:
				radius = getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius_xlarge);
				break;

			default:
				break;
		}
		// The int radius widens to float and is used for both the x and y corner radii.
		super.setImage(url, R.drawable.default_pic_topic, new RoundedRectangleBitmapDisplayer(radius));
	}

	public final void setUserAvatarImage(String url, ImageUtils.ImageSizeType imageSizeType) {
		int radius = 0;
		// Same radius choice as setImage; only the placeholder drawable differs.
		int defaultPic = R.drawable.default_pic_avatar_male;
		switch (imageSizeType) {
		case S:
			radius = getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius_small);
			break;

		case M:
			radius = getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius_small);
			break;

		case L:
			radius = getResources().getDimensionPixelSize(R.dimen.avatar_corner_radius_xlarge);
			break;

		default:
			break;
		}
		super.setImage(url, defaultPic, new RoundedRectangleBitmapDisplayer(radius));
	}

	public AvatarView(Context context) {
		super(context);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
