/*
 * Shows a user's languages in a RecyclerView, one row per Data item of a ListResponse, each with
 * the name and a localized knowledge level. Each holder finds its item through the position stored
 * in its item view's tag on every bind. Editing opens a dialog with a four-step picker and sends
 * the chosen level to the server; deleting sends a removal request. In both cases the local list
 * changes only when the server answers, and the whole list is then redrawn. After a delete, the
 * fragment given through setFragment is also asked to refill its fields.
 */
package org.dorveto.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.profile.edit.LanguagesFragment;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LanguageAdapter
        extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Shared with the holders, which look items up in it by index and remove items from it after a
     * delete.
     */
    private ListResponse mItemsList;
    private ImageLoader loader;
    /**
     * Optional; when it is null, deletes still update the list but no fragment is refreshed.
     */
    private LanguagesFragment fragment;

    public LanguageAdapter(Context context, ListResponse items) {
        mContext = context;
        this.mItemsList = items;
        loader = ImageLoader.getInstance();
    }

    public void setFragment(LanguagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public LanguageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with its parent for layout params but not attached, as RecyclerView
        // attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_language, parent, false);

        return new LanguageAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LanguageAdapter.MyViewHolder holder, final int position) {
        // Only called for positions below getItemCount, which is zero when the list or its data is
        // null.
        Data item = mItemsList.getData().get(position);

        holder.mText.setText(item.getAttributes().getName() + " - ");
        // The server value picks the localized label to append, e.g. name French with level good
        // shows "French - " followed by the good string; a value outside these four appends
        // nothing and leaves the trailing dash.
        switch (item.getAttributes().getKnowledge_level()) {
            case "native":
                holder.mText.append(mContext.getString(R.string.native_));
                break;
            case "advanced":
                holder.mText.append(mContext.getString(R.string.advanced));
                break;
            case "good":
                holder.mText.append(mContext.getString(R.string.good));
                break;
            case "basic":
                holder.mText.append(mContext.getString(R.string.basic));
                break;
        }
        // The holder's handlers find their item only through this tag, so it must be rewritten on
        // every bind as recycled holders move to new positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Guards against a missing list or data, so the RecyclerView sees an empty adapter instead
        // of failing.
        return mItemsList != null && mItemsList.getData() != null ? mItemsList.getData().size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.lang_text)
        public TextView mText;
        @BindView(R.id.edit_lang)
        public ImageView edit;
        @BindView(R.id.delete_lang)
        public ImageView remove;


        public MyViewHolder(View view) {
            super(view);
            // Binds the annotated fields and the edit and delete click handlers to views inside
            // this row.
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.edit_lang)
        protected void onEditLang() {
            // The tag holds the position written by the most recent bind of this holder.
            int index =  (int) itemView.getTag();
            Data data = mItemsList.getData().get(index);
            String langID = data.getId();

            final Dialog dialog = new Dialog(mContext);
            dialog.setTitle(R.string.select_knowledge_level);
            dialog.setContentView(R.layout.view_number_picker);
            Button confirmButton = (Button) dialog.findViewById(R.id.button1);
            Button cancelButton = (Button) dialog.findViewById(R.id.button2);
            final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
            final String[] knowledge = {mContext.getString(R.string.basic),
                    mContext.getString(R.string.good),
                    mContext.getString(R.string.advanced),
                    mContext.getString(R.string.native_)};

            // Picker values 0 to 3 index into knowledge, so the wheel shows basic, good, advanced,
            // native in that order; the switch in the confirm handler must keep the same order.
            np.setMinValue(0);
            np.setMaxValue(3);
            np.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return knowledge[value];
                }
            });
            // Without wrapping, the wheel stops at basic and at native instead of cycling around.
            np.setWrapSelectorWheel(false);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String knowledgeLvl = null;
                    // Turns the picker index back into the server value, e.g. value 2 gives
                    // advanced; the picker's range of 0 to 3 means one of the four cases matches.
                    switch (np.getValue()) {
                        case 0:
                            knowledgeLvl = "basic";
                            break;
                        case 1:
                            knowledgeLvl = "good";
                            break;
                        case 2:
                            knowledgeLvl = "advanced";
                            break;
                        case 3:
                            knowledgeLvl = "native";
                            break;
                    }
                    // The dialog closes before the request starts; if the request fails, only the
                    // stack trace is printed and the row keeps its old level.
                    dialog.dismiss();
                    final String finalKnowledgeLvl = knowledgeLvl;
                    APIConnect.getInstance().editLanguage(langID, knowledgeLvl)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Response response) {
                                    // Updates the item read when the dialog opened, wherever
                                    // it stands in the list now.
                                    data.getAttributes().setKnowledge_level(finalKnowledgeLvl);
                                    // Rebinding every row renders the new level through the switch
                                    // in onBindViewHolder.
                                    notifyDataSetChanged();
                                }
                            });
                }
            });
            // Cancel only closes the dialog, and no request is sent.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @OnClick(R.id.delete_lang)
        protected void onDeleteLang() {
            // Index is read from the tag before the async call; the item it names is the one
            // removed when the response arrives.
            int index =  (int) itemView.getTag();
            Data data = mItemsList.getData().get(index);
            String langID = data.getId();

            // The request starts on the first click, with no confirmation step.
            APIConnect.getInstance().removeLanguage(langID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {
                            // Removes the item only after the server confirms; the whole list is
                            // then redrawn because later rows shift position.
                            mItemsList.getData().remove(data);
                            notifyDataSetChanged();
                            if (fragment != null) {
                                // Runs after the removal and the redraw, and only when a fragment
                                // was set.
                                fragment.fillFields();
                            }
                        }
                    });
        }

        @Override
        public void onClick(View v) {
            int idx =  (int) itemView.getTag();
        }
    }
}
