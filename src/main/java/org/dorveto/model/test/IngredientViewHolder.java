/*
 * Displays one sub-entry's name in a child row and forwards clicks on the row, with the bound
 * child item, to an optional listener.
 */
package org.dorveto.model.test;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import org.dorveto.R;
import org.dorveto.interfaces.OnChildClickListener;
import org.dorveto.model.menu.Submenu;

public class IngredientViewHolder extends ChildViewHolder {

    private TextView mIngredientTextView;
    private OnChildClickListener mOnItemClickListener;

    public IngredientViewHolder(View itemView, OnChildClickListener onItemClickListener) {
        super(itemView);
        mIngredientTextView = (TextView) itemView.findViewById(R.id.ingredient_textview);

        // The listener is captured once here, so a listener set on the adapter after this holder
        // was created never reaches it.
        mOnItemClickListener = onItemClickListener;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the list work when no child click listener was ever set.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onClick(getChild());
            }
        });
    }

    public void bind(Submenu submenu, int position) {
        mIngredientTextView.setText(submenu.getName());
        // The tag receives the position argument, which RecipeAdapter fills with the parent's
        // group position rather than the child's.
        itemView.setTag(position);
    }

}
