// Stands in for EasyImage (com.github.jkwiecien:EasyImage, pl.aprilapps.easyphotopicker; not served by the registry):
// the callback that EasyImage.handleActivityResult gives the picked images to.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {

    public abstract void onImagesPicked(List<File> images, EasyImage.ImageSource source, int type);
}
