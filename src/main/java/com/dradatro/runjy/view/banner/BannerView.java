/*
 * Displays a banner image that opens one of three destinations when tapped, and fades a blurred
 * copy of that image over it as a scroll-driven fraction changes. setData loads the image into the
 * cover view and registers the click listener; detaching clears the listener and attaching
 * restores it. The blurred bitmap reaches the overlay either through the cover's blur callback or
 * lazily from setInterpolation, and blurSeted stops the lazy path from setting it again. For the
 * video path, the context given to setData must be a MainActivity.
 */
package com.dradatro.runjy.view.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.model.contact.Banner;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.widget.stikkyheader.blur.BlurImageView;
import com.sinoglobal.dumping.activity.Dumpling_AnimationActivity;

/**
 * @desc banner view
 */
public class BannerView extends LinearLayout implements BlurImageView.BlurListener{
	public BannerView(Context context) {
		super(context);
	}
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    private Banner banner;
    private BlurImageView bannerCover;
    /** ImageView showing the blurred cover */
    private ImageView mBlurContent;
    /** True if blurred bitmap has been set */
    private boolean blurSeted;
    
    private Context context;
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups run only when the view is inflated from XML, so a BannerView built with a
		// constructor in code keeps these fields null.
		bannerCover = (BlurImageView) findViewById(R.id.bannerview_cover);
		bannerCover.setListener(this);
		mBlurContent = (ImageView) findViewById(R.id.blur_content);
	}
	public void setData(Banner banner,Context context) {
		this.banner = banner;
		this.context = context;
		// setData must come after inflation, because bannerCover is found in onFinishInflate, and
		// banner must be non-null, because imgurl is read directly.
		ImageRender.getInstance().setImage(bannerCover, this.banner.imgurl, R.drawable.public_banner_image_load);
		setOnClickListener(onClickListener);
	}
	
    @Override 
    protected void onDetachedFromWindow() {
        // The listener is a single field instance, so clearing it here and setting it again on
        // attach leaves a reattached banner clickable.
        setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	setOnClickListener(onClickListener);
    }
	
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (banner != null) {

					// adurl takes priority over sp_id, and sp_id over coupon_id, by null checks
					// only: with adurl "  " and sp_id "7", the trimmed adurl is empty, so the
					// click does nothing and sp_id is never read.
					if (banner.adurl != null) {
						if (!StringUtils.isNull(banner.adurl.trim())) {
							// A substring match on one fixed URL opens a separate activity instead
							// of the web page.
							if(banner.adurl.contains("http://dump.example?productCode=XN01_JYTV_KPJY")){
								Intent intent = new Intent(context,Dumpling_AnimationActivity.class);
								context.startActivity(intent);
							}else{
								// Any other URL opens the web activity with type 5 and passes the
								// URL in both URL slots.
								ViewUtility.navigaToWebActivity(context, 5, null,
									banner.adtitle, banner.admsg, banner.imgurl,
									banner.adurl,banner.adurl);
							}
							
						}

					} else if (banner.sp_id != null) {

						if (!StringUtils.isNull(banner.sp_id.trim())) {
							// The id and tab index 2 are stored in static application fields
							// before the pager and tab bar switch. The casts throw unless context
							// is a MainActivity.
							RunJYApplication.spid = banner.sp_id;
							RunJYApplication.mainSelectedIndex = 2;
							((MainActivity)context).vp_main_viewpager.setCurrentItem(RunJYApplication.mainSelectedIndex);
							((MainActivity)context).tabbar.setCurrentItem(RunJYApplication.mainSelectedIndex, false);
							// The video tab loads the banner's video as one picked in its history list.
							((MainActivity)context).everyDayVideoFragment.onActivityResult(1000,
									Activity.RESULT_OK, new Intent().putExtra("spid", banner.sp_id));
						}

					} else if (banner.coupon_id != null) {

						if (!StringUtils.isNull(banner.coupon_id.trim())) {
							// For coupons, the web activity gets type 1 with the coupon id and a
							// null URL slot.
							ViewUtility.navigaToWebActivity(context, 1,
									banner.coupon_id, banner.adtitle,
									banner.admsg, banner.imgurl, null,
									banner.adurl);
						}

					}
				
			}
		}
	};
	public void setInterpolation(float interpolation) {
		// The same fraction drives the cover and becomes the overlay's alpha, from 0 (hidden) to 1
		// (fully opaque).
		bannerCover.setInterpolation(interpolation);
        // This covers the case where the blur finished before the callback was delivered.
        if (!blurSeted && bannerCover.getBlurredBitmap() != null) {
            mBlurContent.setImageBitmap(bannerCover.getBlurredBitmap());
            blurSeted = true;
        }
        mBlurContent.setAlpha(interpolation);
	}
	public void onBlurFinish(Bitmap blur) {
        // A null result is ignored, so the overlay keeps whatever bitmap it already has.
        if (blur != null) {
            mBlurContent.setImageBitmap(blur);
            blurSeted = true;
        }
	}
}
