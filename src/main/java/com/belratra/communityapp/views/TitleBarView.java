/*
 * Provides a reusable title bar that inflates top_layout into itself, sets the title text and
 * back-arrow visibility, and finishes the hosting Activity when the back image is tapped. Callers
 * style or wire the title text, right-hand image, right-hand button or back image through the two
 * listener interfaces. Each callback runs immediately when it is registered.
 */
package com.belratra.communityapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;

/**
 * OnClickListener here is View.OnClickListener: an inherited member type is not in scope in the
 * class header, so it is imported.
 */
public class TitleBarView extends RelativeLayout implements OnClickListener {

    /**
     * Kept for the back action, which casts it to Activity, so this view must be created with an
     * Activity context.
     */
    private Context mcontext;
    private View view;
    private TextView titleText;
    private ImageView backimg;
    /** 右边的图片按钮 **/
    private ImageView titleBar_right_img;

    private Button titleBar_right_btn;

    public TitleBarView(Context context) {
        super(context);
        mcontext = context;
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout to this view and returns this view, so view
        // and this find the same children.
        view = LayoutInflater.from(context).inflate(R.layout.top_layout, this);
        titleText = (TextView) view.findViewById(R.id.titleBar_text_id);
        backimg = (ImageView) view.findViewById(R.id.titleBar_backimg_id);
        backimg.setOnClickListener(this);

        titleBar_right_btn = (Button) view
                .findViewById(R.id.titleBar_right_btn);
        // The right button is routed to onClick, but onClick has no case for it, so a click does
        // nothing unless the caller sets another listener.
        titleBar_right_btn.setOnClickListener(this);

        this.titleBar_right_img = (ImageView) this.findViewById(R.id.titleBar_right_img);
    }

    /**
     * visible switches the back image between VISIBLE and GONE; GONE also removes its space from
     * the layout.
     */
    public void setTitleBar(boolean visible, String text) {
        if (visible) {
            backimg.setVisibility(View.VISIBLE);
        } else {
            backimg.setVisibility(View.GONE);
        }
        titleText.setText(text);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        // The listener is not stored. It runs once, now, and can attach its own click handlers to
        // the views it receives.
        listener.onTitleBarLayout(titleText, titleBar_right_img,
                titleBar_right_btn);
    }

    public interface OnTitleBarListener {
        public void onTitleBarLayout(TextView titleText,
                                     ImageView titleBar_right_img, Button titleBar_right_btn);
    }

    /**
     * Works like setOnTitleBarListener but hands over the back image instead of the right image,
     * so a caller can replace the default finish behaviour.
     */
    public void setOnWebTitleBarListener(OnWebTitleBarListener listener) {
        listener.onTitleBarLayout(backimg, titleText,
                titleBar_right_btn);
    }

    public interface OnWebTitleBarListener {
        public void onTitleBarLayout(ImageView backImg, TextView titleText, Button titleBar_right_btn);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_backimg_id:
                Activity _act = (Activity) mcontext;
                _act.finish();
                break;
            default:
                break;
        }
    }
}
