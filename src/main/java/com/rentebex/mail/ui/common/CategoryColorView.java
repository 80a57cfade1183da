package com.rentebex.mail.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.rentebex.mail.provider.CategoryInfo;

import java.util.Arrays;

/**
 * A row of square colour chips: one per category of an item, or a single given colour.
 */
public class CategoryColorView extends View {
    private int[] colors = new int[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF chip = new RectF();

    public CategoryColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the colours of the categories named in an index such as "<3><17>". */
    public void setCategories(String index) {
        int[] found = new int[0];
        if (!TextUtils.isEmpty(index)) {
            Cursor c = getContext().getContentResolver().query(CategoryInfo.CONTENT_URI,
                    new String[] {"_id", "category_color"}, null, null, null);
            if (c != null) {
                try {
                    found = new int[c.getCount()];
                    int n = 0;
                    while (c.moveToNext()) {
                        if (index.contains("<" + c.getLong(0) + ">")) {
                            found[n++] = c.getInt(1);
                        }
                    }
                    found = Arrays.copyOf(found, n);
                } finally {
                    c.close();
                }
            }
        }
        colors = found;
        invalidate();
    }

    public void setColor(int color) {
        colors = new int[] {color};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        for (int color : colors) {
            paint.setColor(color);
            chip.set(left, getPaddingTop(), left + size, getPaddingTop() + size);
            canvas.drawRoundRect(chip, size / 5, size / 5, paint);
            left += size + 2;
        }
    }
}
