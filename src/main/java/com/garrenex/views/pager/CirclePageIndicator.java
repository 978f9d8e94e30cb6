/*
 * Draws one dot per page of a bound ViewPager and follows it. setViewPager makes the indicator the
 * pager's page-change listener, and onPageSelected records the new page and redraws. Every page
 * event is also forwarded to an optional listener set through setOnPageChangeListener. onMeasure
 * sizes the row from the adapter's count, and onDraw centres the dots horizontally.
 */
package com.garrenex.views.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.garrenex.views.R;

/**
 * A row of dots, one per page of the bound ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels; for example, density 2 gives 8 px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(getResources().getColor(R.color.indicator_page));
        mFillPaint.setColor(getResources().getColor(R.color.c_cyan_blue));
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again changes nothing.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // The old pager's listener is cleared so it no longer drives this indicator.
            mViewPager.setOnPageChangeListener(null);
        }
        // The adapter must be set before binding, because the dot count comes from it.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Kept so onDraw fills the selected page's dot, then forwarded.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, so onDraw returns early and onMeasure
        // reserves only padding.
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // (4n − 2) radii covers n dots of 2 radii with n − 1 gaps of 2 radii. For example, 3 pages
        // at radius 8 px give 80 px plus padding, plus 1 for the int truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(getCount() * 4 - 2, 0) * mRadius) + 1;
        // One dot's diameter plus vertical padding, plus 1 for the same truncation.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // dots are 2 radii wide with 2 radii between them, centred in the view
        float spacing = 4 * mRadius;
        // The first centre sits half the centre-to-centre span left of the middle, ignoring
        // horizontal padding. For example, width 82 with 3 dots at spacing 32 gives left (82 −
        // 64)/2 = 9.
        float left = (getWidth() - (count - 1) * spacing) / 2f;
        // The middle of the area inside the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }
}
