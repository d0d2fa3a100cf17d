/*
 * Shows note text in a speech bubble pointing at a spot on the page. The constructor builds a
 * RelativeLayout by hand: an invisible spacer, the text on its background, and top and bottom
 * arrow images laid over the bubble's edges. show() fills in the text, measures the bubble and
 * centres it horizontally on the point, within the anchor's width. It then places the bubble above
 * the point with the bottom arrow, below it with the top arrow, or centred with no arrow when
 * neither side has room.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.PopupBase;

public class NoteBubblePopup extends PopupBase {
    private ImageView topArrow;
    private ImageView bottomArrow;
    private TextView textView;
    private RelativeLayout container;
    /**
     * Padding read from the bubble background. The arrow overlaps, the margins and the arrow
     * clamping all use it.
     */
    private Rect padding;

    public NoteBubblePopup(View anchorView) {
        super(anchorView);
        int padding8dp = getResources().getDimensionPixelOffset(R.dimen.size_10dip);

        padding = new Rect();
        Drawable textViewBg = getResources().getDrawable(
                R.drawable.note_arrow_content);
        textViewBg.getPadding(padding);

        container = new RelativeLayout(getContext());
        LayoutParams containLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containLp);

        ImageView iv1 = new ImageView(getContext());
        // Ids are set so that the RelativeLayout rules below can refer to these views.
        iv1.setId(iv1.hashCode());
        iv1.setImageResource(R.drawable.note_arrow_top);
        // Invisible rather than gone, so it reserves one arrow's height above the text for
        // topArrow to sit in.
        iv1.setVisibility(View.INVISIBLE);
        android.widget.RelativeLayout.LayoutParams params1 =
                new android.widget.RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iv1.setLayoutParams(params1);
        container.addView(iv1);

        textView = new TextView(getContext());
        textView.setVerticalScrollBarEnabled(true);
        textView.setHorizontalScrollBarEnabled(false);
        textView.setTypeface(BaseActivity.getHanyiFont());
        textView.setLineSpacing(textView.getLineSpacingExtra(), 1.4f);
        textView.setId(textView.hashCode());
        textView.setBackgroundDrawable(textViewBg);
        textView.setTextColor(Color.BLACK);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each negative margin is twice the background padding. The top one pulls the text up into
        // the spacer; the bottom one raises the bottom arrow, which is placed below the text, so
        // that both arrows overlap the bubble's edge.
        textLp.topMargin = -padding.top * 2;
        textLp.bottomMargin = -padding.bottom * 2;
        textLp.leftMargin = 0;
        textLp.rightMargin = 0;
        textLp.addRule(RelativeLayout.BELOW, iv1.getId());
        // Adds extra spacing on top of the background padding. With padding8dp at 30px, the left
        // inset is padding.left + 30 and the right inset is padding.right + 15.
        textView.setPadding(padding.left + padding8dp, padding8dp, padding.right
                + padding8dp / 2, padding8dp);
        textView.setLayoutParams(textLp);
        container.addView(textView);

        topArrow = new ImageView(getContext());
        topArrow.setId(topArrow.hashCode());
        topArrow.setImageResource(R.drawable.note_arrow_top);
        topArrow.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params4 =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Aligned top and bottom with the spacer so it fills the same slot. The negative bottom
        // margin extends it down by padding.top, over the bubble's edge.
        params4.addRule(RelativeLayout.ALIGN_TOP, iv1.getId());
        params4.addRule(RelativeLayout.ALIGN_BOTTOM, iv1.getId());
        params4.bottomMargin = -padding.top;
        topArrow.setLayoutParams(params4);
        container.addView(topArrow);

        bottomArrow = new ImageView(getContext());
        bottomArrow.setId(bottomArrow.hashCode());
        bottomArrow.setImageResource(R.drawable.note_arrow_bottom);
        bottomArrow.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params5 =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Sits below the text, raised by padding.bottom so that it overlaps the bubble's lower
        // edge.
        params5.topMargin = -padding.bottom;
        params5.addRule(RelativeLayout.BELOW, textView.getId());
        bottomArrow.setLayoutParams(params5);
        container.addView(bottomArrow);
    }

    @Override
    protected View createContentView() {
        return container;
    }

    /**
     * @param text 日记内容
     * @param pointRect 当前点
     * @param padingSize 字体大小
     */
    public void show(String text, RectF pointRect, float padingSize) {
        if (text == null) {
            text = "";
        }
        Rect visibleFrame = new Rect();
        anchorView.getWindowVisibleDisplayFrame(visibleFrame);
        // Shifts the caller's RectF in place by the top of the visible window frame. Passing the
        // same rect again shifts it again.
        pointRect.offset(0, visibleFrame.top);
        textView.setText(text);
        // padingSize is applied as the text size in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padingSize);
        int screenLeft = 0;
        int screenTop = 0;
        int maxWidth = anchorView.getWidth();
        int maxHeight = anchorView.getHeight();
        // The text is limited to the anchor view's width and height and scrolls when it is longer.
        textView.setMaxWidth(maxWidth);
        textView.setMaxHeight(maxHeight);
        container.measure(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        textView.measure(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The popup window takes the bubble's measured size. That size includes both arrow slots,
        // because hidden arrows still take up space.
        getPopupWindow().setWidth(
                container.getMeasuredWidth());
        getPopupWindow().setHeight(
                container.getMeasuredHeight());
        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        // Centres the bubble on the point, then keeps it inside the anchor's width. With a width
        // of 1080, a 600px bubble and a centre of 1000, left starts at 700; the right edge would
        // be 1300, so left becomes 480. The left clamp runs last, so a bubble wider than the
        // anchor starts at 0.
        int containerLeftPosition = (int) (pointRect.centerX() - containerWidth / 2);
        int rightPosition = containerLeftPosition + containerWidth;
        if (rightPosition > screenLeft + maxWidth) {
            containerLeftPosition = screenLeft + maxWidth - containerWidth;
        }
        if (containerLeftPosition < screenLeft) {
            containerLeftPosition = screenLeft;
        }
        // Centres the arrow on the point relative to the bubble, then keeps it at least
        // padding.left and padding.right from the sides. Continuing the example with a 40px arrow,
        // the margin is 1000 - 480 - 20 = 500. Both arrows use topArrow's width.
        int arrowLeftMargin = (int) (pointRect.centerX() - containerLeftPosition - topArrow
                .getMeasuredWidth() / 2);
        if (arrowLeftMargin < padding.left) {
            arrowLeftMargin = padding.left;
        }
        if (containerWidth - arrowLeftMargin - topArrow.getMeasuredWidth() < padding.right) {
            arrowLeftMargin = containerWidth - topArrow.getMeasuredWidth() - padding.right;
        }

        /**判断显示在当前位置的上方，还是下方*/
        if (pointRect.top - screenTop >= containerHeight) {
            // There is room above, so the bubble ends at the point's top and the bottom arrow
            // points down.
            bottomArrow.setVisibility(View.VISIBLE);
            topArrow.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
            l.leftMargin = arrowLeftMargin;
            bottomArrow.setLayoutParams(l);
            showAt(containerLeftPosition, (int) (pointRect.top - containerHeight));
        } else if (screenTop + maxHeight - pointRect.bottom >= containerHeight) {
            // There is room below instead, so the bubble starts at the point's bottom and the top
            // arrow points up.
            bottomArrow.setVisibility(View.INVISIBLE);
            topArrow.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
            l.leftMargin = arrowLeftMargin;
            topArrow.setLayoutParams(l);
            showAt(containerLeftPosition, (int) pointRect.bottom);
        } else {
            // Neither side has room, so the bubble is centred in the anchor area and both arrows
            // are hidden.
            bottomArrow.setVisibility(View.INVISIBLE);
            topArrow.setVisibility(View.INVISIBLE);
            showAt(
                    screenLeft + (maxWidth - containerWidth) / 2,
                    screenTop + (maxHeight - containerHeight) / 2
                    );
        }
        // Lays the container out again so that the new arrow margin and visibility take effect.
        container.requestLayout();

    }
}
