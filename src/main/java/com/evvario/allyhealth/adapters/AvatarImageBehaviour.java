package com.evvario.allyhealth.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evvario.allyhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shrinks a CircleImageView as its Toolbar dependency moves up, and restores the full size and
 * start position once it moves back.
 */
public class AvatarImageBehaviour extends CoordinatorLayout.Behavior<CircleImageView> {
    private final Context context;
    //border offset
    private float borderWidth;
    //avatar initial top marg
    private int avatarStartY;
    //offset which the avatar begins collapsing
    private int collapseOffset;
    //the initial dimension of the avatar
    private int avatarSize;
    private int centerX;
    //initial y of the dependency view
    private float initialY;
    private float collapseRatio;
    private int avatarMargin;

    /**
     * Without attributes, borderWidth stays 0 and the size maths ignores the border.
     */
    public AvatarImageBehaviour(Context context, AttributeSet attributeSet) {
        this.context = context;
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AvatarImageBehaviour);
            borderWidth = a.getDimension(0, 0);
            a.recycle();
        }
    }

    /**
     * Each value is captured on the first call only, and 0 means "not yet measured". A value that
     * really measures 0 is therefore read again on every call.
     */
    private void initDimensions(CircleImageView avatar, View dependency) {

        if (avatarStartY == 0) {
            //avatar view `y` position taken from the dependency
            avatarStartY = (int) dependency.getY();
        }

        if (collapseOffset == 0) {
            //a third of the dependency height
            collapseOffset = dependency.getHeight() / 3;
        }

        if (avatarSize == 0) {
            avatarSize = avatar.getHeight();
        }

        if (centerX == 0) {
            centerX = (int) avatar.getX() + (avatar.getWidth() / 2);
        }
        if (avatarMargin == 0) {
            avatarMargin = context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + ((int) borderWidth / 2);
        }

        if (initialY == 0.0f) {
            //initial y position
            initialY = dependency.getY();
        }

        if (collapseRatio == 0.0f) {
            //the animation ratio height to adjust proportionally the size
            collapseRatio = (avatar.getHeight() - borderWidth) / ((avatarStartY - collapseOffset) * 2.0f);
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CircleImageView child, View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CircleImageView child, View dependency) {

        initDimensions(child, dependency);

        //collapse
        int actualY = (int) this.initialY;
        // This is the current y as a fraction of the initial y. For example, y 60 against 300
        // gives 0.2, which is below 0.28, so the avatar shrinks.
        float value = dependency.getY() / actualY;

        if (value < collapseRatio) {
            //height decreases proportionally
            float decrement = (collapseRatio - value) / collapseRatio;
            float size = (avatarSize - borderWidth) * decrement;
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            params.width = (int) (this.avatarSize - size);
            params.height = (int) (this.avatarSize - size);
            child.setLayoutParams(params);
        } else {
            // Centring uses the full avatar size that the layout params are restored to below.
            float w = this.avatarSize;

            //restore the start position and full size
            child.setX(this.centerX - (w/2f));
            child.setY(this.avatarStartY);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            params.height = params.width = this.avatarSize;
            child.setLayoutParams(params);
        }
        // Returning true tells the CoordinatorLayout that the child's size or position changed.
        return true;
    }
}
