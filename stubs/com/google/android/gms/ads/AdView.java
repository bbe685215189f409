// Stand-in for the ad service's banner view (not the real SDK): an empty banner area that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	/**
	 * The ID is dropped here; the real view keeps it and needs it set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** Nothing is fetched: the banner keeps its empty area of the set size. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
