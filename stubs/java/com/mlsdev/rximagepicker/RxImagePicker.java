// Stand-in for the mlsdev RxImagePicker library: a headless fragment added to the activity starts
// the system gallery (ACTION_PICK image/*) or camera (ACTION_IMAGE_CAPTURE) intent and emits the
// chosen image's Uri from onActivityResult; a cancelled pick emits nothing and completes.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

public class RxImagePicker {
    private final FragmentActivity activity;

    private RxImagePicker(Context context) {
        // A Context that is not a FragmentActivity throws ClassCastException here, unlike the
        // library, which takes any Context and opens its own hidden activity.
        activity = (FragmentActivity) context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    public Observable<Uri> requestImage(final Sources source) {
        return Observable.defer(new Func0<Observable<Uri>>() {
            @Override
            public Observable<Uri> call() {
                PickerFragment fragment = new PickerFragment();
                fragment.source = source;
                activity.getSupportFragmentManager().beginTransaction().add(fragment, "RxImagePicker").commitNow();
                return fragment.result;
            }
        });
    }

    public static class PickerFragment extends Fragment {
        private static final int REQUEST = 0x4d4c;
        final PublishSubject<Uri> result = PublishSubject.create();
        Sources source;
        private Uri cameraUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent;
            if (source == Sources.CAMERA) {
                File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        System.currentTimeMillis() + "_camera.jpg");
                file.getParentFile().mkdirs();
                cameraUri = Uri.fromFile(file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            } else {
                intent = new Intent(Intent.ACTION_PICK).setType("image/*");
            }
            startActivityForResult(intent, REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                result.onNext(source == Sources.CAMERA ? cameraUri : data.getData());
            }
            result.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
