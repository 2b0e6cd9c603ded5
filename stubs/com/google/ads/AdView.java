/*
 * Stand-in for the old AdMob SDK's banner view, which can't be had here: an empty view of the
 * banner's size. No ad is fetched.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public final class AdView extends View {
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
	}

	public void loadAd(AdRequest request) {
	}

	public void stopLoading() {
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthSpec),
				resolveSize((int) (size.height * density), heightSpec));
	}
}
