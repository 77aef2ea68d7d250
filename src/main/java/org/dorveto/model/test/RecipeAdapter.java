/*
 * Adapts a list of Menu parents and their Submenu children to an expandable RecyclerView,
 * inflating one layout per row kind and handing display to the two holders. A child click listener
 * set here is given to each child holder as it is created, and addBadgeToSmiles changes one
 * parent's badge and redraws every row.
 */
package org.dorveto.model.test;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnChildClickListener;
import org.dorveto.model.menu.Menu;
import org.dorveto.model.menu.Submenu;

public class RecipeAdapter extends ExpandableRecyclerAdapter<Menu, Submenu, RecipeViewHolder, IngredientViewHolder> {

    private LayoutInflater mInflator;
    private OnChildClickListener mListener;

    /**
     * Same list object that was given to the superclass, so badge changes made through it are what
     * the library binds.
     */
    private List<Menu> menuList;

    public RecipeAdapter(Context context, @NonNull List<Menu> parentItemList) {
        super(parentItemList);
        menuList = parentItemList;
        mInflator = LayoutInflater.from(context);
    }

    /**
     * Call before the list creates child rows; holders already built keep the listener they were
     * given at creation.
     */
    public void setOnChildClickListener(OnChildClickListener l) {
        this.mListener = l;
    }

    @Override
    public RecipeViewHolder onCreateParentViewHolder(ViewGroup viewGroup, int viewType) {
        View recipeView = mInflator.inflate(R.layout.recipe_view, viewGroup, false);
        return new RecipeViewHolder(recipeView);
    }

    @Override
    public IngredientViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        View ingredientView = mInflator.inflate(R.layout.ingredient_view, viewGroup, false);
        return new IngredientViewHolder(ingredientView,mListener);
    }

    @Override
    public void onBindParentViewHolder(RecipeViewHolder recipeViewHolder, int position, Menu parentListItem) {
        recipeViewHolder.bind(parentListItem);
    }

    @Override
    public void onBindChildViewHolder(IngredientViewHolder ingredientViewHolder, int groupPosition, int childPosition, Submenu childListItem) {
        ingredientViewHolder.bind(childListItem, groupPosition);
    }

    /**
     * Needs at least four parents, since index 3 is read directly; fewer raises
     * IndexOutOfBoundsException. For example addBadgeToSmiles(5) sets that parent's badge to 5 and
     * the full refresh rebinds it with a badge showing 5, while 0 hides the badge again.
     */
    public void addBadgeToSmiles(int smiles) {
        menuList.get(3).setBadges(smiles);
        notifyDataSetChanged();
    }
}
