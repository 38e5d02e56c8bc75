/*
 * Compound view that inflates a layout holding a loading indicator and an error panel made of an
 * image and text, and switches between them by error type. Callers set a type through either
 * setErrorType overload. The two-argument form records whether the screen is about orders, then
 * delegates to the one-argument form, which stores the type and redraws. updateViews shows the
 * loading container or the error container, chooses the text and image, and attaches
 * refreshListener to the content container for the types that can be retried. errorType,
 * emptyDataResId, emptyDataImageResId and errorlistener are not declared here and come from
 * BaseErrorView.
 */
package com.dradatro.runjy.view.shared.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.util.DisplayUtils;

public class DefaultErrorView extends BaseErrorView {

    private View contentContainer;

    private View errorContainer;

    private ImageView errorImage;

    private TextView text;

    /**
     * Selects the order-specific fallback message for NoData only. The one-argument setErrorType
     * does not reset it, so it carries over to later calls.
     */
    private boolean isFromOrder;
    private View loadingView;
    /**
     * Passes a tap on the content container to errorlistener's OnErrorRefresh, and does nothing
     * when no listener is set.
     */
    View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (errorlistener != null) {
                errorlistener.OnErrorRefresh();
            }

        }
    };

    public DefaultErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DefaultErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultErrorView(Context context) {
        super(context);
        init(context);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_shared_error_defaulterrorview, this,
                true);

        contentContainer = findViewById(R.id.errorview_content_container);
        errorContainer = findViewById(R.id.errorview_error_container);
        errorImage = (ImageView) findViewById(R.id.errorview_image);
        // The image is sized from the display width to 7/10 by 5/10 using integer division. For
        // example, 1080 px gives 1080/10 = 108, so 756 by 540.
        final int displayWidth =
                DisplayUtils.getDisplayPixelWidth(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayWidth/10*7, displayWidth/10*5);
        errorImage.setLayoutParams(layoutParams);
        text = (TextView) findViewById(R.id.errorview_text);
        loadingView = findViewById(R.id.errorview_loading_container);
    }

    @Override
    public void setErrorType(ErrorType errorType) {
        // The type is stored before updateViews runs, because updateViews switches on it.
        this.errorType = errorType;
        updateViews();
    }

    @Override
    public void setErrorType(ErrorType errorType, boolean isFromOrder) {
        this.isFromOrder = isFromOrder;
        setErrorType(errorType);
    }

    private void updateViews() {
        // This is the fallback message when no custom empty-data string is set; a resource id of 0
        // or less counts as unset.
        int defaultNoDataResId = R.string.view_shared_errorview_message_nodata;
        switch (errorType) {
            case Loading:
                errorContainer.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                // Loading leaves the current text and image in place and removes the click
                // handler, so taps do nothing while loading.
                contentContainer.setOnClickListener(null);
                break;
            case NotFound:
                loadingView.setVisibility(GONE);
                errorContainer.setVisibility(VISIBLE);
                // NotFound honours a custom message but always shows the blank image and offers no
                // refresh.
                text.setText(emptyDataResId > 0 ? emptyDataResId : defaultNoDataResId);
                errorImage.setImageResource(R.drawable.public_content_img_blank);
                contentContainer.setOnClickListener(null);
                break;

            case NoData:
                loadingView.setVisibility(GONE);
                errorContainer.setVisibility(VISIBLE);
                // A custom message still takes priority here; isFromOrder only changes the
                // fallback message.
                if (isFromOrder) {
                    text.setText(emptyDataResId > 0 ? emptyDataResId :
                            R.string.view_shared_errorview_message_noOrderData);
                } else {
                    text.setText(emptyDataResId > 0 ? emptyDataResId : defaultNoDataResId);
                }

                errorImage.setImageResource(emptyDataImageResId > 0 ? emptyDataImageResId :
                        R.drawable.public_content_img_blank);


                // NoData, NetworkNotAvailable and Error all let a tap on the content request a
                // refresh.
                contentContainer.setOnClickListener(refreshListener);

                break;

            case NetworkNotAvailable:
                loadingView.setVisibility(GONE);
                errorContainer.setVisibility(VISIBLE);
                // Network and generic errors use fixed messages and ignore the custom empty-data
                // resources.
                text.setText(R.string.view_shared_errorview_message_networknotavailable);
                errorImage.setImageResource(R.drawable.public_content_img_blank);
                contentContainer.setOnClickListener(refreshListener);
                break;

            case Error:
                loadingView.setVisibility(GONE);
                errorContainer.setVisibility(VISIBLE);
                text.setText(R.string.view_shared_errorview_message_error);
                errorImage.setImageResource(R.drawable.public_content_img_blank);
                contentContainer.setOnClickListener(refreshListener);
                break;
            // Any other type leaves the views exactly as they were.
            default:
                break;
        }
    }
}
