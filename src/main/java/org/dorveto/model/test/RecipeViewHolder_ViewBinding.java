/*
 * Connects RecipeViewHolder's three annotated fields to views in its row and clears them again on
 * unbind.
 */
package org.dorveto.model.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class RecipeViewHolder_ViewBinding implements Unbinder {
  private RecipeViewHolder target;

  @UiThread
  public RecipeViewHolder_ViewBinding(RecipeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type, so the row
    // layout must contain all three views.
    target.mRecipeTextView = Utils.findRequiredViewAsType(source, R.id.recipe_textview, "field 'mRecipeTextView'", TextView.class);
    target.mMenuIcon = Utils.findRequiredViewAsType(source, R.id.menu_icon, "field 'mMenuIcon'", ImageView.class);
    target.badgeImage = Utils.findRequiredViewAsType(source, R.id.badge_view, "field 'badgeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecipeViewHolder target = this.target;
    // A second unbind fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecipeTextView = null;
    target.mMenuIcon = null;
    target.badgeImage = null;
  }
}
