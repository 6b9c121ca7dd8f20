/*
 * Builds toolbar buttons in code: one image button and two text buttons, all right-aligned with
 * the shared toolbar right margin and sized from dimension resources. The icon button spans the
 * toolbar's height and centers its image inside horizontal padding. The text buttons wrap their
 * content and are centered vertically. createSaveButton builds the same kind of button as
 * createTextButton, with its text, background and spacing fixed to save-specific resources.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.eldator.monny.android.R;

import androidx.core.content.ContextCompat;

public abstract class ToolbarViews {

    public static ImageView createIconButton(Context context, @DrawableRes int imageResId) {
        // MATCH_PARENT height makes the touch area as tall as the toolbar, and CENTER scaling
        // keeps the image unscaled in the middle.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_button_right_margin);
        layoutParams.gravity = Gravity.RIGHT;

        ImageView button = new ImageView(context);
        button.setImageResource(imageResId);
        button.setLayoutParams(layoutParams);
        button.setScaleType(ImageView.ScaleType.CENTER);
        int paddingSide = context.getResources().getDimensionPixelOffset(R.dimen.button_horizontal_padding);
        button.setPadding(paddingSide, 0, paddingSide, 0);
        return button;
    }

    public static TextView createTextButton(Context context, @StringRes int textResId, @DrawableRes int backgroundResId) {
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_button_right_margin);
        // Toolbar uses the horizontal part to place the view at its right edge and the vertical
        // part to center it in the bar.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        TextView button = new TextView(context);
        button.setText(textResId);
        button.setLayoutParams(layoutParams);
        button.setBackgroundResource(backgroundResId);
        button.setTextColor(ContextCompat.getColor(context, R.color.mn_red));

        int paddingSide = context.getResources().getDimensionPixelOffset(R.dimen.button_horizontal_padding);
        int paddingTopBottom = context.getResources().getDimensionPixelOffset(R.dimen.button_vertical_padding);
        button.setPadding(paddingSide, paddingTopBottom, paddingSide, paddingTopBottom);
        // getDimension already returns pixels scaled for density, so the size is set in PX; the
        // default SP unit would scale it a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.button_font_size));

        return button;
    }

    public static TextView createSaveButton(Context context) {
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_button_right_margin);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        TextView button = new TextView(context);
        button.setText(R.string.save);
        button.setLayoutParams(layoutParams);
        button.setBackgroundResource(R.drawable.bg_blue);
        button.setTextColor(ContextCompat.getColor(context, R.color.mn_red));

        // These save_button dimensions are separate from the ones createTextButton reads, so the
        // save button's spacing and text size can be tuned without touching other buttons.
        int paddingSide = context.getResources().getDimensionPixelOffset(R.dimen.save_button_horizontal_padding);
        int paddingTopBottom = context.getResources().getDimensionPixelOffset(R.dimen.save_button_vertical_padding);
        button.setPadding(paddingSide, paddingTopBottom, paddingSide, paddingTopBottom);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.save_button_font_size));

        return button;
    }
}
