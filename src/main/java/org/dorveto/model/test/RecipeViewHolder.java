/*
 * Shows a parent row's name, icon and optional number badge, and turns an arrow image to mirror
 * the row's expansion state. setExpanded places the arrow instantly at 0 or 180 degrees, while
 * onExpansionToggled plays a short rotation animation when the row is toggled; below API level 11
 * neither touches the arrow.
 */
package org.dorveto.model.test;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.nekocode.badge.BadgeDrawable;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import org.dorveto.R;
import org.dorveto.model.menu.Menu;

public class RecipeViewHolder extends ParentViewHolder {

    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    @BindView(R.id.recipe_textview)
    protected TextView mRecipeTextView;

    @BindView(R.id.menu_icon)
    protected ImageView mMenuIcon;

    @BindView(R.id.badge_view)
    protected ImageView badgeImage;

    /**
     * Looked up directly rather than through the annotated binding, so unbind does not clear this
     * field.
     */
    private final ImageView mArrowExpandImageView;

    public RecipeViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
    }

    public void bind(Menu menu) {
        mRecipeTextView.setText(menu.getName());
        mMenuIcon.setImageResource(menu.getImageSrc());

        // Any nonzero count, negatives included, draws a numeric badge; the else branch matters
        // because holders are recycled and a badge from an earlier bind would otherwise stay
        // visible.
        if (menu.getBadges() != 0) {
            BadgeDrawable drawable = new BadgeDrawable.Builder()
                    .type(BadgeDrawable.TYPE_NUMBER)
                    .number(menu.getBadges())
                    .build();
            badgeImage.setVisibility(View.VISIBLE);
            badgeImage.setImageDrawable(drawable);
        } else {
            // GONE rather than INVISIBLE, so the empty badge also takes no space in the row.
            badgeImage.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        // View.setRotation exists only from API 11, which is why lint's NewApi check is suppressed
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (expanded) {
                mArrowExpandImageView.setRotation(ROTATED_POSITION);
            } else {
                mArrowExpandImageView.setRotation(INITIAL_POSITION);
            }
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotateAnimation;
            if (expanded) { // rotate counterclockwise
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else { // rotate clockwise
                // Both branches end at 0 degrees, starting at +180 or -180 about the arrow's
                // center; the animation transform is applied on top of the rotation property that
                // setExpanded sets.
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            // Keeps the final transform after the 200 ms run instead of snapping back to the
            // start.
            rotateAnimation.setFillAfter(true);
            mArrowExpandImageView.startAnimation(rotateAnimation);
        }
    }
}
