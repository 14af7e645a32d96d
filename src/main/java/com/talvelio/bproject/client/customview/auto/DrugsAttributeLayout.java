/*
 * Shows one attribute row: a label, a description, and a pair of icons that swap visibility.
 * Clicking the up icon calls OnShowPopListener with the TextView given to setListener. Clicking
 * the down icon calls OnShowMoreTextListener with the TextView given to setShowTextListener. When
 * setListener is called with isExpand true, a click on the whole row alternates between these two
 * actions, driven by flag. Neither listener is null-checked, so both setters must run before the
 * user can click.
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

public class DrugsAttributeLayout extends LinearLayout
{
    private TextView mLabel;
    private TextView mText;
    private ImageView mImage;
    private ImageView mImageDown;
    private OnShowPopListener showPopListener;
    private OnShowMoreTextListener showMoreTextListener;
    private boolean isExpand;
    private LinearLayout attribute_lay;
    private TextView tv;
    private TextView mTvDown;
    /**
     * When false, the next row click shows the popup; when true, it shows the text. Only the row
     * click changes it; the icon listeners in init leave it as it is.
     */
    private boolean flag;

    public DrugsAttributeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public DrugsAttributeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DrugsAttributeLayout(Context context)
    {
        super(context);
        init(context);
    }

    public void setListener(OnShowPopListener listener, TextView tv, boolean isExpand)
    {
        this.showPopListener = listener;
        this.tv = tv;
        this.isExpand = isExpand;
        // When isExpand is false, the row gets no click listener. A later call with true installs
        // one, and that replaces any listener set on the row earlier.
        if (isExpand)
        {
            // clicking the row toggles between the popup and the full text
            attribute_lay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!flag)
                    {
                        showPopListener.showPop(tv);
                        mImage.setVisibility(View.GONE);
                        mImageDown.setVisibility(View.VISIBLE);
                        flag = true;
                    }
                    else
                    {
                        showMoreTextListener.showText(mTvDown);
                        mImage.setVisibility(View.VISIBLE);
                        mImageDown.setVisibility(View.GONE);
                        flag = false;
                    }
                }
            });
        }
    }
    
    public void setShowTextListener(OnShowMoreTextListener listener, TextView tv)
    {
        this.showMoreTextListener = listener;
        // This TextView, not the one stored by setListener, is what showText receives.
        mTvDown = tv;
    }
    private void init(Context context)
    {
        View _view = LayoutInflater.from(context).inflate(R.layout.drug_attribute_item, this);
        mImage = (ImageView) _view.findViewById(R.id.drugs_attribute_iv);
        mLabel = (TextView) _view.findViewById(R.id.drugs_attribute_name);
        mText = (TextView) _view.findViewById(R.id.drugs_attribute_describe);
        attribute_lay = (LinearLayout) _view.findViewById(R.id.attribute_lay);
        // Searching this gives the same result as searching _view, because inflating into this
        // with a root returns this.
        mImageDown = (ImageView) findViewById(R.id.drugs_attribute_iv_down);
        mImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPopListener.showPop(tv);
                mImage.setVisibility(View.GONE);
                mImageDown.setVisibility(View.VISIBLE);
            }
        });
        mImageDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMoreTextListener.showText(mTvDown);
                mImage.setVisibility(View.VISIBLE);
                mImageDown.setVisibility(View.GONE);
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

    /**
     * Returns the view itself, so callers can restyle or read the description directly.
     */
    public TextView getText()
    {
        return mText;
    }

    /**
     * Affects only the up icon; mImageDown keeps its current visibility.
     */
    public void setImageVisible(boolean b)
    {
        mImage.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public interface OnShowPopListener
    {
        public void showPop(TextView tv);
    }
    
    public interface OnShowMoreTextListener
    {
        public void showText(TextView tv);
    }
}
