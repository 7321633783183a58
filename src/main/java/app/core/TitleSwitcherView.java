/*
 * Custom View that draws the pager's titles as a horizontal strip; the selected label gets the
 * selected color and an icon beside it. onMeasure derives itemWidth and offset from the width and
 * visibleCount, and both onDraw and onTouchEvent depend on them. setViewPager supplies the titles
 * and must be called before anything is drawn. A tap is converted to a slot index and passed to
 * the OnItemClickListener.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

public final class TitleSwitcherView extends View {
    private Bitmap icon;
    private int selectedColor;
    private int normalColor;
    private float normalTextSize;
    private float selectedTextSize;
    public OfferPagerAdapter pagerAdapter;

    public ViewPager viewPager;

    public SparseArray<String> titles;
    /**
     * onDraw builds visibleCount + 2 labels, one extra on each side.
     */
    public int visibleCount = 3;
    private int offset = 0;
    /**
     * Half the width of one slot; each label is spaced 2 * itemWidth from the next.
     */
    private int itemWidth = 0;
    /**
     * Public and not set in this class; the general layout in onDraw places labels relative to it.
     */
    public int centerX = 0;
    public int selectedIndex = 0;

    /**
     * Reset on ACTION_DOWN and checked on ACTION_UP to tell a tap from a drag.
     */
    private float touchMoveCount = 0;
    private float moveDeltaX = 0;
    private float moveDeltaY = 0;
    private float downX;
    private float downY;

    private OnItemClickListener itemClickListener;

    private boolean highlighted;

    public TitleSwitcherView(OfferAppActivity offerAppActivity, BitmapDrawable bitmapDrawable, int color) {
        super(offerAppActivity);
        icon = bitmapDrawable.getBitmap();
        this.selectedColor = color;
        normalColor = Color.parseColor("#3c404b");
        // Both sizes resolve to 16 dp, truncated to whole pixels.
        this.normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, offerAppActivity.getResources()
                .getDisplayMetrics());
        this.selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, offerAppActivity.getResources()
                .getDisplayMetrics());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] labels = null;

        int index = this.selectedIndex;

        // 画title
        if (titles != null) {
            // The label window starts one before selectedIndex and wraps with modulo, with titles
            // keyed 0 to size-1. With 5 titles, selectedIndex 4 and visibleCount 3, j runs 3..7
            // and gives titles 3, 4, 0, 1, 2.
            labels = new String[visibleCount + 2];

            int startIndex = index - 1;

            for (int i = 0; i < visibleCount + 2; i++) {
                int j = startIndex + i;
                if (j < 0) {
                    labels[0] = titles.get(titles.size() - 1);
                } else {
                    labels[i] = titles.get(j % titles.size());
                }
            }
        }

        if (labels == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setTextSize(normalTextSize);
        paint.setAntiAlias(true);
        // With exactly two titles, label i is centered at 2 * itemWidth * (i + 1) - offset. Since
        // offset equals itemWidth after measure, a 600 px width and visibleCount 3 put the centers
        // at 100 and 300.
        if (titles.size() == 2) {
            for (int i = 0; i < 2; i++) {
                float textWidth = paint.measureText(titles.get(i));
                float left = i * (itemWidth) * 2 + itemWidth * 2 - textWidth / 2 - offset;
                if (i == selectedIndex) {
                    paint.setColor(selectedColor);
                    paint.setTextSize(selectedTextSize);
                    // The icon goes 10 px left of the text and is vertically centered.
                    canvas.drawBitmap(icon, left - icon.getWidth() - 10, getHeight() / 2 - icon.getHeight()
                            / 2, paint);
                } else {
                    paint.setColor(normalColor);
                    paint.setTextSize(normalTextSize);
                }

                // Baseline y is (height - larger text size) / 4 + normalTextSize; a height of 100
                // and a size of 48 give 13 + 48 = 61.
                canvas.drawText(titles.get(i), left, (getHeight() - Math.max(selectedTextSize, normalTextSize)) / 4
                        + normalTextSize, paint);
            }
            return;
        }

        // Label i is centered at centerX - offset + 2 * i * itemWidth. With centerX 0 and
        // itemWidth 100, the centers are -100, 100, 300, 500 and 700, so the first and last labels
        // fall outside a 600 px view.
        for (int i = 0; i < visibleCount + 2; ++i) {
            float textWidth = paint.measureText(labels[i]);
            float left = centerX - textWidth / 2 - offset + i * itemWidth * 2;

            if (i == 2 && highlighted) {
                // Color and size are reset on every pass, because the paint carries them over from
                // the previous label.
                paint.setColor(selectedColor);
                paint.setTextSize(selectedTextSize);
                canvas.drawBitmap(icon, left - icon.getWidth() - 10, getHeight() / 2 - icon.getHeight(), paint);
            } else {
                paint.setColor(normalColor);
                paint.setTextSize(normalTextSize);
            }
            canvas.drawText(labels[i], left, (getHeight() - Math.max(selectedTextSize, normalTextSize)) / 4
                    + normalTextSize, paint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is not EXACTLY, only the horizontal padding counts, capped by the size
        // under AT_MOST.
        if (mode == MeasureSpec.EXACTLY) {
            width = w;
        } else {
            width = getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, w);
            }
        }
        // A width of 600 with visibleCount 3 gives 100 for both values. visibleCount must be
        // positive here, or the integer division throws.
        offset = itemWidth = width / (2 * visibleCount);

        int height = 0;
        mode = MeasureSpec.getMode(heightMeasureSpec);
        w = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = w;
        } else {
            // Fits one line of the larger text plus padding and 1 px.
            height = (int) (getPaddingTop() + getPaddingBottom() + Math.max(normalTextSize, selectedTextSize) + 1);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, w);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Follows the pager: its adapter's titles are the tab labels.
     */
    public final void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // The adapter must be an OfferPagerAdapter, or the cast throws. titles refers to the
        // adapter's own titles object, so later changes to it show up on the next draw.
        this.pagerAdapter = (OfferPagerAdapter) pager.getAdapter();
        this.titles = pagerAdapter.titles;
        invalidate();
    }

    /**
     * Neither requests a layout nor redraws; the new count takes effect at the next measure.
     */
    public final void setVisibleTitleCount(int count) {
        this.visibleCount = count;
    }

    /**
     * 给item设置点击事件
     */
    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The action is read without masking, so multi-pointer actions fall to the default case.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.moveDeltaX = 0;
            this.moveDeltaY = 0;
            touchMoveCount = 0;
            this.downX = event.getX();
            this.downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            touchMoveCount++;
            this.moveDeltaX = Math.abs(event.getX() - this.downX);
            this.moveDeltaY = Math.abs(event.getY() - this.downY);
            break;
        case MotionEvent.ACTION_UP:
            // Counts as a tap only if the finger moved under 10 px on both axes, produced at most
            // 10 move events, and a listener is set.
            if (this.moveDeltaX < 10 && this.moveDeltaY < 10 && touchMoveCount <= 10 && this.itemClickListener != null) {
                // The slot is taken from the raw x position: downX 350 with itemWidth 100 gives
                // index 1. Neither offset nor selectedIndex is applied.
                int index = (int) (this.downX / this.itemWidth / 2);
                titles.get(index);
                this.itemClickListener.onItemClick(index);
            }
            break;
        default:
            break;
        }
        // Returning true keeps this view receiving the rest of the gesture, through to ACTION_UP.
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
