// Stand-in for the EasyImage library: starts the system gallery (ACTION_PICK image/*) or camera
// (ACTION_IMAGE_CAPTURE into a file in the cache folder) intent from a fragment, and
// handleActivityResult hands the picked image, as a file, to the callback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_GALLERY = 0x3ea1;
    private static final int REQ_CAMERA = 0x3ea2;

    public enum ImageSource {
        GALLERY, CAMERA
    }

    /**
     * These are kept only in memory, so a camera result that arrives after the app's process
     * restarts finds no file; EasyImage keeps them in shared preferences.
     */
    private static File cameraFile;
    private static int lastType;

    public static void openGallery(Fragment fragment, int type) {
        lastType = type;
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQ_GALLERY);
    }

    public static void openCamera(Fragment fragment, int type) {
        lastType = type;
        cameraFile = new File(fragment.getActivity().getCacheDir(), "EasyImage_camera_" + System.currentTimeMillis() + ".jpg");
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQ_CAMERA);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_GALLERY && requestCode != REQ_CAMERA) {
            return;
        }
        ImageSource source = requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, lastType);
            return;
        }
        try {
            File file = source == ImageSource.CAMERA ? cameraFile : copyToCache(activity, data.getData());
            callbacks.onImagePicked(file, source, lastType);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, lastType);
        }
    }

    private static File copyToCache(Context context, Uri uri) throws Exception {
        File file = File.createTempFile("EasyImage_", ".jpg", context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file;
    }
}
