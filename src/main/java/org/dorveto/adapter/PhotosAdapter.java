/*
 * Shows one row per photo entry in an AdapterView, loading each image from its original URL
 * through the shared ImageLoader instance. Once edit mode is switched on, every row also shows
 * controls that remove the photo, make it the background, or open a dialog that can rotate it,
 * make it the background or change its description. Each control sends a request through
 * APIConnect on an IO thread and handles the reply on the main thread. There, errors go to
 * ErrorManager, and successes either change the shared list and redraw the rows or show a
 * confirmation dialog. The constructor keeps the caller's list itself, so removals made here also
 * change the caller's list.
 */
package org.dorveto.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import org.dorveto.R;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.fragment.profile.edit.GalleryFragment;
import org.dorveto.model.Data;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class PhotosAdapter
 * Adapter for photos
 */
public class PhotosAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getView casts it to get a layout inflater. It also hosts every
     * dialog and supplies every string this adapter shows.
     */
    private Context mContext;
    /**
     * The same list object the caller passed in. getCount treats null as empty, while getItem and
     * getView read it with no null check, so they depend on the host honoring that count.
     */
    private List<Data> mItems;
    private ImageLoader mImageLoader;
    /**
     * Starts false, and setIsEditMode only ever sets it to true. getView reads it on each bind, so
     * the edit controls appear only on rows drawn after it changes.
     */
    private boolean isEditMode;
    /**
     * Optional; when set, a successful description save calls its fillFields after the row list is
     * redrawn.
     */
    private GalleryFragment fragment;

    /**
     * Constructor
     *
     * @param context - context
     * @param list - photos list
     */
    public PhotosAdapter(Context context, List<Data> list) {
        mContext = context;
        mItems = list;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Takes effect only as rows are bound again; rows already on screen keep hiding their controls
     * until getView runs for them.
     */
    public void setIsEditMode() {
        isEditMode = true;
    }

    public void setFragment(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used here: every row reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Click listeners are attached only when a row view is first inflated; each looks up, when
        // tapped, the photo its row shows now through the row's position in the grid, so a
        // recycled row acts on the photo it shows, not the one it was created for.
        ViewHolderItem viewHolder;
        // Read only for the image load at the end; the click listeners below look up their own
        // photo at tap time.
        final Data photo = mItems.get(position);
        final String photoID = photo.getId();

        if (convertView == null) {
            // attachToRoot is false so the AdapterView adds the row itself. The cast fails with
            // ClassCastException if mContext is not an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.row_photo, parent, false);
            viewHolder = new ViewHolderItem();

            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.mEditLayout = convertView.findViewById(R.id.edit_layout);
            viewHolder.mEditPhoto = (ImageView) convertView.findViewById(R.id.edit_image);
            viewHolder.mRemovePhoto = (ImageView) convertView.findViewById(R.id.delete_image);
            viewHolder.mSetBackgroundPhoto = (ImageView) convertView.findViewById(R.id.set_background_image);

            viewHolder.mEditPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // parent must be an AdapterView. getPositionForView maps the tapped button
                    // back to the row's current index, so this photo shadows the one read during
                    // binding.
                    final Data photo = mItems.get(((AdapterView<?>) parent).getPositionForView(v));
                    final String photoID = photo.getId();

                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_update_photo, null);
                    final View setAsBackground = ButterKnife.findById(view, R.id.background_img);
                    final ImageView image = ButterKnife.findById(view, R.id.image);
                    View rotate_image = ButterKnife.findById(view, R.id.rotate_image);
                    final EditText desc_input = ButterKnife.findById(view, R.id.desc_input);

                    View cancel_button = ButterKnife.findById(view, R.id.cancel_button);
                    View ok_button = ButterKnife.findById(view, R.id.save_button);

                    // The dialog starts with the full-size image and the current description, so
                    // the user edits from the stored values.
                    mImageLoader.displayImage(photo.getAttributes().getOriginal_url(), image, MyApplication.withoutCache());
                    desc_input.setText(photo.getAttributes().getDescription());

                    final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mContext, view, mContext.getString(R.string.edit_photo));

                    setAsBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same request as the row's own background button, sent from inside
                            // the dialog. The dialog stays open, and only a confirmation follows
                            // success.
                            APIConnect.getInstance().changeBackgroundPhoto(photoID)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Response>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            ErrorManager.manageErrorFromResponse(mContext, e);
                                        }

                                        @Override
                                        public void onNext(Response response) {
                                            ShowAlertDialog.showOKDialog(mContext,
                                                    mContext.getString(R.string.success),
                                                    mContext.getString(R.string.change_bg_photo), null);
                                        }
                                    });
                        }
                    });

                    rotate_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APIConnect.getInstance().rotateUserPhoto(photoID)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Response>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            ErrorManager.manageErrorFromResponse(mContext, e);
                                        }

                                        @Override
                                        public void onNext(Response response) {
                                            // The server reply gives the image URL, and both the
                                            // memory and the disk cache entries for it are dropped
                                            // before loading it again. Without this, the dialog
                                            // and the rows redrawn by notifyDataSetChanged could
                                            // show the unrotated image from cache.
                                            MemoryCacheUtils.removeFromCache(response.getData().getAttributes().getOriginal_url(), mImageLoader.getMemoryCache());
                                            DiskCacheUtils.removeFromCache(response.getData().getAttributes().getOriginal_url(), mImageLoader.getDiskCache());
                                            mImageLoader.displayImage(response.getData().getAttributes().getOriginal_url(), image, MyApplication.withoutCache());
                                            notifyDataSetChanged();
                                        }
                                    });
                        }
                    });

                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the description as typed at the moment of the tap. The local
                            // photo changes only after the server accepts it, so a failed save
                            // leaves the row as it was.
                            APIConnect.getInstance().updateUserPhoto(photoID, desc_input.getText().toString())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Response>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            ErrorManager.manageErrorFromResponse(mContext, e);
                                        }

                                        @Override
                                        public void onNext(Response response) {
                                            // Updates the photo in memory so the rows and the
                                            // fragment show the new description without reloading
                                            // the list. The dialog then closes.
                                            photo.getAttributes().setDescription(desc_input.getText().toString());
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                            if (fragment != null) {
                                                fragment.fillFields();
                                            }
                                        }
                                    });
                        }
                    });
                }
            });

            viewHolder.mRemovePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Data photo = mItems.get(((AdapterView<?>) parent).getPositionForView(v));
                    final String photoID = photo.getId();

                    // The list is left alone until the server replies, so a failed delete keeps
                    // the row. On success, removing one entry shrinks getCount by one, for example
                    // from 6 to 5, before the redraw.
                    APIConnect.getInstance().removeUserPhoto(photoID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    ErrorManager.manageErrorFromResponse(mContext, e);
                                }

                                @Override
                                public void onNext(Response response) {
                                    // Removes the photo read at the tap, wherever it stands in
                                    // the list now.
                                    mItems.remove(photo);
                                    notifyDataSetChanged();
                                }
                            });
                }
            });

            viewHolder.mSetBackgroundPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Data photo = mItems.get(((AdapterView<?>) parent).getPositionForView(v));
                    final String photoID = photo.getId();

                    // Success only shows a confirmation dialog; the list and its rows are not
                    // changed.
                    APIConnect.getInstance().changeBackgroundPhoto(photoID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    ErrorManager.manageErrorFromResponse(mContext, e);
                                }

                                @Override
                                public void onNext(Response response) {
                                    ShowAlertDialog.showOKDialog(mContext, mContext.getString(R.string.success), mContext.getString(R.string.change_bg_photo), null);
                                }
                            });
                }
            });

            // Storing the holder on the row lets recycled rows skip the view lookups and the
            // listener setup above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Applied on every bind, so a recycled row follows the current mode and not the one it was
        // inflated under.
        if (isEditMode) {
            viewHolder.mEditLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mEditLayout.setVisibility(View.GONE);
        }

        // photo was already dereferenced above to read its id, so a null entry fails before
        // reaching this check.
        if (photo != null) {
            mImageLoader.displayImage(photo.getAttributes().getOriginal_url(), viewHolder.mImageView);
        }

        return convertView;
    }

    /**
     * Holds a row's child views; each inflated row gets exactly one instance, stored in its tag.
     */
    private static class ViewHolderItem {
        ImageView mImageView;
        View mEditLayout;
        ImageView mEditPhoto;
        ImageView mRemovePhoto;
        ImageView mSetBackgroundPhoto;
    }
}
