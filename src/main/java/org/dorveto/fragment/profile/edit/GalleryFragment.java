/*
 * Shows the user's profile photos in an editable grid, opens a tapped photo in a full-screen
 * gallery, and uploads new photos. fillFields loads the photos for User.getMyID() into a
 * PhotosAdapter and sets the grid's item click handler. The add button opens a Gallery/Camera
 * chooser; the picked image is copied to a temporary file, sent as a multipart upload, and on
 * success the grid is reloaded through fillFields. The host activity's progress bar shows during
 * each load and upload.
 */
package org.dorveto.fragment.profile.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.adapters.FullScreenImageGalleryAdapter;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.PhotosAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.helper.ProgressRequestBody;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class GalleryFragment extends Fragment {

  @BindView(R.id.grid_view)
  protected GridView mGridView;
  private MainActivity mActivity;
  private PhotosAdapter mAdapter;
  /**
   * Last loaded photo list; the item click handler reads it to build the full-screen URL list, so
   * each reload replaces what a tap shows.
   */
  private List<Data> mImagesList;


  public GalleryFragment() {
    // Required empty public constructor
  }

  public static GalleryFragment newInstance() {
    GalleryFragment fragment = new GalleryFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_gallery, container, false);
    // The host must be a MainActivity, or this cast throws; its progress bar is used for loads and
    // uploads.
    mActivity = (MainActivity) getActivity();
    // Binding comes before fillFields because its onNext writes to mGridView.
    ButterKnife.bind(this, v);
    fillFields();
    return v;
  }

  public void fillFields() {
    // Shown here and hidden by onCompleted or onError below.
    mActivity.mProgressBar.setVisibility(View.VISIBLE);
    APIConnect.getInstance().getProfilePhotos(User.getMyID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ListResponse>() {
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
                mAdapter = new PhotosAdapter(mActivity, mImagesList);
                // Edit mode is set on the new adapter before the grid receives it.
                mAdapter.setIsEditMode();
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Data data = (Data) parent.getItemAtPosition(position);
                    ArrayList<String> imageUrls = new ArrayList<>();

                    // The URLs keep list order, so position points at the tapped photo: tapping
                    // the third cell passes position 2 with every URL.
                    for (Data d : mImagesList) {
                      imageUrls.add(d.getAttributes().getOriginal_url());
                    }

                    // The loader is static on the gallery activity, so it is set before the
                    // activity starts and replaced on each tap; it loads each URL into the image
                    // view with Universal Image Loader.
                    FullScreenImageGalleryActivity.setFullScreenImageLoader(new FullScreenImageGalleryAdapter.FullScreenImageLoader() {
                      @Override
                      public void loadFullScreenImage(ImageView iv, String imageUrl, int width, LinearLayout bglinearLayout) {
                        ImageLoader.getInstance().displayImage(imageUrl, iv);
                      }
                    });

                    Intent intent = new Intent(mActivity, FullScreenImageGalleryActivity.class);
                    intent.putStringArrayListExtra("KEY_IMAGES", imageUrls);
                    // position matches the index of the tapped photo in imageUrls, because both
                    // follow mImagesList order.
                    intent.putExtra("KEY_POSITION", position);
                    mActivity.startActivity(intent);
                  }
                });
              }
            });
  }

  @OnClick(R.id.add_new_image)
  protected void onAddNewImage() {
    addPhotoPicker();
  }

  private void addPhotoPicker() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle("Choose Image Source");

    String[] items = {"Gallery", "Camera"};
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // which is the index into items: 0 picks from the gallery, 1 from the camera, and any
        // other value does nothing.
        switch (which) {
          case 0:
            pickImageFromSource(Sources.GALLERY);
            break;
          case 1:
            pickImageFromSource(Sources.CAMERA);
            break;
        }
      }
    });

    builder.show();
  }

  private void pickImageFromSource(Sources inSource) {
    // requestImage emits the picked image's Uri, and flatMap swaps it for the result of copying
    // that image into a new file.
    RxImagePicker.with(getActivity()).requestImage(inSource).flatMap(new Func1<Uri, Observable<?>>() {
      @Override
      public Observable<?> call(Uri uri) {
        // createTempFile runs once per picked image, so each pick gets its own timestamped file.
        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
      }
    }).subscribe(new Subscriber<Object>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onNext(Object o) {
        // Only File results are uploaded; any other emission is ignored.
        if (o instanceof File) {
          sendPhotoToServer((File) o);
        }
      }
    });
  }

  private void sendPhotoToServer(File file) {
    // The progress callback is empty, so the activity's progress bar is the only upload indicator.
    ProgressRequestBody fileBody = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
      @Override
      public void onProgressUpdate(int percentage) {

      }
    });
    // Sends the file in the multipart form field "photo", under its own file name.
    MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), fileBody);
    mActivity.mProgressBar.setVisibility(View.VISIBLE);
    APIConnect.getInstance().uploadUserPhoto(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Response>() {
              @Override
              public void onCompleted() {
                mActivity.mProgressBar.setVisibility(View.GONE);
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
                mActivity.mProgressBar.setVisibility(View.GONE);
                // Besides logging, the error is passed to ErrorManager with the activity.
                ErrorManager.manageErrorFromResponse(mActivity, e);
              }

              @Override
              public void onNext(Response response) {
                Toast.makeText(mActivity, R.string.added_photo, Toast.LENGTH_LONG).show();
                // Reloading shows the new photo, and fillFields shows the progress bar again until
                // the reload ends.
                fillFields();
              }
            });
  }

  private File createTempFile() {
    // The file goes in the app's external pictures directory, named with the current milliseconds
    // followed by "_image.png", so two picks in different milliseconds get different names.
    return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.png");
  }
}
