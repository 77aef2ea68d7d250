/*
 * Shows a profile's photos in a grid and opens a full-screen gallery on tap. onCreateView takes
 * the host MainActivity, finds the GridView and calls fillFields, which requests the photos for
 * the profile's id off the main thread. On the main thread, the response becomes the grid's
 * adapter and an item click handler. The host's progress bar stays visible until the request ends,
 * whether it succeeds or fails.
 */
package org.dorveto.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.adapters.FullScreenImageGalleryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.PhotosAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Grid of the photos of the profile passed to newInstance; a tap opens them full screen at the
 * tapped one.
 */
public class PhotosFragment extends Fragment {

    /**
     * Host activity; supplies the progress bar and is the context the gallery is started from.
     */
    private MainActivity mActivity;
    private Response mResponse;
    /**
     * Kept so the click handler can rebuild the URL list from the full response.
     */
    private List<Data> mImagesList;

    protected GridView mGridView;

    /**
     * The response is held only in a field, as in EventsFragment.
     */
    public static PhotosFragment newInstance(Response response) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.mResponse = response;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_photos, container, false);
        mActivity = (MainActivity) getActivity();
        mGridView = ButterKnife.findById(v, R.id.grid_view);
        fillFields();

        return v;
    }

    private void fillFields() {
        // A null response skips the request, leaving the grid without an adapter.
        if (mResponse != null) {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().getProfilePhotos(mResponse.getData().getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListResponse>() {
                @Override
                public void onCompleted() {
                    mActivity.mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    mActivity.mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onNext(ListResponse response) {
                    mImagesList = response.getData();
                    // A new response replaces both the adapter and the click handler.
                    mGridView.setAdapter(new PhotosAdapter(mActivity, mImagesList));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // URLs are gathered in list order, so the grid position is also the
                            // index of the tapped photo in imageUrls; e.g. tapping the third cell
                            // sends position 2 and the gallery opens on the third URL.
                            ArrayList<String> imageUrls = new ArrayList<>();
                            for (Data d : mImagesList) {
                                imageUrls.add(d.getAttributes().getOriginal_url());
                            }

                            // The gallery's loader is a static hook, set on every tap before the
                            // activity starts; it ignores the width and background layout and lets
                            // the shared ImageLoader display the URL.
                            FullScreenImageGalleryActivity.setFullScreenImageLoader(new FullScreenImageGalleryAdapter.FullScreenImageLoader() {
                                @Override
                                public void loadFullScreenImage(ImageView iv, String imageUrl, int width, LinearLayout bglinearLayout) {
                                    ImageLoader.getInstance().displayImage(imageUrl, iv);
                                }
                            });

                            Intent intent = new Intent(mActivity, FullScreenImageGalleryActivity.class);
                            // The gallery activity reads the URL list and the starting index from
                            // these two extras.
                            intent.putStringArrayListExtra("KEY_IMAGES", imageUrls);
                            intent.putExtra("KEY_POSITION", position);
                            mActivity.startActivity(intent);
                        }
                    });
                }
            });
        }
    }
}
