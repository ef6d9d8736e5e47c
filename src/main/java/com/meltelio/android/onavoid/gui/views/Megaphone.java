/*
 * A banner view inflated from a layout that holds a label, an approve button and a dismiss icon.
 * Every constructor inflates the layout and wires the clicks. The XML constructors then set the
 * label and button text from attributes, which has to come after inflation because it looks up the
 * inflated views. Dismissing hides the banner before notifying the optional listener, and
 * approving only forwards the clicked view.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;

public class Megaphone extends RelativeLayout {

	private Button mApproveButton;
	private View mDismissIcon;
	
	private OnDismissListener mOnDismissListener;
	private OnApproveListener mOnApproveListener;
	
	public Megaphone(Context context) {
		super(context);
		init(context);
	}
	
	public Megaphone(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setAccordingToAttributes(context, attrs);
	}
	
	public Megaphone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		setAccordingToAttributes(context, attrs);
	}
	
	public static interface OnDismissListener {
	    public void onDismiss();
	}


	public static interface OnApproveListener {
	    public void onApprove(View view);
	}


	
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}
	
	public void setOnApproveListener(OnApproveListener onApproveListener) {
		mOnApproveListener = onApproveListener;
	}

	
	private void init(Context context) {
	    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Attaching to this makes the layout's views children of the banner, so the lookups below
	    // and in setAccordingToAttributes can find them.
	    layoutInflater.inflate(R.layout.megaphone_layout, this, true);
	    ViewUtil viewsUtil = ViewUtil.create(this);

	    mDismissIcon = viewsUtil.getView(R.id.megaphone_dismiss_button);
        mDismissIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner hides even when no dismiss listener is set.
                setVisibility(View.GONE);
                if (mOnDismissListener != null)
                    mOnDismissListener.onDismiss();
            }
        });
        // GUIUtils widens the small icon's touch area by 20.
        GUIUtils.enlargeViewClickableArea(mDismissIcon, 20);

	    mApproveButton = (Button)viewsUtil.getView(R.id.megaphone_button);
        mApproveButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if (mOnApproveListener != null) {
        			mOnApproveListener.onApprove(v);
        		}
        	}
        });
	  }
	
	private void setAccordingToAttributes(Context context, AttributeSet attributeSet) {
	    TypedArray attributesArray = context.obtainStyledAttributes(attributeSet, R.styleable.Megaphone, 0, 0);
	    // Both strings are read before recycle, because the array must not be used afterwards.
	    String labelText = attributesArray.getString(R.styleable.Megaphone_labelText);
	    String buttonText = attributesArray.getString(R.styleable.Megaphone_buttonText);

	    attributesArray.recycle();
	    
	    TextView label = (TextView)findViewById(R.id.megaphone_label);
	    label.setText(labelText);
	    mApproveButton.setText(buttonText);
	}

}
