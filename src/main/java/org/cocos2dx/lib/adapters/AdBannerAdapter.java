/*
 * Base for banner ad adapters: a subclass's rotateBanner builds a network view and stores it in
 * bannerView, which the visibility accessors and setBannerPos then act on. setBannerPos sizes the
 * banner with getLayoutParams, anchors it to a named position, places FilterMgr's shared
 * close-button layout beside it and makes the banner visible.
 */
package org.cocos2dx.lib.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public abstract class AdBannerAdapter {
	/**
	 * Null until a subclass's rotateBanner sets it, and dereferenced here without a check, so
	 * rotateBanner must run first.
	 */
	protected ViewGroup bannerView = null;

	public void setAdVisible(int visibility) {
		bannerView.setVisibility(visibility);
	}

	public int isAdVisible() {
		return bannerView.getVisibility();
	}

	public ViewGroup getBannerView() {
		return bannerView;
	}

	public abstract void rotateBanner(Ration ration);

	public void setBannerPos(Ration ration, String pos) {
		try {
			// The cast requires the banner to be in a RelativeLayout already; otherwise the catch
			// skips all positioning.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
			layoutParams.width = getLayoutParams(ration).width;
			layoutParams.height = getLayoutParams(ration).height;
			RelativeLayout closeLayout = FilterMgr.getInstance().getBannerCloseLayout();
			RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(closeLayout.getLayoutParams().width, closeLayout.getLayoutParams().height);
			// matches must match the whole string, so only these exact lowercase names pick a
			// branch; any other value gets bottom-centre.
			if (pos.matches("top")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (pos.matches("topleft") || pos.matches("topleaft")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (pos.matches("topright")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else if (pos.matches("bottom")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (pos.matches("bottomleft")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (pos.matches("bottomright")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			bannerView.setLayoutParams(layoutParams);
			
			// Landscape puts the close button beside the banner, to its left for right-hand
			// positions and to its right otherwise, lined up with the banner's top or bottom edge;
			// portrait right-aligns it with the banner, below a top banner or above a bottom one.
			if(FilterMgr.isScreenLandScape()) {
				if (pos.matches("topright") || pos.matches("bottomright"))
					closeParam.addRule(RelativeLayout.LEFT_OF, bannerView.getId());
				else
					closeParam.addRule(RelativeLayout.RIGHT_OF, bannerView.getId());
				if (pos.matches("top") || pos.matches("topleft") || pos.matches("topleaft") || pos.matches("topright"))
					closeParam.addRule(RelativeLayout.ALIGN_TOP, bannerView.getId());
				else
					closeParam.addRule(RelativeLayout.ALIGN_BOTTOM, bannerView.getId());
			} else {
				if (pos.matches("top") || pos.matches("topleft") || pos.matches("topleaft") || pos.matches("topright"))
					closeParam.addRule(RelativeLayout.ALIGN_RIGHT, bannerView.getId());
				else
					closeParam.addRule(RelativeLayout.ALIGN_RIGHT, bannerView.getId());
		
				if (pos.matches("top")||pos.matches("topleft")||pos.matches("topleaft")||pos.matches("topright"))
					closeParam.addRule(RelativeLayout.BELOW, bannerView.getId());
				else
					closeParam.addRule(RelativeLayout.ABOVE, bannerView.getId());
			}
			closeLayout.setLayoutParams(closeParam);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the banner is shown even if positioning failed.
		bannerView.setVisibility(View.VISIBLE);
	}

	public static LayoutParams getLayoutParams(Ration ration) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Network type 61 is the one the gdt2 adapters register. Example: a 1920-wide landscape
		// display gives 1920*3/5 = 1152 by round(1152/6.4) = 180; a 1080-wide portrait one gives
		// 1080 by 169.
		if (ration.getNetworkType() == 61) {
			int width = FilterMgr.getInstance().getActivity().getWindowManager().getDefaultDisplay().getWidth();
			if (FilterMgr.isScreenLandScape()) {
				width = width * 3 / 5;
			}

			// keep a 6.4:1 banner aspect ratio
			layoutParams.width = width;
			layoutParams.height = Math.round(width / 6.4F);
		} else {
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
		}
		return layoutParams;
	}
}
