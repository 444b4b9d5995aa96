// Stands in for EasyImage (com.github.jkwiecien:EasyImage, pl.aprilapps.easyphotopicker; not served by the registry):
// the members GettingImagesWithFragment calls. It starts the phone's gallery, document picker or camera for a result
// and turns the result into files of the app's cache folder (copied from the content the picker returned; the camera
// writes into the file it was handed).
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EasyImage {

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE }

    private static final int REQ_GALLERY = 0x3470, REQ_DOCUMENTS = 0x3471, REQ_CAMERA = 0x3472;

    private static String folderName = "EasyImage";
    private static boolean allowMultiple;
    private static File cameraFile;
    private static int pendingType;

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static final class Configuration {
        public Configuration setImagesFolderName(String name) {
            folderName = name;
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            allowMultiple = allow;
            return this;
        }
    }

    public static void openGallery(Fragment fragment, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        pendingType = type;
        fragment.startActivityForResult(intent, REQ_GALLERY);
    }

    public static void openDocuments(Fragment fragment, int type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pendingType = type;
        fragment.startActivityForResult(intent, REQ_DOCUMENTS);
    }

    public static void openCameraForImage(Fragment fragment, int type) {
        try {
            cameraFile = newFile(fragment.requireContext(), "jpg");
        } catch (IOException e) {
            return;
        }
        pendingType = type;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        fragment.startActivityForResult(intent, REQ_CAMERA);
    }

    /** Gives the callback the picked images when the result is one of EasyImage's requests. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        // A cancelled pick returns without calling the callback, whereas EasyImage reports a
        // cancel through the callback's onCanceled.
        if (resultCode != Activity.RESULT_OK || activity == null
                || (requestCode != REQ_GALLERY && requestCode != REQ_DOCUMENTS && requestCode != REQ_CAMERA)) {
            return;
        }
        List<File> files = new ArrayList<>();
        ImageSource source;
        if (requestCode == REQ_CAMERA) {
            source = ImageSource.CAMERA_IMAGE;
            if (cameraFile != null && cameraFile.length() > 0) {
                files.add(cameraFile);
            }
        } else {
            source = requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.DOCUMENTS;
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                try {
                    // An unreadable item is dropped silently, whereas EasyImage reports such
                    // failures through onImagePickerError.
                    files.add(copy(activity, uri));
                } catch (IOException ignored) {
                    // a picked item that cannot be read is left out
                }
            }
        }
        // With no readable file the callback is not called at all.
        if (!files.isEmpty()) {
            callback.onImagesPicked(files, source, pendingType);
        }
    }

    private static File newFile(Context context, String extension) throws IOException {
        File folder = new File(context.getCacheDir(), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        return File.createTempFile("img", "." + extension, folder);
    }

    private static File copy(Context context, Uri uri) throws IOException {
        File file = newFile(context, "jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            in.transferTo(out);
        }
        return file;
    }
}
