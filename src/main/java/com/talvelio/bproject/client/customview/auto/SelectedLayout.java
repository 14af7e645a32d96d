/*
 * Inflates a row with an image, a label and a text. A click anywhere on the row reports the row's
 * tag to an optional onSelectedListener as a removal request. Callers fill the row with the
 * setters and must set a String tag before a click means anything.
 */
package com.talvelio.bproject.client.customview.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.myinterface.onSelectedListener;

public class SelectedLayout extends LinearLayout
{
    private TextView mLabel;
    private TextView mText;
    private ImageView mImage;
    /**
     * Optional; while it is unset, clicks are ignored.
     */
    private onSelectedListener mListener;

    public SelectedLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public SelectedLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SelectedLayout(Context context)
    {
        super(context);
        init(context);
    }
    
    public void setListener(onSelectedListener listener)
    {
    	this.mListener = listener;
    }

    private void init(Context context)
    {
        View _view = LayoutInflater.from(context).inflate(R.layout.view_selected, this);
        mImage = (ImageView) _view.findViewById(R.id.image);
        mLabel = (TextView) _view.findViewById(R.id.label);
        mText = (TextView) _view.findViewById(R.id.text);
        // the view's tag identifies which selection to remove
        this.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if (mListener != null)
				{
					// The tag is cast to String, so it must be a String or null. A tag of any
					// other type throws ClassCastException on click.
					mListener.onRemove((String)getTag());
				}
			}
		});
    }

    public void setLabel(String text)
    {
        mLabel.setText(text);
    }
    
    public void setText(String text)
    {
        mText.setText(text);
    }
    
    public void setImageVisible(boolean b)
    {
        mImage.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
