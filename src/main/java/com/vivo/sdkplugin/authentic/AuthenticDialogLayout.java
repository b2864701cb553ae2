/*
 * Builds the dialog content in code. A vertical LinearLayout with a white rounded background
 * holds, from top to bottom, a bold title, a message, and a row with an outlined cancel button and
 * a filled confirm button. The constructor creates every child, so the getters return non-null
 * views once construction ends. Sizes go through dpToPx so they scale with density.
 * createDialogParams supplies the outer size used by setContentView.
 */
package com.vivo.sdkplugin.authentic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

// 对话框内容布局：标题、消息和左右两个按钮
public class AuthenticDialogLayout extends LinearLayout {
    private Context context;
    /**
     * Used unscaled, in pixels, for the container corners and for each button's corners.
     */
    private int cornerRadius = 20; // 圆角半径
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;

    public AuthenticDialogLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        buildLayout();
    }


    // 搭建布局
    private void buildLayout() {
        setRoundedBackground();
        addTitle();
        addMessage();
        addButtons();
    }

    // 设置圆角背景
    private void setRoundedBackground() {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners in
        // turn, so every corner gets the same 20-pixel radius.
        float[] radii = new float[]{cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};
        // Null inset and inner radii give a solid shape with no hole.
        RoundRectShape rectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rectShape);
        drawable.getPaint().setColor(Color.WHITE);
        setBackgroundDrawable(drawable);
    }

    // 添加标题
    private void addTitle() {
        TextView title = new TextView(context);
        // The size is given in pixels after conversion from dp. For example, 16dp on a 3.0-density
        // screen becomes 48px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // For a vertical layout the default params are match-parent width and wrap-content height.
        // Narrowing the width to wrap content lets the gravity centre the title.
        LayoutParams params = generateDefaultLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) dpToPx(20);

        addView(title, params);
        this.titleView = title;
    }

    // 添加按钮
    private void addButtons() {
        LinearLayout btnContainer = new LinearLayout(context);
        btnContainer.setOrientation(LinearLayout.HORIZONTAL);
        btnContainer.setGravity(Gravity.CENTER_VERTICAL);

        // The row spans the full dialog width, and its bottom margin sets the gap under the
        // buttons.
        LayoutParams btnLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        btnLayoutParams.bottomMargin = (int) dpToPx(20);

        // 添加左右按钮
        addCancelButton(btnContainer);
        addConfirmButton(btnContainer);

        addView(btnContainer, btnLayoutParams);
    }

    // 创建对话框布局参数（LayoutParams）——仅负责尺寸和位置配置
    public LinearLayout.LayoutParams createDialogParams() {
        // 324dp wide. For example, at density 2.0 this is 648 pixels, truncated to int.
        float width = dpToPx(324);
        LayoutParams layoutParams = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    public TextView getTitleView(){
        return titleView;
    }
    // 添加消息文本
    public void addMessage() {
        TextView message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        message.setTextColor(Color.BLACK);

        LayoutParams params = generateDefaultLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) dpToPx(12);
        params.bottomMargin = (int) dpToPx(19);

        addView(message, params);
        this.messageView = message;
    }

    public TextView getMessageView(){
        return messageView;
    }

    public TextView getCancelButton(){
        return cancelButton;
    }

    public TextView getConfirmButton(){
        return confirmButton;
    }

    // 添加左侧按钮
    private void addCancelButton(LinearLayout container) {
        TextView cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        cancelButton.setTextColor(Color.parseColor("#5C81FF"));

        // Each button is 140dp by 40dp with a 16dp left margin, so the two buttons take
        // 2×(140+16)=312dp of the 324dp dialog width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) dpToPx(140), (int) dpToPx(40));
        params.leftMargin = (int) dpToPx(16);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        cancelButton.setBackgroundDrawable(outlineButtonBackground());
        container.addView(cancelButton, params);

        this.cancelButton = cancelButton;
    }

    // 添加右侧按钮
    private void addConfirmButton(LinearLayout container) {
        TextView confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) dpToPx(140), (int) dpToPx(40));
        params.leftMargin = (int) dpToPx(16);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        confirmButton.setBackgroundDrawable(filledButtonBackground());
        container.addView(confirmButton, params);

        this.confirmButton = confirmButton;
    }

    // 按钮背景（带描边的圆角矩形）
    private Drawable outlineButtonBackground() {
        GradientDrawable drawable = newRoundedDrawable();
        // A 1dp stroke in the accent colour with no fill, so the dialog's white shows through.
        drawable.setStroke((int) dpToPx(1), Color.parseColor("#5C81FF"));
        return drawable;
    }

    // 按钮背景（纯色圆角矩形）
    private Drawable filledButtonBackground() {
        GradientDrawable drawable = newRoundedDrawable();
        drawable.setColor(Color.parseColor("#5C81FF"));
        return drawable;
    }

    // 构建基础圆角矩形
    private GradientDrawable newRoundedDrawable() {
        // Each call returns a new drawable, so the two buttons never share background state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    // dp 转 px 工具方法
    public float dpToPx(int dp) {
        // The result depends on the density of the context passed to the constructor.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
